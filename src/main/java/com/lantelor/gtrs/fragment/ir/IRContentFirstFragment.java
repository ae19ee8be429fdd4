/*
 * Binds three arc seek bars (treble, mid, mid shift) to one entry of the IR module list held in
 * the GlobalParamsManager singleton, and pushes edits to the device through GBleController.
 * setViewData reads the entry chosen by currentIrModuleState.getModelIndex() into the bars. It
 * runs when the view is built, on any IRModuleStateModel event, and on a BleCmdMsgEvent of type
 * 104. While the user drags, only the labels change; when the touch ends,
 * sendBluetoothDeviceIRModule writes the three progress values into that same shared entry and
 * sends the whole entry. Both reading and writing are skipped unless the state and list are
 * non-null and the list holds at least five entries.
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
 * 参数1
 */
public class IRContentFirstFragment extends Fragment {

    /**
     * Assigned in initView and null until onCreateView has run; the listener and setViewData use
     * them directly.
     */
    ArcSeekBar trebleArcSeekBar;
    ArcSeekBar midArcSeekBar;
    ArcSeekBar midShiftArcSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_content_first, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        trebleArcSeekBar = view.findViewById(R.id.asb_treble);
        midArcSeekBar = view.findViewById(R.id.asb_mid);
        midShiftArcSeekBar = view.findViewById(R.id.asb_mid_shift);

        initListener();

        setViewData();
    }

    private void initListener() {
        // These tags are the only way the shared changeListener tells the bars apart, so they must
        // match the 0/1/2 branches in onProgressChanged.
        trebleArcSeekBar.setCustomTag(0);
        midArcSeekBar.setCustomTag(1);
        midShiftArcSeekBar.setCustomTag(2);
        trebleArcSeekBar.setOnChangeListener(changeListener);
        midArcSeekBar.setOnChangeListener(changeListener);
        midShiftArcSeekBar.setOnChangeListener(changeListener);
    }

    /**
     * One listener serves all three bars; it branches on customTag rather than on the seekBar
     * argument.
     */
    ArcSeekBar.OnChangeListener changeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onProgressChanged(float progress, float max, boolean isUserTouch, int customTag, ArcSeekBar seekBar) {
            // Only the label is refreshed here; nothing is written to the shared model or sent
            // until the touch ends.
            if (customTag == 0) {
                trebleArcSeekBar.setLabelText(getLabelText((int) progress));
            } else if (customTag == 1) {
                midArcSeekBar.setLabelText(getLabelText((int) progress));
            } else if (customTag == 2) {
                // The two ints are added before the string is joined, so progress 150 shows as
                // "350Hz", not "150200Hz".
                midShiftArcSeekBar.setLabelText((int) progress + 200 + "Hz");
            }
        }

        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onTouchOffBleSendMsg() {
            // The device is updated only from this callback and onStopTrackingTouch, never during
            // the drag itself.
            sendBluetoothDeviceIRModule();
        }

        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            sendBluetoothDeviceIRModule();
        }
    };

    private void sendBluetoothDeviceIRModule() {
        // Same guard as setViewData, so a write only happens when a read could also have happened.
        if (GlobalParamsManager.getInstance().currentIrModuleState != null && GlobalParamsManager.getInstance().currentIrModuleList != null && GlobalParamsManager.getInstance().currentIrModuleList.size() >= 5) {
            int position = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
            // The list entry is changed in place, so any other screen reading currentIrModuleList
            // sees these values at once.
            GlobalParamsManager.getInstance().currentIrModuleList.get(position).setTreable(trebleArcSeekBar.getProgress());
            GlobalParamsManager.getInstance().currentIrModuleList.get(position).setMid(midArcSeekBar.getProgress());
            GlobalParamsManager.getInstance().currentIrModuleList.get(position).setMid_shift(midShiftArcSeekBar.getProgress());
            // The whole entry is sent, so fields set by other screens on the same entry go out
            // with these three.
            GBleController.getInstance().setIRModuleParams(GlobalParamsManager.getInstance().currentIrModuleList.get(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so that the bus does not keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's payload is ignored; fresh values are always read back from GlobalParamsManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleState(IRModuleStateModel model) {
        setViewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleGearList(BleCmdMsgEvent event) {
        // Only command type 104 causes a refresh; every other BLE command event is dropped.
        if (event.type == 104) {
            setViewData();
        }
    }

    private void setViewData() {
        if (GlobalParamsManager.getInstance().currentIrModuleState != null && GlobalParamsManager.getInstance().currentIrModuleList != null && GlobalParamsManager.getInstance().currentIrModuleList.size() >= 5) {
            int position = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
            IRModuleGearModel model = GlobalParamsManager.getInstance().currentIrModuleList.get(position);
            // For treble and mid, progress is an index into Constant.IR_SEEKBAR_ARR_MAX_12, not a
            // value in dB.
            trebleArcSeekBar.setProgress(model.getTreable());
            trebleArcSeekBar.setLabelText(getLabelText(model.getTreable()));
            midArcSeekBar.setProgress(model.getMid());
            midArcSeekBar.setLabelText(getLabelText(model.getMid()));
            midShiftArcSeekBar.setProgress(model.getMid_shift());
            midShiftArcSeekBar.setLabelText(model.getMid_shift() + 200 + "Hz");
        }
    }

    /**
     * 获取文案
     *
     * @param progress position
     * @return str文案
     */
    private String getLabelText(int progress) {
        // progress must be a valid index into the table, or the array access throws. The result is
        // a Double, and it is unboxed for the comparisons below.
        Double value = Constant.IR_SEEKBAR_ARR_MAX_12[progress];
        // A zero entry goes through Double's own string form, which gives "0.0", not "0".
        if (value == 0) {
            return value + "";
        } else if (value > 0) {
            return "+ " + value;
        } else {
            // Negative entries get a spaced minus sign before the absolute value, so an entry of
            // -2.5 shows as "- 2.5"; positive entries show likewise as "+ 2.5".
            return "- " + Math.abs(value);
        }
    }

}
