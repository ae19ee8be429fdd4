/*
 * Binds a bass and a level arc seek bar to the currently selected entry of the shared IR module
 * list in GlobalParamsManager, and sends changes through GBleController. setViewData reads the
 * entry at currentIrModuleState.getModelIndex() into both bars. It runs when the view is built, on
 * any IRModuleStateModel event, and on a BleCmdMsgEvent of type 104. Drags only relabel the bars;
 * when the touch ends, sendBluetoothDeviceIRModule stores bass and level into that shared entry
 * and sends the whole entry. Reads and writes both need non-null state and a list of at least five
 * entries.
 */
package com.lantelor.gtrs.fragment.ir;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.ir.IRModuleGearModel;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc:
 * 参数2
 */
public class IRContentSecondFragment extends Fragment {

    /**
     * Assigned in initView; the listener and setViewData use them without null checks.
     */
    ArcSeekBar bassArcSeekBar;
    ArcSeekBar levelArcSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_content_second, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bassArcSeekBar = view.findViewById(R.id.asb_bass);
        levelArcSeekBar = view.findViewById(R.id.asb_level);

        initListener();

        setViewData();
    }

    private void initListener() {
        // Tag 0 selects the signed bass label and tag 1 the dB level label in onProgressChanged.
        bassArcSeekBar.setCustomTag(0);
        levelArcSeekBar.setCustomTag(1);
        bassArcSeekBar.setOnChangeListener(changeListener);
        levelArcSeekBar.setOnChangeListener(changeListener);
    }

    /**
     * A single listener handles both bars and tells them apart by customTag.
     */
    ArcSeekBar.OnChangeListener changeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onProgressChanged(float progress, float max, boolean isUserTouch, int customTag, ArcSeekBar seekBar) {
            if (customTag == 0) {
                bassArcSeekBar.setLabelText(getLabelText((int) progress));
            } else if (customTag == 1) {
                // The level is looked up in Constant.IR_SEEKBAR_ARR_MAX_4, and the entry is
                // printed as-is with "dB" appended. It gets no sign prefix, unlike the bass label.
                levelArcSeekBar.setLabelText(Constant.IR_SEEKBAR_ARR_MAX_4[(int)progress]+"dB");
            }
        }

        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onTouchOffBleSendMsg() {
            // Sending happens only here and in onStopTrackingTouch, so a drag produces no traffic
            // until it ends.
            sendBluetoothDeviceIRModule();
        }

        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            sendBluetoothDeviceIRModule();
        }
    };

    private void sendBluetoothDeviceIRModule() {
        if (GlobalParamsManager.getInstance().currentIrModuleState != null && GlobalParamsManager.getInstance().currentIrModuleList != null && GlobalParamsManager.getInstance().currentIrModuleList.size() >= 5) {
            int position = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
            // This mutates the shared list entry in place; the treble and mid fields other screens
            // set on it are kept and sent along.
            GlobalParamsManager.getInstance().currentIrModuleList.get(position).setBass(bassArcSeekBar.getProgress());
            GlobalParamsManager.getInstance().currentIrModuleList.get(position).setLevel(levelArcSeekBar.getProgress());
            // The full entry object is sent, not just bass and level.
            GBleController.getInstance().setIRModuleParams(GlobalParamsManager.getInstance().currentIrModuleList.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy so that the bus drops this
        // fragment when it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleState(IRModuleStateModel model) {
        setViewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleGearList(BleCmdMsgEvent event) {
        // Only command type 104 triggers a refresh.
        if (event.type == 104) {
            setViewData();
        }
    }

    private void setViewData() {
        if (GlobalParamsManager.getInstance().currentIrModuleState != null && GlobalParamsManager.getInstance().currentIrModuleList != null && GlobalParamsManager.getInstance().currentIrModuleList.size() >= 5) {
            int position = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
            IRModuleGearModel model = GlobalParamsManager.getInstance().currentIrModuleList.get(position);
            // Progress values are indexes into the lookup tables, and the model stores those same
            // indexes.
            bassArcSeekBar.setProgress(model.getBass());
            bassArcSeekBar.setLabelText(getLabelText(model.getBass()));
            levelArcSeekBar.setProgress(model.getLevel());
            // model.getLevel() must be within IR_SEEKBAR_ARR_MAX_4's length, or the lookup throws.
            levelArcSeekBar.setLabelText(Constant.IR_SEEKBAR_ARR_MAX_4[model.getLevel()]+"dB");
        }
    }

    /**
     * 获取文案
     *
     * @param progress position
     * @return str文案
     */
    private String getLabelText(int progress) {
        // progress must index within IR_SEEKBAR_ARR_MAX_12. Zero prints as "0.0", a positive entry
        // such as 4.0 as "+ 4.0", and a negative one such as -4.0 as "- 4.0".
        Double value = Constant.IR_SEEKBAR_ARR_MAX_12[progress];
        if (value == 0) {
            return value + "";
        } else if (value > 0) {
            return "+ " + value;
        } else {
            return "- " + Math.abs(value);
        }
    }
}
