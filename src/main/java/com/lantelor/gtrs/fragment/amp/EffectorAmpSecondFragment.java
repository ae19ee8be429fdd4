/*
 * Shows the treble, presence and master values of the current preset's amp model on three arc seek
 * bars and writes user changes back into that model, which GlobalParamsManager holds. A single
 * listener handles all the bars. It updates the model on every progress change and sends the whole
 * amp model through GBleController only when a touch ends or onTouchOffBleSendMsg fires.
 * Registration on the default EventBus spans onCreate to onDestroy, so matching BLE command events
 * can refresh the bars from the preset.
 */
package com.lantelor.gtrs.fragment.amp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.AmpModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorAmpSecondFragment extends Fragment {

    /**
     * These are package-private and assigned only in initView, so they are null until onCreateView
     * runs.
     */
    ArcSeekBar trebleArcSeekBar, presenceArcSeekBar, masterArcSeekBar;

    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onProgressChanged(float value, float max, boolean fromUser, int customTag, ArcSeekBar arcSeekBar) {
            // Tag 0 is treble, 1 is presence and 2 is master, which is stored through setMst. The
            // float is truncated, so 63.9 becomes 63.
            if (customTag == 0) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setTreble((int) value);
            } else if (customTag == 1) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setPresence((int) value);
            } else if (customTag == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setMst((int) value);
            }
        }

        @Override
        public void onSingleTapUp() {

        }

        // The model is pushed once per gesture, on release, and not on each progress step.
        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            syncBluetooth();
        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is not attached here, because the fragment manager places it in the
        // container.
        View view = inflater.inflate(R.layout.fragment_effector_amp_second, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        trebleArcSeekBar = view.findViewById(R.id.asb_treble);
        presenceArcSeekBar = view.findViewById(R.id.asb_presence);
        masterArcSeekBar = view.findViewById(R.id.asb_master);

        // Tags and listeners go on first, and both calls need the bars found just above.
        initListener();
        initData();
    }

    private void initData() {
        PresetItemModel params = GlobalParamsManager.getInstance().currentPresetModel;
        // A missing preset or amp model leaves the bars at their layout defaults.
        if (params == null || params.getAmp() == null) return;

        setViewData(params.getAmp());
    }

    private void initListener() {
        trebleArcSeekBar.setCustomTag(0);
        trebleArcSeekBar.setOnChangeListener(onChangeListener);
        presenceArcSeekBar.setCustomTag(1);
        presenceArcSeekBar.setOnChangeListener(onChangeListener);
        masterArcSeekBar.setCustomTag(2);
        masterArcSeekBar.setOnChangeListener(onChangeListener);
    }

    /**
     * Valid only after onCreateView has assigned the bars, and the model must not be null.
     */
    public void setViewData(AmpModel model) {
        trebleArcSeekBar.setProgress(model.getTreble());
        presenceArcSeekBar.setProgress(model.getPresence());
        masterArcSeekBar.setProgress(model.getMst());
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        // refresh from the current preset on message types 103 and 114
        if (event.type == 103 || event.type == 114) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getAmp());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by unregister in onDestroy, since registering the same object twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends nothing when the preset or its amp model is absent. Otherwise the full amp model goes
     * out, not only the field that changed.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null && GlobalParamsManager.getInstance().currentPresetModel.getAmp() != null)
            GBleController.getInstance().setEffectorAmpModule(GlobalParamsManager.getInstance().currentPresetModel.getAmp());
    }
}
