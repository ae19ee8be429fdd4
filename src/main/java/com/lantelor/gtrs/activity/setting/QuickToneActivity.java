/*
 * Shows a two-column picker of tone presets loaded from the preset.json asset: the left list holds
 * six tone category labels from string resources, and the right list shows the names of the
 * presets in the chosen category. initData parses the asset into per-category lists and also
 * builds one flattened list of all presets. Tapping a right-hand item records its category and
 * position and sends that preset's index within the flattened list through GBleController.
 * Quick-tone mode is switched on in initView and off in onDestroy, and a BLE command event of type
 * 103 clears the right-hand highlight.
 */
package com.lantelor.gtrs.activity.setting;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.adapter.QuickToneAdapter;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.preset.TonePresetModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.ResourceUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickToneActivity extends BaseMainActivity implements QuickToneAdapter.OnItemListener {
    private RecyclerView leftRv, rightRv;
    private QuickToneAdapter leftAdapter, rightAdapter;
    public static final String PRESET_JSON = "preset.json";
    private String currentToneName;
    /**
     * Category and item position of the preset last sent; leftIndex is only updated on a
     * right-hand tap, so it can differ from the category currently shown.
     */
    private int leftIndex;
    private int rightIndex;
    /**
     * Outer list has one entry per category in JSON order; the left list position is used directly
     * as its index.
     */
    private List<List<TonePresetModel>> presets;
    private String[] tones = {StringUtils.getString(R.string.pop), StringUtils.getString(R.string.blues), StringUtils.getString(R.string.funk), StringUtils.getString(R.string.rock), StringUtils.getString(R.string.jazz), StringUtils.getString(R.string.heavy)};
    /**
     * All presets of all categories concatenated in category order; sendData uses a preset's
     * position here as the index sent to the device.
     */
    private List<TonePresetModel> presetTotals = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_tone;
    }

    @Override
    protected void initView() {
        leftRv = (RecyclerView) findViewById(R.id.leftRv);
        rightRv = (RecyclerView) findViewById(R.id.rightRv);
        leftRv.setLayoutManager(new LinearLayoutManager(this));
        rightRv.setLayoutManager(new LinearLayoutManager(this));
        leftAdapter = new QuickToneAdapter(Arrays.asList(tones), true, this, R.id.leftRv);
        rightAdapter = new QuickToneAdapter(new ArrayList<>(), false, this, R.id.rightRv);
        leftRv.setAdapter(leftAdapter);
        rightRv.setAdapter(rightAdapter);
        GBleController.getInstance().switchQuickTone(true);
    }

    /**
     * Maps the presets of one category to their display names, keeping their order; a fresh list
     * is built on each call.
     */
    private List<String> fixChildList(int index) {
        List<String> list = new ArrayList<>();
        List<TonePresetModel> linkedList = presets.get(index);
        for (int i = 0; i < linkedList.size(); i++) {
            list.add(linkedList.get(i).getName());
        }
        return list;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Relies on rightAdapter from initView; the right list starts with the first category,
        // with nothing highlighted.
        presets = GsonUtils.fromJson(ResourceUtils.readAssets2String(PRESET_JSON), new TypeToken<List<List<TonePresetModel>>>() {
        }.getType());
        initPresets();
        rightAdapter.setList(fixChildList(0));
    }

    /**
     * Cleared first so repeat calls do not append duplicates. Example: categories of sizes 3 and 4
     * give seven entries, with the second category starting at 3.
     */
    private void initPresets() {
        presetTotals.clear();
        for (int i = 0; i < presets.size(); i++) {
            List<TonePresetModel> tonePresetModels = presets.get(i);
            for (int j = 0; j < tonePresetModels.size(); j++) {
                presetTotals.add(tonePresetModels.get(j));
            }
        }
    }

    @Override
    public void onClickItem(int id, int position) {
        switch (id) {
            case R.id.leftRv:
                leftAdapter.setSelectIndex(position);
                rightAdapter.setList(fixChildList(position));
                // Restores the highlight only when returning to the category that holds the last
                // sent preset; e.g. after sending item 2 of category 1, opening category 3 shows
                // no highlight and going back to 1 highlights item 2 again.
                if (leftIndex == position) {
                    rightAdapter.setSelectIndex(rightIndex);
                }
                break;
            case R.id.rightRv:
                // Reads the category from the left adapter because the right list always shows the
                // currently selected left category.
                leftIndex = leftAdapter.getSelectIndex();
                currentToneName = fixChildList(leftIndex).get(position);
                rightIndex = position;
                rightAdapter.setSelectIndex(position);
                sendData();
                break;
        }
    }

    @Override
    public String currentPresetName() {
        return currentToneName;
    }

    private void sendData() {
        // Example: with categories of sizes 3 and 4, item 2 of category 1 is found at flat index 3
        // + 2 = 5.
        GBleController.getInstance().setQuickTone(presetTotals.indexOf(presets.get(leftIndex).get(rightIndex)));
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> helpEntities = new ArrayList<>();
        helpEntities.add(new HelpEntity(R.id.nav_save_iv, getString(R.string.help_tone_save)));
        helpEntities.add(new HelpEntity(R.id.leftRv, getString(R.string.help_tone_list)));
        return helpEntities;
    }

    @Override
    protected void onDestroy() {
        GBleController.getInstance().switchQuickTone(false);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBleCmdMsg(BleCmdMsgEvent event) {
        // Only the highlight is cleared; leftIndex and rightIndex are kept, so returning to that
        // category still re-highlights the old item.
        if (event.type == 103) {
            rightAdapter.setSelectIndex(-1);
        }
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.qick_tone_bg;
    }
}
