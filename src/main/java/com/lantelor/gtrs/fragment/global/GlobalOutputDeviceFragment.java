/*
 * Three rows choose an output target, and a toggle sets output_device_switch in the shared global
 * params model. currentIndex remembers the selected row so that a toggle press can recompute the
 * settings. switchSoundCardMixer maps the row to output_mode: headset row 0 gives mode 1, guitar
 * amplifier row 1 gives mode 0, and sound card mixer row 2 gives mode 2. For rows 0 and 2, cab_sw
 * follows the toggle, and row 1 forces it to 0. setViewData maps the model back to a row on
 * creation and on bus event 105.
 */
package com.lantelor.gtrs.fragment.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalOutputDeviceFragment extends Fragment
        implements View.OnClickListener {

    LinearLayout headsetView, guitarAmplifierView, soundCardMixerView;
    Button switchBtn;
    /**
     * Starts at 0 and keeps its last value whenever setViewData matches no branch.
     */
    int currentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_output_device, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        headsetView = view.findViewById(R.id.headset_view);
        guitarAmplifierView = view.findViewById(R.id.guitar_amplifier_view);
        soundCardMixerView = view.findViewById(R.id.sound_card_mixer_view);
        switchBtn=view.findViewById(R.id.switchBtn);
        initListener();
        initData();
    }

    private void initData() {
        setViewData();
    }

    private void initListener() {
        headsetView.setOnClickListener(this);
        guitarAmplifierView.setOnClickListener(this);
        soundCardMixerView.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.guitar_amplifier_view:
                resetAllViews();
                guitarAmplifierView.setSelected(true);
                // currentIndex must be set before switchSoundCardMixer reads it.
                currentIndex = 1;
                switchSoundCardMixer();
                break;
            case R.id.headset_view:
                resetAllViews();
                headsetView.setSelected(true);
                currentIndex = 0;
                switchSoundCardMixer();
                break;
            case R.id.sound_card_mixer_view:
                resetAllViews();
                soundCardMixerView.setSelected(true);
                currentIndex = 2;
                switchSoundCardMixer();
                break;
            case R.id.switchBtn:
                // A toggle press keeps the current row and resends the settings with the new
                // switch state.
                switchBtn.setSelected(!switchBtn.isSelected());
                switchSoundCardMixer();
                break;
            default:
                break;
        }

    }

    private void switchSoundCardMixer() {
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null)
            return;
        // The switch state is written first, then read back as flag for the cab_sw choice below.
        GlobalParamsManager.getInstance().currentGlobalParamsModel.setOutput_device_switch(switchBtn.isSelected() ? 1 : 0);
        int flag=GlobalParamsManager.getInstance().currentGlobalParamsModel.getOutput_device_switch();
        switch (currentIndex){
            case 0:
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setOutput_mode(1);
                // Example: headset row with the switch on gives output_mode 1 and cab_sw 1. With
                // the switch off, cab_sw is 0.
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setCab_sw(flag==1?1:0);
                break;
            case 1:
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setOutput_mode(0);
                // The amplifier row ignores the switch, and cab_sw is always 0.
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setCab_sw(0);
                break;
            case 2:
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setOutput_mode(2);
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setCab_sw(flag==1?1:0);
                break;
        }
        // The whole model is saved on every change, even when currentIndex matches no case.
        GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
    }

    private void setViewData() {
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null)
            return;
        int outputMode = GlobalParamsManager.getInstance().currentGlobalParamsModel.getOutput_mode();
        int cabSw = GlobalParamsManager.getInstance().currentGlobalParamsModel.getCab_sw();
        //开关
        switchBtn.setSelected(GlobalParamsManager.getInstance().currentGlobalParamsModel.getOutput_device_switch()==1);
        // The headset row matches mode 1 with cab_sw 0 or 1, the amplifier row only mode 0 with
        // cab_sw 0, and the mixer row mode 2 with cab_sw 0 or 1. Any other pair leaves the rows
        // and currentIndex unchanged.
        if (outputMode == 1 && cabSw == 1 ||
                outputMode == 1 && cabSw == 0) {
            resetAllViews();
            headsetView.setSelected(true);
            currentIndex = 0;

        } else if (outputMode == 0 && cabSw == 0 ||
                outputMode == 0 && cabSw == 0) {
            resetAllViews();
            guitarAmplifierView.setSelected(true);
            currentIndex = 1;

        } else if (outputMode == 2 && cabSw == 1 ||
                outputMode == 2 && cabSw == 0) {
            resetAllViews();
            soundCardMixerView.setSelected(true);
            currentIndex = 2;
        }

    }

    /**
     * Clears only the three rows. The toggle button keeps its own state.
     */
    private void resetAllViews(){
        headsetView.setSelected(false);
        guitarAmplifierView.setSelected(false);
        soundCardMixerView.setSelected(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event) {
        // Only event type 105 refreshes the rows and the toggle.
        switch (event.type) {
            case 105:
                setViewData();
                break;
            default:
                break;
        }
    }
}
