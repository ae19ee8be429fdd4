/*
 * Lets the user choose the delay type of the current preset and set its level, feedback and time
 * with three arc knobs. Knob moves write straight into the delay model of the shared preset in
 * GlobalParamsManager. The model goes to GBleController only when a drag ends or the knob calls
 * onTouchOffBleSendMsg. The type list and knob panel swap visibility as in the cab screen, and a
 * chosen type is stored as a 1-based model number. BleCmdMsgEvent types 103 and 112 redraw every
 * control from the stored preset.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.entity.preset.DelayModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorRightSingleListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 效果器——延时
 */
public class EffectorDelayFragment extends Fragment {

    ArcSeekBar levelArcSeekBar;
    ArcSeekBar feedbackArcSeekBar;
    ArcSeekBar timeArcSeekBar;
    EffectorLeftView effectorLeftView;
    RelativeLayout effectorKnobView;
    EffectorRightSingleListView effectorRightSingleListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effector_delay, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        levelArcSeekBar = (ArcSeekBar) view.findViewById(R.id.asb_level);
        feedbackArcSeekBar = (ArcSeekBar) view.findViewById(R.id.asb_feedback);
        timeArcSeekBar = (ArcSeekBar) view.findViewById(R.id.asb_time);
        effectorLeftView = (EffectorLeftView) view.findViewById(R.id.effector_left_view);
        effectorKnobView = (RelativeLayout) view.findViewById(R.id.effector_knob_view);
        effectorRightSingleListView = (EffectorRightSingleListView) view.findViewById(R.id.effector_right_list_view);
        // Max is 2460; the label adds 40, so the shown time runs from 40 ms to 2500 ms.
        timeArcSeekBar.setMax(24 * 100 + 60);
        initListener();
        initData();
    }

    private void initListener() {
        // Tags 0, 1 and 2 let the single shared onChangeListener tell the knobs apart.
        levelArcSeekBar.setCustomTag(0);
        feedbackArcSeekBar.setCustomTag(1);
        timeArcSeekBar.setCustomTag(2);
        levelArcSeekBar.setOnChangeListener(onChangeListener);
        feedbackArcSeekBar.setOnChangeListener(onChangeListener);
        timeArcSeekBar.setOnChangeListener(onChangeListener);
        effectorLeftView.setOnEffectorLeftListener(new EffectorLeftView.OnEffectorLeftListener() {
            @Override
            public void onSelectMore() {
                onRefreshContentView();
            }
        });

        effectorRightSingleListView.setOnEffectorRightSingleListViewListener(new EffectorRightSingleListView.OnEffectorRightSingleListViewListener() {
            @Override
            public void closePageView() {
                onRefreshContentView();
            }

            @Override
            public void onResult(int position, EffectorOptionEntity bean) {
                onRefreshContentView();
                // Model is 1-based, list position 0 stores model 1, and setViewData subtracts 1
                // again.
                int index = bean.getIndex() + 1;
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(index), StringUtils.getString(R.string.delay), bean.getName());
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setModel(index);
                syncBluetooth();
            }
        });
    }

    /**
     * Each progress change updates the preset at once, while sending waits for onStopTrackingTouch
     * or onTouchOffBleSendMsg.
     */
    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onProgressChanged(float progress, float max, boolean fromUser, int customTag, ArcSeekBar seekBar) {
            if (customTag == 2) {//时间
                // Only the label adds 40; the stored time is the raw progress, e.g. progress 260
                // shows "300ms" and stores 260.
                timeArcSeekBar.setLabelText(String.valueOf((int) progress + 40) + "ms");
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setTime((int) progress);
            } else if (customTag == 1) {//反馈
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setFeedback((int) progress);
            } else if (customTag == 0) {//等级
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setLevel((int) progress);
            }
        }

        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            syncBluetooth();
        }

        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    private void onRefreshContentView() {
        // Flipping both views swaps list and knob panel only while exactly one of them is visible;
        // onPause restores that state.
        effectorRightSingleListView.setVisibility(effectorRightSingleListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        effectorKnobView.setVisibility(effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        // The list is filled before setViewData selects an entry in it.
        effectorRightSingleListView.setListData(getListData());

        //查询当前的效果器数据
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            PresetItemModel presetItemModel = GlobalParamsManager.getInstance().currentPresetModel;
            if (null != presetItemModel && null != presetItemModel.getDelay()) {
                setViewData(presetItemModel.getDelay());
            }
        }
    }

    /**
     * Order fixes the model numbers: position i is model i + 1, e.g. the tape entry is model 4.
     */
    private List<String> getTitleStr() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.digital_dly));
        strings.add(getString(R.string.analog));
        strings.add(getString(R.string.real));
        strings.add(getString(R.string.tape));
        strings.add(getString(R.string.delay_mod));
        strings.add(getString(R.string.reverse));
        return strings;
    }

    private List<EffectorOptionEntity> getListData() {
        // Entry index is the title's position, which onResult turns into model index + 1.
        List<EffectorOptionEntity> listData = new ArrayList<>();
        for (int i = 0; i < getTitleStr().size(); i++) {
            EffectorOptionEntity effectorOptionEntity = new EffectorOptionEntity();
            effectorOptionEntity.setIndex(i);
            effectorOptionEntity.setName(getTitleStr().get(i));
            listData.add(effectorOptionEntity);
        }
        return listData;
    }

    private void setViewData(DelayModel delayModel) {
        if (delayModel == null) {
            return;
        }
        int index = 0;
        // Model 0 or below falls back to the first type; e.g. model 3 selects position 2, the
        // third title.
        if (delayModel.getModel() >= 1)
            index = delayModel.getModel() - 1;
        effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(index + 1), StringUtils.getString(R.string.delay), getTitleStr().get(index));
        effectorRightSingleListView.setAdapterCurrentIndex(index);
        levelArcSeekBar.setProgress(delayModel.getLevel());
        feedbackArcSeekBar.setProgress(delayModel.getFeedback());
        // The label is computed from the stored time plus 40, the same rule as onProgressChanged.
        timeArcSeekBar.setLabelText(String.valueOf(delayModel.getTime() + 40) + "ms");
        timeArcSeekBar.setProgress(delayModel.getTime());
    }

    /**
     * Sends the whole delay model of the current preset; skipped when the preset or its delay is
     * null.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getDelay() != null) {
                GBleController.getInstance().setEffectorDelayModule(GlobalParamsManager.getInstance().currentPresetModel.getDelay());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than the view's, until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        // Types 103 and 112 reload type, level, feedback and time from the shared preset.
        if (event.type == 103 ||
                event.type == 112) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getDelay());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the screen with the knob panel shown and the list hidden, the state
        // onRefreshContentView expects to flip.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }


}
