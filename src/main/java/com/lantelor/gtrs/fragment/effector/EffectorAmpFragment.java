/*
 * Lets the user pick the amplifier model of the current preset and sends the choice to the device
 * over Bluetooth. A right-hand picker offers low-gain and high-gain categories plus user slots and
 * a memory slot, and the left view shows the chosen name. The picker and the knob area swap
 * visibility each time a selection is made. The model number encodes its source: 0 is empty, 1 to
 * 99 index Constant.AMP_ALL_NAME_ARR, 100 to 119 are user slots named in
 * GlobalParamsManager.gnrNames, and 120 is the memory slot at 10 plus the current index. A
 * selection writes the model into GlobalParamsManager.currentPresetModel and calls syncBluetooth,
 * while EventBus events from the device redraw the view from that same shared preset.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter2;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;
import com.lantelor.gtrs.entity.amp.LocalFxItemModel;
import com.lantelor.gtrs.entity.preset.AmpModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleGnrStateEvent;
import com.lantelor.gtrs.fragment.amp.EffectorAmpFirstFragment;
import com.lantelor.gtrs.fragment.amp.EffectorAmpSecondFragment;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorNewActionRightMultipleListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorAmpFragment extends Fragment implements View.OnClickListener {
    /**
     * Left summary view; tapping it toggles between the picker list and the knob area.
     */
    EffectorLeftView effectorLeftView;
    RelativeLayout effectorKnobView;
    EffectorNewActionRightMultipleListView effectorRightMultipleListView;
    ImageView rightBtn, leftBtn;
    private EffectorAmpFirstFragment firstFragment;
    private EffectorAmpSecondFragment secondFragment;
    private List<Fragment> fragments;
    private ViewPager2 viewPager2;
    /**
     * Lookup table built by initLocalJson; its index equals the model number, so setViewData can
     * map a model straight to its category and row.
     */
    private List<LocalFxItemModel> localFxItemModels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effector_amp, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewPager2 = view.findViewById(R.id.vp2_amp);
        effectorLeftView = view.findViewById(R.id.effector_left_view);
        effectorKnobView = view.findViewById(R.id.effector_knob_view);
        effectorRightMultipleListView = view.findViewById(R.id.effector_right_list_view);
        leftBtn = view.findViewById(R.id.left_page_view);
        leftBtn.setOnClickListener(this);
        rightBtn = view.findViewById(R.id.rgith_page_view);
        rightBtn.setOnClickListener(this);
        // Page 0 is shown first, so the left pager button starts disabled.
        leftBtn.setEnabled(false);
        configViewPage2();
        initListener();
        initData();
    }

    private void initListener() {
        effectorLeftView.setOnEffectorLeftListener(()->{
            // Flips the picker list and the knob area, so exactly one is visible as long as they
            // start in opposite states.
            effectorRightMultipleListView.setVisibility(effectorRightMultipleListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            effectorKnobView.setVisibility(effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } );
        effectorRightMultipleListView.setOnEffectorRightMultipleListViewListener(new EffectorNewActionRightMultipleListView.OnEffectorRightMultipleListViewListener() {
            @Override
            public void closePageView() {
                // Closing the picker only swaps back to the knob area without changing the model.
                onRefreshContentView();
            }

            @Override
            public void onResult(int effectorIndex, EffectorRightItemEntity entity) {
                onRefreshContentView();
                // The displayed index is the entry's index within its category plus one.
                effectorLeftView.setViewData(
                        ConverterUtils.getEffectorIndexStr(entity.getIndex() + 1),
                        StringUtils.getString(R.string.speaker),
                        entity.getName()
                );
                // Finds the model number by comparing names with spaces removed and case ignored;
                // e.g. "Foo Bar" matches "FOOBAR" at position i and model i is saved. No match
                // leaves the model unchanged, and every match sets and syncs, so the last match
                // wins.
                String[] allNameArr = Constant.AMP_ALL_NAME_ARR;
                for (int i = 0; i < allNameArr.length; i++) {
                    if (entity.getName().replace(" ", "").toUpperCase().equals(allNameArr[i].replace(" ", "").toUpperCase())) {
                        LogUtils.e(i);
                        // The match position in AMP_ALL_NAME_ARR is the model number, the same
                        // numbering initLocalJson uses.
                        GlobalParamsManager.getInstance().currentPresetModel.getAmp().setModel(i);
                        syncBluetooth();
                    }
                }
            }

            @Override
            public void onModelSelect(int index) {
                // Receives a model number from the user or memory slots; it is saved and synced
                // before the label is updated.
                onRefreshContentView();
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setModel(index);
                syncBluetooth();
                // Below 120 the index is treated as a user slot: e.g. index 103 passes 4 to
                // getEffectorIndexStr and shows gnrNames.get(3).
                if (index < 120) {
                    effectorLeftView.setViewData(
                            ConverterUtils.getEffectorIndexStr((index - 100) + 1),
                            StringUtils.getString(R.string.speaker),
                            GlobalParamsManager.getInstance().gnrNames.get((index - 100))
                    );
                } else if (index == 120) {
                    // The memory slot name sits at 10 plus the current index in gnrNames, after
                    // the ten user slot names, and is shown with no index.
                    int currentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
                    effectorLeftView.setViewData(
                            "",
                            StringUtils.getString(R.string.speaker),
                            GlobalParamsManager.getInstance().gnrNames.get(10 + currentIndex)
                    );
                }
            }
        });
    }

    private void onRefreshContentView() {
        // Toggles rather than sets, so calling it twice restores the previous layout.
        effectorRightMultipleListView.setVisibility(effectorRightMultipleListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        effectorKnobView.setVisibility(effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void configViewPage2() {
        //禁止viewpager2滑动
        viewPager2.setUserInputEnabled(false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        fragments = new ArrayList<>();
        firstFragment = new EffectorAmpFirstFragment();
        secondFragment = new EffectorAmpSecondFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        ViewPager2FragmentStateAdapter2 stateAdapter = new ViewPager2FragmentStateAdapter2(
                this,
                fragments
        );
        // Keeps both pages alive off screen, so neither page fragment is recreated when paging
        // with the buttons.
        viewPager2.setOffscreenPageLimit(fragments.size());
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);
        viewPager2.setAdapter(stateAdapter);
    }

    /**
     * initLocalJson must run before setViewData, which draws nothing while localFxItemModels is
     * null.
     */
    private void initData() {
        refreshGnr();
        initLocalJson();
        List<EffectorLeftItemEntity> itemEntityList = new ArrayList<>();
        // Category 0 is low gain and 1 is high gain, matching the type values set in
        // initLocalJson.
        itemEntityList.add(ConverterUtils.getListItemData(0, getTitleStr().get(0), Constant.AMP_LOW_GAIN_NAME_ARR));
        itemEntityList.add(ConverterUtils.getListItemData(1, getTitleStr().get(1), Constant.AMP_HIGH_GAIN_NAME_ARR));
        //分类
        effectorRightMultipleListView.setLinkageData(0, 0, itemEntityList);

        // Draws the current preset's amp only when both the preset and its amp exist.
        PresetItemModel presetItemModel = GlobalParamsManager.getInstance().currentPresetModel;
        if (presetItemModel != null) {
            if (presetItemModel.getAmp() != null) {
                setViewData(presetItemModel.getAmp());
            }
        }
    }

    private void refreshGnr() {
        // gnrFlags and gnrNames are parallel lists; each entry is joined as "name___flag" for the
        // picker.
        List<Integer> localGnrFlags = GlobalParamsManager.getInstance().gnrFlags;
        List<String> localGnrNames = GlobalParamsManager.getInstance().gnrNames;
        List<String> gnrNameList = new ArrayList<>();
        List<String> gnrNameListMemory = new ArrayList<>();
        // Slots 0 to 9 are the user slots; the lists must also hold at least 11 plus the current
        // index entries for the memory lookup below.
        for (int i = 0; i < 10; i++) {
            gnrNameList.add(localGnrNames.get(i) + "___" + localGnrFlags.get(i));
        }
        int currentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
        // Only the memory entry for the current index is passed, as a one-item list.
        gnrNameListMemory.add(localGnrNames.get(10 + currentIndex) + "___" + localGnrFlags.get(10 + currentIndex));
        effectorRightMultipleListView.loadData(gnrNameList, gnrNameListMemory);
    }

    /**
     * 初始化本地数据，用于快速查找
     */
    private void initLocalJson() {
        //放大器
        localFxItemModels = new ArrayList<>();
        // Entry i describes model i: type 0 if its name appears in the low-gain list
        // (case-insensitive), else 1, and typeIndex is its position in that list.
        String[] allNameArr = Constant.AMP_ALL_NAME_ARR;
        for (int i = 0; i < allNameArr.length; i++) {
            LocalFxItemModel itemModel = new LocalFxItemModel();
            itemModel.setIndex(i);
            itemModel.setName(allNameArr[i]);
            //从low、high判断是否存在
            boolean isLow = false;
            for (int j = 0; j < Constant.AMP_LOW_GAIN_NAME_ARR.length; j++) {
                if (allNameArr[i].toLowerCase().equals(Constant.AMP_LOW_GAIN_NAME_ARR[j].toLowerCase())) {
                    isLow = true;
                    break;
                }
            }
            // A name found in neither list is still typed 1 (high gain), and this loop sets no
            // typeIndex for it.
            itemModel.setType(isLow ? 0 : 1);
            if (isLow) {
                for (int j = 0; j < Constant.AMP_LOW_GAIN_NAME_ARR.length; j++) {
                    if (allNameArr[i].toLowerCase().equals(Constant.AMP_LOW_GAIN_NAME_ARR[j].toLowerCase())) {
                        itemModel.setTypeIndex(j);
                        break;
                    }
                }
            } else {
                for (int j = 0; j < Constant.AMP_HIGH_GAIN_NAME_ARR.length; j++) {
                    if (allNameArr[i].toLowerCase().equals(Constant.AMP_HIGH_GAIN_NAME_ARR[j].toLowerCase())) {
                        itemModel.setTypeIndex(j);
                        break;
                    }
                }
            }
            localFxItemModels.add(itemModel);
        }
    }

    /**
     * 标题
     */
    private List<String> getTitleStr() {
        List<String> titleStr = new ArrayList<>();
        titleStr.add(getString(R.string.low_gain));
        titleStr.add(getString(R.string.high_gain));
        return titleStr;
    }


    /**
     * 根据数据设置View
     *
     * @param ampModel
     */
    private void setViewData(AmpModel ampModel) {
        if (ampModel == null) {
            return;
        }
        if (localFxItemModels != null) {
            // Model 0 highlights the first low-gain row and shows the name at position 1 of the
            // lookup table with the label "01".
            if (ampModel.getModel() == 0) {
                //空
                effectorRightMultipleListView.setLinkageDataIndex(0, 0);
                effectorLeftView.setViewData(
                        "01",
                        StringUtils.getString(R.string.speaker),
                        localFxItemModels.get(1).getName()
                );
            } else if (ampModel.getModel() < 100) {
                //普通扬声器
                int i = localFxItemModels.get(ampModel.getModel()).getType();
                // type picks the category and typeIndex the row, and the shown index is the row
                // plus one; e.g. a model at high-gain row 2 shows index 3 and selects (1, 2).
                int i1 = localFxItemModels.get(ampModel.getModel()).getTypeIndex();
                String name = localFxItemModels.get(ampModel.getModel()).getName();
                effectorLeftView.setViewData(
                        ConverterUtils.getEffectorIndexStr(i1 + 1),
                        StringUtils.getString(R.string.speaker),
                        name
                );
                effectorRightMultipleListView.setLinkageDataIndex(i, i1);
            } else if (ampModel.getModel() >= 100 && ampModel.getModel() < 120) {
                //g扬声器
                int i = ampModel.getModel() - 100;
                // User slot models 100 to 119 map to slot model minus 100, e.g. model 101 passes 2
                // to getEffectorIndexStr and shows gnrNames.get(1).
                effectorLeftView.setViewData(
                        ConverterUtils.getEffectorIndexStr(i + 1),
                        StringUtils.getString(R.string.speaker),
                        GlobalParamsManager.getInstance().gnrNames.get(i)
                );
                effectorRightMultipleListView.setGnr(i);
            } else if (ampModel.getModel() == 120) {
                //记忆音箱
                int currentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
                // The memory slot shows an empty index and the name at 10 plus the current index.
                effectorLeftView.setViewData(
                        "",
                        StringUtils.getString(R.string.speaker),
                        GlobalParamsManager.getInstance().gnrNames.get(10 + currentIndex)
                );
                effectorRightMultipleListView.setGnrMemory();
            }
        }
    }

    /**
     * Registered in configViewPage2 and unregistered in onDestroyView; each override only defers
     * to the base class.
     */
    private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the callback registered in configViewPage2 so the pager no longer holds it after
        // the view is gone.
        viewPager2.unregisterOnPageChangeCallback(onPageChangeCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_page_view:
                // The buttons mirror the page: on page 0 only the right button is enabled, on page
                // 1 only the left one.
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(true);
                viewPager2.setCurrentItem(0, true);
                break;
            case R.id.rgith_page_view:
                leftBtn.setEnabled(true);
                rightBtn.setEnabled(false);
                viewPager2.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * 同步到蓝牙
     */
    private void syncBluetooth() {
        // Sends the amp block of the shared preset; nothing is sent when the preset or its amp is
        // null.
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getAmp() != null) {
                GBleController.getInstance().setEffectorAmpModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getAmp()
                );
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the three @Subscribe handlers below run
        // on the main thread in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent msgEvent) {
        // Types 103 and 114 redraw from the shared preset's amp; type 103 also reaches
        // onReceiveFstConnectionState below, which reloads the slot names.
        if (msgEvent.type == 103 || msgEvent.type == 114) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getAmp());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleGnrStateEvent msgEvent) {
        // A slot state change reloads the names and flags shown in the picker.
        refreshGnr();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFstConnectionState(BleCmdMsgEvent event) {
        if (event.type == 103) {
            refreshGnr();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets it to the knob area with the picker hidden, which restores the
        // opposite states that the toggles rely on.
        effectorRightMultipleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }
}
