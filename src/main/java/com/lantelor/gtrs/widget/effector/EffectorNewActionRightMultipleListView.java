/*
 * Drives a three-list picker: the first RecyclerView lists categories, the second lists the items
 * of the chosen category, and the other list shows either a native or a memory list of names,
 * switched by the gnr and gnrMemory tab TextViews. Only one of the second and other lists is
 * visible at a time. The selected flags of gnr and gnrMemory decide which names the other list
 * shows and how a row click there becomes a model number. Picks in the second list are reported
 * through onResult and picks in the other list through onModelSelect, while leftIndex and
 * currentIndex remember where the current second-list pick lives so its highlight can be restored.
 * setLinkageData must supply the category list before setLinkageDataIndex can be used.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleFirstAdapter;
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleOtherAdapter;
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleSecondAdapter;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.ArrayList;
import java.util.List;

public class EffectorNewActionRightMultipleListView extends LinearLayout {

    private EffectorRightMultipleFirstAdapter firstAdapter;
    private EffectorRightMultipleSecondAdapter secondAdapter;
    private EffectorRightMultipleOtherAdapter otherAdapter;
    private RecyclerView firstRecyclerView, secondRecyclerView, otherRecyclerView;
    private TextView gnr, gnrMemory;
    /**
     * Category entities shown by firstAdapter; the getList() of each entity feeds secondAdapter
     * when that category is opened.
     */
    private List<EffectorLeftItemEntity> list = new ArrayList<>();
    OnEffectorRightMultipleListViewListener listener;
    /**
     * Category index that holds the current second-list pick, or -1 when the pick came from the
     * gnr or memory list.
     */
    private int leftIndex;
    /**
     * Item index within category leftIndex; only used while leftIndex matches the category being
     * opened.
     */
    private int currentIndex;
    /**
     * Names for the gnr tab and the memory tab, kept so a later tab click or loadData can hand
     * them to otherAdapter.
     */
    private List<String> nativeList = new ArrayList<>();
    private List<String> memoryList = new ArrayList<>();

    /**
     * Keeps the caller's list references (assignment, not a copy) and refreshes otherAdapter only
     * if one of the two tabs is showing. With neither tab selected, the lists wait for the next
     * tab click or setGnr/setGnrMemory.
     */
    public void loadData(List<String> nativeList, List<String> memoryList) {
        this.nativeList = nativeList;
        this.memoryList = memoryList;

        if (gnr.isSelected()) {
            otherAdapter.refreshData(nativeList);
        } else if (gnrMemory.isSelected()) {
            otherAdapter.refreshData(memoryList);
        }
    }

    /**
     * Puts the panel in the gnr-tab state without a click. It clears category and item highlights,
     * shows the other list with nativeList and passes model as setBackground's second argument,
     * the position the gnr click handler fills from the preset. Resetting leftIndex to -1 means a
     * later category click will not restore the old second-list highlight.
     */
    public void setGnr(int model) {
        firstAdapter.setCurrentIndex(-1);
        gnr.setSelected(true);
        gnrMemory.setSelected(false);
        otherAdapter.setBackground(nativeList, model, R.mipmap.fx_multiple_second_item_off, true);
        secondRecyclerView.setVisibility(View.GONE);
        otherRecyclerView.setVisibility(View.VISIBLE);
        secondAdapter.setCurrentIndex(-1);
        leftIndex = -1;
    }


    /**
     * Memory-tab counterpart of setGnr, highlighting row 0 of memoryList, the row the gnrMemory
     * click highlights when the preset's amp model is 120.
     */
    public void setGnrMemory() {
        firstAdapter.setCurrentIndex(-1);
        gnr.setSelected(false);
        gnrMemory.setSelected(true);
        otherAdapter.setBackground(memoryList, 0, R.mipmap.gir_memory_bg, false);
        secondRecyclerView.setVisibility(View.GONE);
        otherRecyclerView.setVisibility(View.VISIBLE);
        secondAdapter.setCurrentIndex(-1);
        leftIndex = -1;
    }

    public EffectorNewActionRightMultipleListView(Context context) {
        this(context, null);
    }

    public EffectorNewActionRightMultipleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorNewActionRightMultipleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_right_multiple_list_view_new_action, this, true);
        firstRecyclerView = findViewById(R.id.first_recycler_view);
        // Nested scrolling is off for the category list, so its scrolls are not dispatched to a
        // nested-scrolling parent.
        firstRecyclerView.setNestedScrollingEnabled(false);
        secondRecyclerView = findViewById(R.id.second_recycler_view);
        otherRecyclerView = findViewById(R.id.other_recycler_view);
        gnr = findViewById(R.id.gnr);
        gnrMemory = findViewById(R.id.gnr_memory);
        // Each list gets its own LinearLayoutManager from the helper, because RecyclerView does
        // not let one manager be attached to two lists.
        setLinearLayoutManager(firstRecyclerView);
        setLinearLayoutManager(secondRecyclerView);
        setLinearLayoutManager(otherRecyclerView);
        firstAdapter = new EffectorRightMultipleFirstAdapter();
        firstRecyclerView.setAdapter(firstAdapter);
        secondAdapter = new EffectorRightMultipleSecondAdapter();
        secondRecyclerView.setAdapter(secondAdapter);
        otherAdapter = new EffectorRightMultipleOtherAdapter();
        otherRecyclerView.setAdapter(otherAdapter);
        // Listeners are wired last because they capture the adapters and views assigned above.
        initListener();

    }

    private void initListener() {
        firstAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleFirstAdapter.OnEffectorRightMultipleFirstItemListener() {
            @Override
            public void onClickItem(int index, EffectorLeftItemEntity entity) {
                // Opening a category always loads its items but restores the item highlight only
                // for the category that holds the current pick. For example, with leftIndex 2 and
                // currentIndex 4, reopening category 2 re-highlights item 4, while opening
                // category 1 leaves secondAdapter's current index as it was.
                secondAdapter.setList(list.get(index).getList());
                if (index == leftIndex) {
                    secondAdapter.setCurrentIndex(currentIndex);
                }
                // Both tabs lose their selection because the visible list is now the second one.
                gnr.setSelected(false);
                gnrMemory.setSelected(false);
                secondRecyclerView.setVisibility(View.VISIBLE);
                otherRecyclerView.setVisibility(View.GONE);
            }
        });

        secondAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleSecondAdapter.OnEffectorRightMultipleSecondItemListener() {
            @Override
            public void onClickItem(int index, EffectorRightItemEntity entity) {
                // Records where the pick lives so the category handler can restore it, and clears
                // the other list's highlight so only one pick shows across the lists.
                currentIndex = index;
                leftIndex = firstAdapter.getCurrentIndex();
                otherAdapter.setCurrentIndex(-1);
                if (listener != null) listener.onResult(index, entity);
            }
        });

        otherAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleOtherAdapter.OnEffectorRightMultipleOtherItemListener() {
            @Override
            public void onClickItem(int index) {
                // Clears the second-list pick and forgets its category, then maps the row to a
                // model: under gnr row 3 becomes 103, under memory any row becomes 120, and with
                // neither tab selected the model stays 0.
                secondAdapter.setCurrentIndex(-1);
                leftIndex = -1;
                //gir model: 100-119;memory model: 120
                int model = 0;
                if (gnr.isSelected()) {
                    model = index + 100;
                } else if (gnrMemory.isSelected()) {
                    model = 120;
                }
                if (listener != null) listener.onModelSelect(model);
            }
        });

        // Shows the native list and highlights the row for the preset's current amp model: a model
        // of 105 highlights row 5, while anything outside 100-119, such as 120 or 0, gives -1.
        // Inside this lambda the local int gnr shadows the TextView field of the same name. Unlike
        // setGnr, this handler does not reset leftIndex, so reopening the earlier category still
        // restores its item highlight.
        gnr.setOnClickListener((v) -> {
            firstAdapter.setCurrentIndex(-1);
            secondAdapter.setCurrentIndex(-1);
            gnrMemory.setSelected(false);
            v.setSelected(true);
            secondRecyclerView.setVisibility(View.GONE);
            otherRecyclerView.setVisibility(View.VISIBLE);
            int gnr = GlobalParamsManager.getInstance().currentPresetModel.getAmp().getModel();
            if (gnr >= 100 && gnr < 120) {
                gnr -= 100;
            } else {
                gnr = -1;
            }
            otherAdapter.setBackground(nativeList, gnr, R.mipmap.fx_multiple_second_item_off, true);
        });

        gnrMemory.setOnClickListener((v) -> {
            firstAdapter.setCurrentIndex(-1);
            secondAdapter.setCurrentIndex(-1);
            gnr.setSelected(false);
            v.setSelected(true);
            secondRecyclerView.setVisibility(View.GONE);
            otherRecyclerView.setVisibility(View.VISIBLE);
            // Row 0 is highlighted only when the preset's amp model is exactly 120; every other
            // model gives -1.
            int idx = GlobalParamsManager.getInstance().currentPresetModel.getAmp().getModel() == 120 ? 0 : -1;
            otherAdapter.setBackground(memoryList, idx, R.mipmap.gir_memory_bg, false);
        });
    }

    private void setLinearLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Replaces the category list and selects firstIndex/secondIndex. firstIndex must be a valid
     * index into list, since list.get(firstIndex) throws otherwise, including for -1.
     */
    public void setLinkageData(int firstIndex, int secondIndex, List<EffectorLeftItemEntity> list) {
        this.list = list;
        setLinkageDataIndex(firstIndex, secondIndex);
    }

    /**
     * Reuses the list stored by setLinkageData; before that call the list is empty and any
     * firstIndex throws. It records leftIndex/currentIndex so the pick can be restored, shows the
     * second list and clears both tabs.
     */
    public void setLinkageDataIndex(int firstIndex, int secondIndex) {
        this.leftIndex = firstIndex;
        this.currentIndex = secondIndex;
        firstAdapter.setList(list);
        firstAdapter.setCurrentIndex(firstIndex);
        secondAdapter.setList(list.get(firstIndex).getList());
        secondAdapter.setCurrentIndex(secondIndex);
        otherRecyclerView.setVisibility(View.GONE);
        secondRecyclerView.setVisibility(View.VISIBLE);
        gnr.setSelected(false);
        gnrMemory.setSelected(false);
    }

    public void setOnEffectorRightMultipleListViewListener(OnEffectorRightMultipleListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run only after this view has already updated its own highlights and indexes.
     */
    public interface OnEffectorRightMultipleListViewListener {
        void onResult(int index, EffectorRightItemEntity entity);

        //model: 100-119 gnr, 120 memory, 0 none
        void onModelSelect(int model);

        void closePageView();
    }
}
