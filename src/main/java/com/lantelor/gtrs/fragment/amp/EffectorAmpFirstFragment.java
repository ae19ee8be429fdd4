/*
 * Shows the gain, bass and mid values of the current preset's amp model on three arc seek bars and
 * writes user changes back into that model, which GlobalParamsManager holds. One listener serves
 * all three bars. Drags update the model at once, but the whole amp model is sent through
 * GBleController only when a touch ends or the bar raises onTouchOffBleSendMsg. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, so matching BLE command events
 * can repaint the bars from the preset.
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

public class EffectorAmpFirstFragment extends Fragment {

    private ArcSeekBar gainArcSeekBar;
    private ArcSeekBar bassArcSeekBar, midArcSeekBar;

    /**
     * The customTag set in initListener picks which amp field is written. The float value is
     * truncated by the int cast, so 42.8 is stored as 42.
     */
    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onProgressChanged(float value, float max, boolean fromUser, int customTag, ArcSeekBar arcSeekBar) {
            if (customTag == 0) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setGain((int) value);
            } else if (customTag == 1) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setBass((int) value);
            } else if (customTag == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setMid((int) value);
            }
        }

        @Override
        public void onSingleTapUp() {

        }

        // Sending on release gives one Bluetooth write per drag instead of one per progress step.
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_effector_amp_first, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        gainArcSeekBar = view.findViewById(R.id.asb_gain);
        bassArcSeekBar = view.findViewById(R.id.asb_bass);
        midArcSeekBar = view.findViewById(R.id.asb_mid);

        // Must follow the three lookups above, since both calls dereference the bars.
        initListener();
        initData();
    }

    private void initData() {
        PresetItemModel params = GlobalParamsManager.getInstance().currentPresetModel;
        // With no preset or no amp model, the bars keep their layout defaults.
        if (params == null || params.getAmp() == null) return;

        setViewData(params.getAmp());
    }

    private void initListener() {
        // Tags must match the branches in onProgressChanged: 0 is gain, 1 is bass and 2 is mid.
        gainArcSeekBar.setCustomTag(0);
        gainArcSeekBar.setOnChangeListener(onChangeListener);
        bassArcSeekBar.setCustomTag(1);
        bassArcSeekBar.setOnChangeListener(onChangeListener);
        midArcSeekBar.setCustomTag(2);
        midArcSeekBar.setOnChangeListener(onChangeListener);
    }

    /**
     * Needs the bars that onCreateView assigns and a non-null model.
     */
    public void setViewData(AmpModel model) {
        gainArcSeekBar.setProgress(model.getGain());
        bassArcSeekBar.setProgress(model.getBass());
        midArcSeekBar.setProgress(model.getMid());
    }

    /**
     * Main-thread delivery is required because setViewData changes views.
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
        // Paired with unregister in onDestroy. EventBus throws if one object is registered twice,
        // so both calls must stay in these matching lifecycle methods.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skips the send when either the preset or its amp model is missing, and otherwise sends the
     * full amp model rather than only the changed field.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null && GlobalParamsManager.getInstance().currentPresetModel.getAmp() != null)
            GBleController.getInstance().setEffectorAmpModule(GlobalParamsManager.getInstance().currentPresetModel.getAmp());
    }
}
