/*
 * Shows chord diagrams from the chord.json asset, chosen by a root note and a chord type. Each
 * choice comes from a drop-down list built on first use; the chosen pair is mapped to one flat
 * index into the entity's map-info and merged-sound lists, which feed ChordMapView and
 * MergeSoundView. Last and next step through the shapes of the current chord in ChordMapView, and
 * the returned position decides which step button is enabled. Every new selection reloads the view
 * and resets the buttons as for the first shape.
 */
package com.lantelor.gtrs.activity.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.adapter.ChordCommonAdapter;
import com.lantelor.gtrs.entity.chord.ChordEntity;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.ResourceUtils;
import com.lantelor.gtrs.widget.chord.ChordMapView;
import com.lantelor.gtrs.widget.chord.MergeSoundView;
import com.lantelor.gtrs.widget.pop.CustomPopWindow;

import java.util.Arrays;
import java.util.List;

public class SetChordDictionaryActivity extends BaseMainActivity implements ChordCommonAdapter.OnItemListener {
    private ChordMapView chordMapView;
    private MergeSoundView mergeSoundView;
    private TextView valueSelect1, valueSelect2;
    private Button last, next;
    private CustomPopWindow popupSelectWindow;
    private CustomPopWindow popupSelectTypeWindow;
    private ChordCommonAdapter adapter;
    private ChordCommonAdapter adapterType;
    public static final String ASSETS_FILE_PATH = "chord.json";
    private ChordEntity chordEntity;
    /**
     * Chord type labels shown in the type drop-down; their order can differ from the entity's mod
     * list, because a choice is mapped back with indexOf.
     */
    private String[] filters = {"Maj", "m", "sus2", "sus4", "5", "Maj7", "7", "m7", "m7/b5", "mM7", "add9", "6", "9"};
    /**
     * Number of shapes for the current chord, set by refreshMapView and used to bound the next
     * button.
     */
    private int currentListSize = 0;
    /**
     * Indexes into the tonic list and the mod list respectively; both start at the first entry.
     */
    private int currentBaseIndex = 0;
    private int currentTypeIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_chord_dictionary;
    }

    @Override
    protected void initView() {
        chordMapView = (ChordMapView) findViewById(R.id.chordMapView);
        mergeSoundView = (MergeSoundView) findViewById(R.id.mergeSoundView);
        valueSelect1 = (TextView) findViewById(R.id.valueSelect1);
        valueSelect2 = (TextView) findViewById(R.id.valueSelect2);
        last = (Button) findViewById(R.id.last);
        next = (Button) findViewById(R.id.next);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        valueSelect1.setOnClickListener(this);
        valueSelect2.setOnClickListener(this);
        last.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        chordEntity = GsonUtils.fromJson(ResourceUtils.readAssets2String(ASSETS_FILE_PATH), ChordEntity.class);
        // Shows the first root and first mod entry; refreshMapView must run before updateBtnState
        // so currentListSize is set.
        valueSelect1.setText(chordEntity.getTonicList().get(currentBaseIndex));
        valueSelect2.setText(chordEntity.getModList().get(currentTypeIndex));
        refreshMapView();
        updateBtnState(0);
    }

    private void refreshMapView() {
        // The lists are laid out root by root, each root holding one entry per mod. Example: with
        // 13 mods, root 2 and type 5 give index 2 * 13 + 5 = 31.
        int index = currentBaseIndex * chordEntity.getModList().size() + currentTypeIndex;
        List<ChordEntity.SingleChord> data = chordEntity.getMapInfoList().get(index);
        chordMapView.setData(data);
        mergeSoundView.setText(chordEntity.getMergeSoundList().get(index));
        currentListSize = data.size();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.valueSelect1:
                showSelectList(view);
                break;
            case R.id.valueSelect2:
                showSelectTypeList(view);
                break;
            case R.id.last:
                // last and next return the new position within the shapes, which drives the
                // enabled state of both buttons.
                updateBtnState(chordMapView.last());
                break;
            case R.id.next:
                updateBtnState(chordMapView.next());
                break;
        }

    }

    private void showSelectTypeList(View view) {
        // Popup and adapter are built on the first tap and reused, so adapterType stays null until
        // then; onClickItem only receives calls from the lists inside these popups.
        if (popupSelectTypeWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_pop_chord, null);
            RecyclerView preset_recycler_view = popupView.findViewById(R.id.preset_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            preset_recycler_view.setLayoutManager(linearLayoutManager);
            // The tapped view's id is passed to the adapter so onClickItem can tell the two popups
            // apart.
            adapterType = new ChordCommonAdapter(Arrays.asList(filters), this, view.getId());
            preset_recycler_view.setAdapter(adapterType);
            popupSelectTypeWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(popupView)
                    .create();
        }
        popupSelectTypeWindow.showAsDropDown(view, 0, -10);
    }

    private void showSelectList(View view) {
        if (popupSelectWindow == null) {
            View popupView = LayoutInflater.from(this).inflate(R.layout.layout_pop_chord, null);
            RecyclerView preset_recycler_view = popupView.findViewById(R.id.preset_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            preset_recycler_view.setLayoutManager(linearLayoutManager);
            adapter = new ChordCommonAdapter(chordEntity.getTonicList(), this, view.getId());
            preset_recycler_view.setAdapter(adapter);
            popupSelectWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(popupView)
                    .create();
        }
        popupSelectWindow.showAsDropDown(view, 0, -10);
    }

    /**
     * Example: with 3 shapes, position 0 disables last and enables next, and position 2 does the
     * reverse; with one shape both are disabled.
     */
    private void updateBtnState(int index) {
        last.setEnabled(index > 0);
        next.setEnabled(index < currentListSize - 1);
    }

    @Override
    public void onClickItem(int id, int position) {
        switch (id) {
            case R.id.valueSelect1:
                popupSelectWindow.dissmiss();
                valueSelect1.setText(chordEntity.getTonicList().get(position));
                currentBaseIndex = position;
                adapter.setSelectIndex(position);
                break;
            case R.id.valueSelect2:
                popupSelectTypeWindow.dissmiss();
                String type = filters[position];
                // Translates the label into its position in the entity's mod list, which is what
                // the flat index in refreshMapView uses.
                currentTypeIndex = chordEntity.getModList().indexOf(type);
                valueSelect2.setText(type);
                adapterType.setSelectIndex(position);
                break;
        }
        // Runs for either popup so the diagram, merged sound text and shape count match the new
        // root and type, then the buttons reset to position 0.
        refreshMapView();
        updateBtnState(0);
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.chord_bg;
    }

}
