/*
 * Drives a tuner screen that shows a reference pitch offset, toggles the tuner sound and moves a
 * needle from tuner readings posted on the event bus. All settings live in the shared global
 * params model from GlobalParamsManager, and every change is written back through
 * GBleController.saveGlobalParams. onResume sets tune_sw to 1 when it is not already 1, and
 * onPause sets it to 0. A command message of type 105 that finds tune_sw at 0 closes the screen.
 * Each TunerModel reading sets the needle from its cent value and the label from its tone index.
 */
package com.lantelor.gtrs.activity.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.tuner.TunerModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.widget.set.TunerSoundView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetTunerActivity extends BaseMainActivity {

    private ImageButton voiceBtn;       //启用按钮
    private ImageButton hzDown;         //hz降低按钮
    private ImageButton hzUp;           //hz提高按钮
    private TunerSoundView tunerSoundView;
    private TextView hzTv;
    private TextView toneLabel;
    /**
     * Indexed directly by the tone value of a reading, so index 0 shows "off"; setToneLabel
     * ignores values outside 0..12.
     */
    private String tones[] = {
            "off", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#"
    };

    /**
     * Base of the displayed pitch: the label shows lowHz plus the offset, so offsets 0..10 read
     * 435Hz..445Hz.
     */
    private int lowHz = 435;
    /**
     * Holds the offset from lowHz, not an absolute frequency; this is the value stored as tune_hz.
     */
    private int currentHz = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_tuner;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        voiceBtn = (ImageButton) findViewById(R.id.voiceBtn);
        hzDown = (ImageButton) findViewById(R.id.hzDown);
        hzUp = (ImageButton) findViewById(R.id.hzUp);
        tunerSoundView = (TunerSoundView) findViewById(R.id.tunerSoundView);
        hzTv = (TextView) findViewById(R.id.hzTv);
        toneLabel = (TextView) findViewById(R.id.toneLabel);
        // Starts disabled because the offset starts at 0; setHz recomputes both button states
        // whenever it runs.
        hzDown.setEnabled(false);
        voiceBtn.setOnClickListener(this);
        hzDown.setOnClickListener(this);
        hzUp.setOnClickListener(this);
        // When the model has not loaded yet, the controls keep their defaults until a completed
        // BleInitDataEvent fills them in.
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            currentHz = GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_hz();
            voiceBtn.setSelected(GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_state() == 1);
            setHz(currentHz, true);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.tuner_duck_bg;
    }

    /**
     * Writes tune_sw as 1 or 0 and saves the whole model; does nothing while the model is null.
     */
    private void initBluetooch(boolean b) {
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_sw(b ? 1 : 0);
            GBleController.getInstance().saveGlobalParams(
                    GlobalParamsManager.getInstance().currentGlobalParamsModel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.hzDown:
                // The pre-decrement updates the field before setHz stores it again; setHz disables
                // the buttons at 0 and 10, which bounds the offset reached by clicks.
                setHz(--currentHz, true);
                        break;
            case R.id.hzUp:
                setHz(++currentHz, true);
                        break;
            case R.id.voiceBtn:
                sendVoiceState(v);
                        break;
            default:
                        break;
        }

    }

    /**
     * Reads the selection before flipping it. Turning on (was unselected) writes tune_state 1 and
     * turning off writes 2, matching initView, which selects the button only when tune_state is 1.
     */
    private void sendVoiceState(View v) {
        boolean select = v.isSelected();
        v.setSelected(!select);
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_state(select ? 2 : 1);
            GBleController.getInstance().saveGlobalParams(
                    GlobalParamsManager.getInstance().currentGlobalParamsModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any needle position and label left from before the screen was hidden.
        resetSoundView();
        if(GlobalParamsManager.getInstance().currentGlobalParamsModel != null){
            // Saves only when tune_sw is not already 1, so a resume with the switch already on
            // sends nothing.
            if(GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_sw() != 1) {
                initBluetooch(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause clears tune_sw, whether or not the model changed.
        initBluetooch(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTunerData(TunerModel tunerModel) {
        LogUtils.e(GsonUtils.toJson(tunerModel));
        // Only a reading flagged with isTunering 1 moves the needle; any other value resets the
        // view.
        if (tunerModel.getIsTunering() == 1) {
            fixData(tunerModel);
        } else {
            resetSoundView();
        }
    }

    /**
     * Shared reset used on resume, on readings that are not tuning, and on a connection state of
     * 0.
     */
    private void resetSoundView() {
        tunerSoundView.refresh(100);
        toneLabel.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent stateEvent) {
        // The first test can never decide the result, so this resets only for state 0.
        if (stateEvent.state != 2 && stateEvent.state == 0) {
            resetSoundView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent bleInitDataEvent) {
        // Turns the tuner switch on and reloads offset and sound state from the model, again
        // sending the offset to the device through setHz.
        if(bleInitDataEvent.isComplete){
            initBluetooch(true);
            currentHz = GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_hz();
            voiceBtn.setSelected(GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_state() == 1);
            setHz(currentHz, true);
        }

    }


    /**
     * 返回数据
     * @param bleCmdMsgEvent
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent bleCmdMsgEvent) {
        // Ignores every type but 105 and returns while the model is null; closes the screen once
        // tune_sw reads 0.
        if (bleCmdMsgEvent.type == 105) {
            if(GlobalParamsManager.getInstance().currentGlobalParamsModel == null) return;
            if (GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_sw() == 0) {
                finish();
            }

        }
    }

    private void fixData(TunerModel tunerModel) {
        setCent(tunerModel.getCent());
        setToneLabel(tunerModel.getTone());
    }

    private void setToneLabel(int tone) {
        if (tone >= 0 && tone <= tones.length - 1) {
            toneLabel.setText(tones[tone]);
        }
    }

    private void setHz(int hz, boolean sendToGTRS) {
        currentHz = hz;
        // Java adds lowHz and hz as ints before joining the text, so hz 3 shows "438Hz".
        hzTv.setText(lowHz + hz + "Hz");
        hzUp.setEnabled(hz < 10);
        hzDown.setEnabled(hz > 0);
        // Every call shown here passes true, so each offset change is saved to the device.
        if (sendToGTRS) {
            if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_hz(currentHz);
                GBleController.getInstance().saveGlobalParams(
                        GlobalParamsManager.getInstance().currentGlobalParamsModel);
            }
        }
    }

    /**
     * Turns a cent reading into a needle angle step from -7 to 7. Cents 1..31 go in pairs per
     * step, 15..17 give the centre 0, and any other value falls to -7. Example: cent 20 gives 2,
     * and cent 16 gives 0.
     */
    private void setCent(int cent) {
        int degree = -7;
        switch (cent) {
            case 1:
            case 2:
                degree = -7;
                break;
            case 3:
            case 4:
                degree = -6;
                break;
            case 5:
            case 6:
                degree = -5;
                break;
            case 7:
            case 8:
                degree = -4;
                break;
            case 9:
            case 10:
                degree = -3;
                break;
            case 11:
            case 12:
                degree = -2;
                break;
            case 13:
            case 14:
                degree = -1;
                break;
            case 15:
            case 16:
            case 17:
                degree = 0;
                break;
            case 18:
            case 19:
                degree = 1;
                break;
            case 20:
            case 21:
                degree = 2;
                break;
            case 22:
            case 23:
                degree = 3;
                break;
            case 24:
            case 25:
                degree = 4;
                break;
            case 26:
            case 27:
                degree = 5;
                break;
            case 28:
            case 29:
                degree = 6;
                break;
            case 30:
            case 31:
                degree = 7;
                break;
            default:
                degree = -7;
                break;
        }
        tunerSoundView.refresh(degree);
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        // Pairs each highlighted view id with its help text; only the sound button and the pitch
        // label are listed.
        List<HelpEntity> list = new ArrayList<>();
        list.add(new HelpEntity(R.id.voiceBtn, getString(R.string.help_tuner_vol_swich)));
        list.add(new HelpEntity(R.id.hzTv, getString(R.string.help_tuner_hz)));
        return list;
    }

}
