/*
 * Shows and edits the reverb block of the current preset, with four knobs and a five-item type
 * list that read from and write to GlobalParamsManager's currentPresetModel.getReverb(). Knob
 * drags change the shared model in place. The whole reverb model is sent through GBleController
 * when a drag ends or the bar reports onTouchOffBleSendMsg. Choosing a type stores it as a
 * one-based model number and sends it at once, and setViewData converts that number back to a
 * zero-based list position. BLE events of type 103 or 117 redraw the screen from the shared model.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.entity.preset.ReverbModel;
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
 * Effector - Reverb fragment
 */
public class EffectorReverbFragment extends Fragment {

    /**
     * Knobs tagged 0 to 3 in initListener: pre-delay, level, decay and tone. Pre-delay also shows
     * its numeric value as label text.
     */
    ArcSeekBar preDelayArcSeekBar, levelArcSeekBar, decayArcSeekBar, toneArcSeekBar;
    EffectorLeftView effectorLeftView;
    /**
     * The knob panel and the type list are toggled together by onRefreshContentView.
     */
    RelativeLayout effectorKnobView;
    EffectorRightSingleListView effectorRightSingleListView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_effector_reverb, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        preDelayArcSeekBar = view.findViewById(R.id.asb_pre_delay);
        levelArcSeekBar = view.findViewById(R.id.asb_level);
        decayArcSeekBar = view.findViewById(R.id.asb_decay);
        toneArcSeekBar = view.findViewById(R.id.asb_tone);

        effectorLeftView = view.findViewById(R.id.effector_left_view);
        effectorKnobView = view.findViewById(R.id.effector_knob_view);
        effectorRightSingleListView = view.findViewById(R.id.effector_right_list_view);

        initListener();
        // initData runs last because setViewData writes to the views found above.
        initData();
    }

    private void initListener() {
        preDelayArcSeekBar.setCustomTag(0);
        levelArcSeekBar.setCustomTag(1);
        decayArcSeekBar.setCustomTag(2);
        toneArcSeekBar.setCustomTag(3);

        preDelayArcSeekBar.setOnChangeListener(onChangeListener);
        levelArcSeekBar.setOnChangeListener(onChangeListener);
        decayArcSeekBar.setOnChangeListener(onChangeListener);
        toneArcSeekBar.setOnChangeListener(onChangeListener);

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
            public void onResult(int i, EffectorOptionEntity effectorOptionEntity) {
                // Hides the list and shows the knobs again before applying the choice.
                onRefreshContentView();

                // The stored model is one-based: picking the third type (index 2) stores 3 and
                // labels the header with getEffectorIndexStr(3). currentPresetModel and its reverb
                // model must be non-null here.
                int index = effectorOptionEntity.getIndex() + 1;
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(index), StringUtils.getString(R.string.reverberation), effectorOptionEntity.getName());
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setModel(index);
                syncBluetooth();
            }
        });
    }

    /**
     * Flips both panels; as long as they start in opposite states, which onPause restores, only
     * one of them is visible.
     */
    private void onRefreshContentView() {
        effectorRightSingleListView.setVisibility((effectorRightSingleListView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
        effectorKnobView.setVisibility((effectorKnobView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        effectorRightSingleListView.setListData(getListData());
        PresetItemModel currentPresetModel = GlobalParamsManager.getInstance().currentPresetModel;

        if ((currentPresetModel != null) && (currentPresetModel.getReverb() != null)) {
            setViewData(currentPresetModel.getReverb());
        }
    }

    /**
     * This order sets the list index and so the stored model: room is index 0 (model 1) through
     * mod at index 4 (model 5). setViewData looks names up in the same list.
     */
    private List<String> getTitleStr() {
        List<String> list = new ArrayList<>();

        list.add(getString(R.string.room));
        list.add(getString(R.string.hall));
        list.add(getString(R.string.plate));
        list.add(getString(R.string.spring));
        list.add(getString(R.string.mod));

        return list;
    }

    /**
     * Each option's index equals its position in getTitleStr, which onResult relies on when it
     * stores index + 1.
     */
    private List<EffectorOptionEntity> getListData() {
        List<EffectorOptionEntity> list = new ArrayList<>();

        for (int i = 0; i < getTitleStr().size(); i++) {
            EffectorOptionEntity entity = new EffectorOptionEntity();
            entity.setIndex(i);
            entity.setName(getTitleStr().get(i));
            list.add(entity);
        }
        return list;
    }

    private void setViewData(ReverbModel reverbModel) {
        if (reverbModel == null) {
            return;
        }

        // Maps the one-based model to a list position, falling back to the first entry for 0 or
        // any negative model. For example, model 3 gives 2 and model 0 gives 0.
        int currentIndex = 0;

        if (reverbModel.getModel() >= 1) {
            currentIndex = reverbModel.getModel() - 1;
        }

        effectorLeftView.setViewData(
                ConverterUtils.getEffectorIndexStr(currentIndex + 1),
                StringUtils.getString(R.string.reverberation),
                getTitleStr().get(currentIndex)
        );

        // Keeps the list's highlighted item in step with the header.
        effectorRightSingleListView.setAdapterCurrentIndex(currentIndex);

        // The pre-delay label is set here as well as in onProgressChanged, so it shows the model
        // value on load and after BLE updates.
        preDelayArcSeekBar.setLabelText(reverbModel.getPre_delay() + "");
        preDelayArcSeekBar.setProgress(reverbModel.getPre_delay());
        levelArcSeekBar.setProgress(reverbModel.getLevel());
        decayArcSeekBar.setProgress(reverbModel.getDecay());
        toneArcSeekBar.setProgress(reverbModel.getTone());
    }

    /**
     * Sends the whole reverb model; nothing is sent when there is no preset or no reverb model.
     */
    private void syncBluetooth() {
        if ((GlobalParamsManager.getInstance().currentPresetModel != null) && (GlobalParamsManager.getInstance().currentPresetModel.getReverb() != null)) {
            GBleController.getInstance().setEffectorReverbModule(GlobalParamsManager.getInstance().currentPresetModel.getReverb());
        }
    }

    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {
            // not do anything
        }

        @Override
        public void onProgressChanged(float value, float total, boolean isCanDrag, int tag, ArcSeekBar arcSeekBar) {

            // The value is truncated to int, and pre-delay also refreshes its label. Only the
            // shared model changes here, and sending waits for touch release. A non-null preset
            // with a reverb model is required.
            if (tag == 0) {
                preDelayArcSeekBar.setLabelText(((int) value) + "");
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setPre_delay((int) value);
            } else if (tag == 1) {
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setLevel((int) value);
            } else if (tag == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setDecay((int) value);
            } else if (tag == 3) {
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setTone((int) value);
            }
        }

        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            // Release sends the accumulated knob change over BLE.
            syncBluetooth();
        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    /**
     * EventBus
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent bleCmdMsgEvent) {
        // Both event types redraw from the shared preset. currentPresetModel must be non-null
        // here, while setViewData ignores a null reverb model.
        if (bleCmdMsgEvent.type == 103) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getReverb());
        } else if (bleCmdMsgEvent.type == 117) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getReverb());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets to the knob panel so the visibility toggles start from opposite states next time.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }
}
