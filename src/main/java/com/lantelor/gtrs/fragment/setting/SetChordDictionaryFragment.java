/*
 * Shows a chord dictionary loaded from the chord.json asset into a ChordEntity. Two drop-down
 * pickers choose a tonic index and a mod index, which combine into one flat index. That index
 * selects a list of chord diagrams for ChordMapView and a text for MergeSoundView. The last and
 * next buttons page through the diagrams, and updateBtnState enables them from the returned index
 * and currentListSize. The pop-up lists are built on first use and reused, and the close icon
 * posts SettingActionEvent(true) on the EventBus.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ChordCommonAdapter;
import com.lantelor.gtrs.entity.chord.ChordEntity;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.ResourceUtils;
import com.lantelor.gtrs.widget.chord.ChordMapView;
import com.lantelor.gtrs.widget.chord.MergeSoundView;
import com.lantelor.gtrs.widget.pop.CustomPopWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetChordDictionaryFragment extends Fragment implements View.OnClickListener, ChordCommonAdapter.OnItemListener {

    /**
     * Asset read once by initData; its JSON must parse into ChordEntity.
     */
    public static final String ASSETS_FILE_PATH = "chord.json";

    private ChordMapView chordMapView;
    private MergeSoundView mergeSoundView;
    private TextView valueSelect1;
    private TextView valueSelect2;
    private Button last;
    private Button next;
    private ChordCommonAdapter adapter;
    private ChordCommonAdapter adapterType;

    private CustomPopWindow popupSelectWindow;
    private CustomPopWindow popupSelectTypeWindow;

    /**
     * Number of diagrams for the current chord; set by refreshMapView and used to decide whether
     * next is enabled.
     */
    private int currentListSize = 0;   // 当前和弦图的数量
    /**
     * Index into the tonic list; it starts at 0, so the first tonic is shown on open.
     */
    private int currentBaseIndex = 0;
    /**
     * Index into the mod list; it also forms the low part of the flat diagram index.
     */
    private int currentTypeIndex = 0;

    private ChordEntity chordEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_chord_dictionary, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.close_iv).setOnClickListener(this);

        chordMapView = rootView.findViewById(R.id.chordMapView);
        mergeSoundView = rootView.findViewById(R.id.mergeSoundView);
        valueSelect1 = rootView.findViewById(R.id.valueSelect1);
        valueSelect2 = rootView.findViewById(R.id.valueSelect2);
        last = rootView.findViewById(R.id.last);
        next = rootView.findViewById(R.id.next);
        valueSelect1.setOnClickListener(this);
        valueSelect2.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData is run here rather than in onCreateView so that every view found in initView is
        // already bound.
        initData();
    }

    /**
     * 初始化和弦图
     */
    private void initData() {
        String jsonData = ResourceUtils.readAssets2String(ASSETS_FILE_PATH);
        chordEntity = GsonUtils.fromJson(jsonData, ChordEntity.class);
        // Index 0 is read straight away, so the tonic and mod lists in the asset must each be
        // non-empty.
        valueSelect1.setText(chordEntity.getTonicList().get(currentBaseIndex));
        valueSelect2.setText(chordEntity.getModList().get(currentTypeIndex));

        refreshMapView();
        // Pages start at the first diagram, so last is disabled and next is enabled only if there
        // is more than one diagram.
        updateBtnState(0);
    }

    private void refreshMapView() {
        // mapInfoList and mergeSoundList are laid out tonic by tonic, with modList.size() entries
        // per tonic. With 10 mods, tonic 2 and mod 3 give 2 * 10 + 3 = 23.
        int position = currentBaseIndex * chordEntity.getModList().size() + currentTypeIndex;
        List<ChordEntity.SingleChord> list = chordEntity.getMapInfoList().get(position);
        chordMapView.setData(list);
        mergeSoundView.setText(chordEntity.getMergeSoundList().get(position));

        // Taken after setData so that updateBtnState compares against the newly shown chord's
        // diagram count.
        currentListSize = list.size();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
            case R.id.valueSelect1:
                showSelectList(view);
                break;
            case R.id.valueSelect2:
                showSelectTypeList(view);
                break;
            case R.id.last:
                // ChordMapView does the paging and returns the new index, which alone decides both
                // buttons' states.
                int index = chordMapView.last();
                updateBtnState(index);
                break;
            case R.id.next:
                int index2 = chordMapView.next();
                updateBtnState(index2);
                break;
        }
    }

    /**
     * @param view 后缀选择
     */
    private void showSelectTypeList(View view) {
        if (popupSelectTypeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_chord, null);
            RecyclerView recyclerView = contentView.findViewById(R.id.preset_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // The anchor view's id is handed to the adapter and comes back in onClickItem, which
            // is how one callback knows which picker fired.
            adapterType = new ChordCommonAdapter(chordEntity.getModList(), this, view.getId());
            recyclerView.setAdapter(adapterType);
            popupSelectTypeWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(contentView)
                    .create();
        }
        // The window is created once and reopened on later taps; it drops below the anchor, 10
        // pixels up.
        popupSelectTypeWindow.showAsDropDown(view, 0, -10);
    }

    /**
     * @param view 前缀选择
     */
    private void showSelectList(View view) {
        if (popupSelectWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_chord, null);
            RecyclerView recyclerView = contentView.findViewById(R.id.preset_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Built from the tonic list on first open only; later selections update this same
            // adapter through setSelectIndex.
            adapter = new ChordCommonAdapter(chordEntity.getTonicList(), this, view.getId());
            recyclerView.setAdapter(adapter);
            popupSelectWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                    .setView(contentView)
                    .create();
        }
        popupSelectWindow.showAsDropDown(view, 0, -10);
    }

    private void updateBtnState(final int index) {
        // With a single diagram, index 0 disables both buttons, because 0 < 1 - 1 is false.
        last.setEnabled(index > 0);
        next.setEnabled(index < currentListSize - 1);
    }

    @Override
    public void onClickItem(int id, int position) {
        switch (id) {
            case R.id.valueSelect1:
                // The pop-up field is non-null here because it is built before the list that calls
                // back can be shown.
                popupSelectWindow.dissmiss();
                valueSelect1.setText(chordEntity.getTonicList().get(position));
                currentBaseIndex = position;
                // Marks the chosen row so it appears selected next time the pop-up opens.
                adapter.setSelectIndex(position);
                break;
            case R.id.valueSelect2:
                popupSelectTypeWindow.dissmiss();
                valueSelect2.setText(chordEntity.getModList().get(position));
                currentTypeIndex = position;
                adapterType.setSelectIndex(position);
                break;
        }
        // Runs after either picker, so the diagram list, merge text and button states always
        // follow the latest pair of indexes.
        refreshMapView();
        updateBtnState(0);
    }

}
