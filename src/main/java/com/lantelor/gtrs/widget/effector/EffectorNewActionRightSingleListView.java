/*
 * Drives a picker with three tabs: factory shows EffectorOptionEntity options in mRecyclerView,
 * while gir and girMemory show the native or memory name list in otherRecyclerView through one
 * shared otherAdapter. The selected flags of the three tabs are the shared state. Each tab click
 * and each set* method leaves exactly one flag set, which decides the visible RecyclerView, and
 * gir versus girMemory decides how an other-list row becomes a model number. A factory pick goes
 * out through onResult and clears the other list's highlight, while an other-list pick goes out
 * through onModelSelect and clears the factory highlight. Highlights for gir and girMemory are
 * derived from the current preset's cab model.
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
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleOtherAdapter;
import com.lantelor.gtrs.adapter.effector.EffectorRightSingleAdapter;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.ArrayList;
import java.util.List;

public class EffectorNewActionRightSingleListView extends LinearLayout {
    RecyclerView mRecyclerView;
    EffectorRightSingleAdapter mAdapter;

    private EffectorRightMultipleOtherAdapter otherAdapter;
    private RecyclerView otherRecyclerView;
    /**
     * Tabs whose selected flags, together with factory's, record which list is showing.
     */
    private TextView gir, girMemory;

    OnEffectorRightSingleListViewListener listener;
    /**
     * Third tab, a LinearLayout, selected at construction so factory is the starting tab.
     */
    private LinearLayout factory;
    /**
     * Names for the gir tab and the memory tab, kept for later tab clicks, loadData, setGir and
     * setGirMemory.
     */
    private List<String> nativeList = new ArrayList<>();
    private List<String> memoryList = new ArrayList<>();

    /**
     * Keeps the caller's list references (assignment, not a copy) and refreshes otherAdapter only
     * if gir or girMemory is selected; with factory selected, the lists wait for the next tab
     * click.
     */
    public void loadData(List<String> nativeList, List<String> memoryList) {
        this.nativeList = nativeList;
        this.memoryList = memoryList;

        if (gir.isSelected()) {
            otherAdapter.refreshData(nativeList);
        } else if (girMemory.isSelected()) {
            otherAdapter.refreshData(memoryList);
        }
    }

    public EffectorNewActionRightSingleListView(Context context) {
        this(context, null);
    }

    public EffectorNewActionRightSingleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorNewActionRightSingleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // initListener runs after initView because it attaches to the adapters and tab views
        // created there.
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_right_single_list_view_new_action, this, true);
        mRecyclerView = findViewById(R.id.first_recycler_view);
        otherRecyclerView = findViewById(R.id.otherRecyclerView);
        gir = findViewById(R.id.gir);
        girMemory = findViewById(R.id.gir_memory);
        factory = findViewById(R.id.factory);
        factory.setSelected(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // A second LinearLayoutManager is needed because a manager can be attached to only one
        // RecyclerView.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        otherRecyclerView.setLayoutManager(linearLayoutManager1);
        mAdapter = new EffectorRightSingleAdapter();
        mRecyclerView.setAdapter(mAdapter);

        otherAdapter = new EffectorRightMultipleOtherAdapter();
        otherRecyclerView.setAdapter(otherAdapter);
    }

    private void initListener() {
        mAdapter.setOnEffectorRightSingleItemListener(new EffectorRightSingleAdapter.OnEffectorRightSingleItemListener() {
            @Override
            public void onClickItem(int index, EffectorOptionEntity entity) {
                // Reports the pick first, then clears the other list's highlight so only one pick
                // shows across both lists.
                if (listener != null) {
                    listener.onResult(index, entity);
                }
                otherAdapter.setCurrentIndex(-1);
            }
        });

        otherAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleOtherAdapter.OnEffectorRightMultipleOtherItemListener() {
            @Override
            public void onClickItem(int index) {
                // Maps the row to a model: under gir row 7 becomes 107, under girMemory any row
                // becomes 120, and with neither selected the model stays 0. The factory highlight
                // is cleared before the listener is told.
                int model = 0;
                if (gir.isSelected()) {
                    model = index + 100;
                } else if (girMemory.isSelected()) {
                    model = 120;
                }
                mAdapter.setCurrentIndex(-1);
                if (listener != null) {
                    listener.onModelSelect(model);
                }
            }
        });

        // Only switches the tab flags and visibility; it neither reloads mAdapter nor changes its
        // highlight.
        factory.setOnClickListener((v) -> {
            gir.setSelected(false);
            girMemory.setSelected(false);
            v.setSelected(true);
            mRecyclerView.setVisibility(View.VISIBLE);
            otherRecyclerView.setVisibility(View.GONE);
        });

        // Highlights the row for the preset's cab model: 112 gives row 12, while anything outside
        // 100-119 gives -1.
        gir.setOnClickListener((v) -> {
            girMemory.setSelected(false);
            factory.setSelected(false);
            v.setSelected(true);
            mRecyclerView.setVisibility(View.GONE);
            otherRecyclerView.setVisibility(View.VISIBLE);
            int cab = GlobalParamsManager.getInstance().currentPresetModel.getCab().getModel();
            if (cab >= 100 && cab < 120) {
                cab -= 100;
            } else {
                cab = -1;
            }
            otherAdapter.setBackground(nativeList, cab, R.mipmap.fx_multiple_second_item_off, true);
        });

        girMemory.setOnClickListener((v) -> {
            gir.setSelected(false);
            factory.setSelected(false);
            v.setSelected(true);
            mRecyclerView.setVisibility(View.GONE);
            otherRecyclerView.setVisibility(View.VISIBLE);
            // Row 0 is highlighted only when the preset's cab model is exactly 120; every other
            // model gives -1.
            int idx = GlobalParamsManager.getInstance().currentPresetModel.getCab().getModel() == 120 ? 0 : -1;
            otherAdapter.setBackground(memoryList, idx, R.mipmap.gir_memory_bg, false);
        });
    }

    /**
     * Replaces the factory options without changing which tab is selected.
     */
    public void setListData(List<EffectorOptionEntity> list) {
        mAdapter.setList(list);
    }

    /**
     * Switches to the factory tab, highlights index and scrolls it into view.
     */
    public void setAdapterCurrentIndex(int index) {
        factory.setSelected(true);
        gir.setSelected(false);
        girMemory.setSelected(false);
        mAdapter.setCurrentIndex(index);
        mRecyclerView.scrollToPosition(index);
        mRecyclerView.setVisibility(View.VISIBLE);
        otherRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Switches to the gir tab with row idx of nativeList highlighted and scrolled to; unlike the
     * gir click, the row comes from the caller rather than the preset.
     */
    public void setGir(int idx) {
        mAdapter.setCurrentIndex(-1);
        gir.setSelected(true);
        girMemory.setSelected(false);
        otherAdapter.setBackground(nativeList, idx, R.mipmap.fx_multiple_second_item_off, true);
        mRecyclerView.setVisibility(View.GONE);
        otherRecyclerView.setVisibility(View.VISIBLE);
        otherRecyclerView.scrollToPosition(idx);
        factory.setSelected(false);
    }

    /**
     * Switches to the memory tab with row 0 highlighted, the row the girMemory click highlights
     * when the cab model is 120; unlike setGir, it does not scroll.
     */
    public void setGirMemory() {
        factory.setSelected(false);
        mAdapter.setCurrentIndex(-1);
        gir.setSelected(false);
        girMemory.setSelected(true);
        otherAdapter.setBackground(memoryList, 0, R.mipmap.gir_memory_bg, false);
        mRecyclerView.setVisibility(View.GONE);
        otherRecyclerView.setVisibility(View.VISIBLE);
    }

    public void setOnEffectorRightSingleListViewListener(OnEffectorRightSingleListViewListener listener) {
        this.listener = listener;
    }

    /**
     * onResult carries the factory pick, and onModelSelect carries 100-119 for gir, 120 for
     * memory, or 0 when neither is selected.
     */
    public interface OnEffectorRightSingleListViewListener {
        void onResult(int idx, EffectorOptionEntity entity);

        void onModelSelect(int model);

        void closePageView();
    }
}
