/*
 * Runs the tuner screen: it switches the device tuner on while the screen is visible and off when
 * paused, shows live pitch readings, and lets the user step the reference frequency. Every setting
 * goes through the shared global params model: a field is set on it and the whole model is saved
 * with GBleController. onResume registers with EventBus and schedules the switch-on write 500 ms
 * later. onPause unregisters, cancels that pending write and writes tune_sw 0. While registered,
 * TunerModel events drive the needle, frequency and note label. BLE connection events either
 * re-run the delayed switch-on or clear the display.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.tuner.TunerModel;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.widget.set.TunerSoundView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetTunerFragment extends Fragment implements View.OnClickListener {

    private ImageButton voiceBtn, hzDown, hzUp;
    private TunerSoundView tunerSoundView;
    private TextView hzTv, toneLabel;

    /**
     * Indexed directly by the device's tone value: 0 shows "off", and 13 entries make 0 to 12 the
     * valid range.
     */
    private String[] tones = {"off", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#"};
    /**
     * currentHz is an offset added to lowHz for display; the buttons keep user steps within 0..10,
     * which shows 435Hz to 445Hz.
     */
    private int lowHz = 435, currentHz = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_tuner, container, false);
        initView(view);
        return view;
    }

    /**
     * Held in a field so onPause can cancel this exact instance with removeCallbacks.
     */
    private final Runnable tunerOnTask = () -> {
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_sw(1);
            GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
        }
    };

    private void initBluetooch() {
        // Each call posts again, so repeated connection events can queue several runs;
        // removeCallbacks in onPause clears every pending post of this Runnable.
        getView().postDelayed(tunerOnTask, 500);
    }

    private void initView(View view) {
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        voiceBtn = view.findViewById(R.id.voiceBtn);
        hzDown = view.findViewById(R.id.hzDown);
        hzUp = view.findViewById(R.id.hzUp);
        tunerSoundView = view.findViewById(R.id.tunerSoundView);
        hzTv = view.findViewById(R.id.hzTv);
        toneLabel = view.findViewById(R.id.toneLabel);
        // Stays disabled when no global model exists, because setHz is then never called; hzUp
        // remains enabled at offset 0.
        hzDown.setEnabled(false);
        voiceBtn.setOnClickListener(this);
        hzDown.setOnClickListener(this);
        hzUp.setOnClickListener(this);
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            currentHz = GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_hz();
            // Passing true writes the stored value back and saves it to the device even though it
            // was just read from the model.
            setHz(currentHz, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
            case R.id.voiceBtn:
                sendVoiceState(v);
                break;
            case R.id.hzDown:
                // The pre-decrement changes currentHz before setHz assigns it again; the button
                // enabled states stop it leaving 0..10.
                setHz(--currentHz, true);
                break;
            case R.id.hzUp:
                setHz(++currentHz, true);
                break;
        }
    }

    private void sendVoiceState(View v) {
        // Reads the state before toggling: an unselected button becomes selected and sends 2, a
        // selected one becomes unselected and sends 1.
        boolean iSelected = v.isSelected();
        v.setSelected(!iSelected);
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_state(iSelected ? 1 : 2);
            GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
        EventBus.getDefault().register(this);
        // Clears any stale reading before the tuner is switched on again.
        resetSoundView();
        initBluetooch();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("onPause");
        EventBus.getDefault().unregister(this);
        if (getView() != null) {
            getView().removeCallbacks(tunerOnTask);
        }
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_sw(0);
            GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTunerData(TunerModel model) {
        LogUtils.e(GsonUtils.toJson(model));
        // Only 1 counts as an active reading; any other value clears the needle and label.
        if (model.getIsTunering() == 1) {
            fixData(model);
        } else {
            resetSoundView();
        }
    }

    private void resetSoundView() {
        tunerSoundView.refresh(100);
        toneLabel.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent event) {
        // State 2 re-runs the delayed switch-on, state 0 clears the display, and any other state
        // is ignored.
        if (event.state == 2) {
            initBluetooch();
        } else if (event.state == 0) {
            resetSoundView();
        }
    }

    private void fixData(TunerModel model) {
        setCent(model.getCent());
        // False so a device-reported frequency updates the text and buttons without being saved
        // back to the device.
        setHz(model.getHz(), false);
        setToneLabel(model.getTone());
    }

    private void setToneLabel(int tone) {
        // An out-of-range tone leaves the previous label showing instead of indexing past the
        // array.
        if (tone >= 0 && tone <= tones.length - 1)
            toneLabel.setText(tones[tone]);
    }

    private void setHz(int hz, boolean isUserSend) {
        currentHz = hz;
        hzTv.setText((lowHz + hz) + "Hz");
        // Enabling from the new value keeps the buttons in step with device-reported values too.
        hzUp.setEnabled(hz < 10);
        hzDown.setEnabled(hz > 0);
        if(isUserSend) {
            if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setTune_hz(currentHz);
                GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
            }
        }
    }

    private void setCent(int cent) {
        // Centres the reading on 16 and halves it, rounding away from 16: cent 11 gives -2.5
        // floored to -3, cent 21 gives 2.5 ceiled to 3, and cent 16 gives 0.
        double result = cent < 16
                ? Math.floor((cent - 16) / 2f)
                : Math.ceil((cent - 16) / 2f);
        // Clamps to the needle's range: cent 0 gives -8, which is shown as -7, and cent 40 gives
        // 12, which is shown as 7.
        result = Math.max(-7d, Math.min(7d, result));
        tunerSoundView.refresh((int) result);
    }
}
