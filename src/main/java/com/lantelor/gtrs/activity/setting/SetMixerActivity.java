/*
 * Shows four mixer sliders and two USB-mode toggles for the connected device. Moving a slider only
 * changes a local MixerModel copy. A handler loop calls sendBleCmd every 200 ms; it copies the
 * local values into GlobalParamsManager's shared model and sends them over BLE only when they
 * differ, so a drag sends at most one command per tick. A double tap resets one slider to 60 and
 * sends at once. Values pushed by the device arrive as EventBus events and overwrite both the
 * local copy and the sliders.
 */
package com.lantelor.gtrs.activity.setting;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.mixer.MixerModel;
import com.lantelor.gtrs.event.BleUsbModeEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ClickUtils;
import com.lantelor.gtrs.widget.mixer.MixerSeekBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetMixerActivity extends BaseMainActivity {

    private ImageView closeIv;
    private MixerSeekBarView msbBle;
    private MixerSeekBarView msbOtg;
    private MixerSeekBarView msbGuitar;
    private MixerSeekBarView msbTotalVolume;
    private TextView switchCompat;
    private TextView switchTotalBtn;


    /**
     * Main-looper handler that runs repeatRunnable; onDestroy clears all of its callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Working copy that the sliders write to; sendBleCmd compares it with the shared model to find
     * unsent changes.
     */
    private MixerModel mixerParamsModel = new MixerModel();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_mixer;
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.mixer_bg;
    }

    @Override
    protected void initView() {
        closeIv = findViewById(R.id.close_iv);
        msbBle = findViewById(R.id.msb_ble);
        msbOtg = findViewById(R.id.msb_otg);
        msbGuitar = findViewById(R.id.msb_guitar);
        msbTotalVolume = findViewById(R.id.msb_total_vol);
        switchCompat = findViewById(R.id.switchBtn);
        switchTotalBtn = findViewById(R.id.switchTotalBtn);
        msbBle.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbOtg.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbGuitar.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbTotalVolume.setSeekBarThumb(R.mipmap.mixer_sb_btn_red);
        // Starts the 200 ms send loop, which then reschedules itself from repeatRunnable.
        handler.postDelayed(repeatRunnable, 200);
    }

    @Override
    protected void initListener() {
        closeIv.setOnClickListener(this);
        msbBle.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int progress) {
                // Only the local copy changes here; the next tick of repeatRunnable sends it, and
                // onStopTrackingTouch adds no extra send.
                if (mixerParamsModel.getBle_vol() != progress)
                    mixerParamsModel.setBle_vol(progress);
            }

            @Override
            public void onStopTrackingTouch() {
            }
        });

        msbOtg.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int progress) {
                if (mixerParamsModel.getOtg_vol() != progress) {
                    mixerParamsModel.setOtg_vol(progress);
                }
            }

            @Override
            public void onStopTrackingTouch() {
            }
        });

        msbGuitar.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int progress) {
                if (mixerParamsModel.getGuitar_vol() != progress) {
                    mixerParamsModel.setGuitar_vol(progress);
                }
            }

            @Override
            public void onStopTrackingTouch() {
            }
        });

        msbTotalVolume.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int progress) {
                if (mixerParamsModel.getTotal_vol() != progress) {
                    mixerParamsModel.setTotal_vol(progress);
                }
            }

            @Override
            public void onStopTrackingTouch() {
            }
        });

        msbBle.setOnClickListener(DoubleClick);
        msbOtg.setOnClickListener(DoubleClick);
        msbGuitar.setOnClickListener(DoubleClick);
        msbTotalVolume.setOnClickListener(DoubleClick);

        // Each toggle flips its own state and sends both current states together, so the device
        // always gets the pair.
        switchCompat.setOnClickListener(view -> {
            switchCompat.setSelected(!switchCompat.isSelected());
            GBleController.getInstance().switchUsbModel(switchCompat.isSelected(),switchTotalBtn.isSelected());
        });
        switchTotalBtn.setOnClickListener(view -> {
            switchTotalBtn.setSelected(!switchTotalBtn.isSelected());
            GBleController.getInstance().switchUsbModel(switchCompat.isSelected(),switchTotalBtn.isSelected());

        });
    }

    @Override
    protected void initData() {
        // Filling the local copy from the shared model leaves the two equal, so the loop has
        // nothing to send until a slider moves.
        setViewData(GlobalParamsManager.getInstance().mixerParamsModel);
        // switchCompat is selected when usbModel is 1 and switchTotalBtn when totalVolModel is 0;
        // onReceivedUsbMode keeps the same mapping for device updates.
        switchCompat.setSelected(GlobalParamsManager.getInstance().usbModel == 1);
        switchTotalBtn.setSelected(GlobalParamsManager.getInstance().totalVolModel == 0);
    }

    /**
     * When the multi-click triggers, the tapped slider resets to 60. The value goes into the view
     * and the local copy, and is then sent.
     */
    ClickUtils.OnMultiClickListener DoubleClick = new ClickUtils.OnMultiClickListener(2) {
        @Override
        public void onBeforeTriggerClick(View v, int count) {
        }

        @Override
        public void onTriggerClick(View view) {
            // Sending directly here skips the wait for the next tick; if the tapped slider was
            // already at 60, sendBleCmd finds no difference and sends nothing.
            switch (view.getId()) {
                case R.id.msb_ble:
                    msbBle.setProgress(60);
                    mixerParamsModel.setBle_vol(60);
                    break;
                case R.id.msb_otg:
                    msbOtg.setProgress(60);
                    mixerParamsModel.setOtg_vol(60);
                    break;

                case R.id.msb_guitar:
                    msbGuitar.setProgress(60);
                    mixerParamsModel.setGuitar_vol(60);
                    break;

                case R.id.msb_total_vol:
                    msbTotalVolume.setProgress(60);
                    mixerParamsModel.setTotal_vol(60);
                    break;
            }
            sendBleCmd();
        }
    };

    /**
     * Any difference in the four volumes copies all four into the shared model and sends it whole,
     * so the next call finds them equal and stays silent; moving only guitar from 40 to 55 sends
     * once, with the other three unchanged.
     */
    private void sendBleCmd() {
        boolean isSame = mixerParamsModel.getBle_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getBle_vol()
                && mixerParamsModel.getOtg_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getOtg_vol()
                && mixerParamsModel.getGuitar_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getGuitar_vol()
                && mixerParamsModel.getTotal_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getTotal_vol();
        if (!isSame) {
            GlobalParamsManager.getInstance().mixerParamsModel.setBle_vol(mixerParamsModel.getBle_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setOtg_vol(mixerParamsModel.getOtg_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setGuitar_vol(mixerParamsModel.getGuitar_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setTotal_vol(mixerParamsModel.getTotal_vol());
            GBleController.getInstance().setMixerParams(GlobalParamsManager.getInstance().mixerParamsModel);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close_iv)
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMixerVolume(MixerModel mixerModel) {
        // The event is ignored when it is null or when any slider has not yet been found.
        if (mixerModel != null
                && msbBle != null
                && msbOtg != null
                && msbGuitar != null
                && msbTotalVolume != null) {
            // The local copy takes the device's values too, so a change the loop has not yet sent
            // is replaced by what the device reported.
            setViewData(mixerModel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUsbMode(BleUsbModeEvent usbMode) {
        switchCompat.setSelected(usbMode.model == 1);
        switchTotalBtn.setSelected(usbMode.totalModel == 0);
    }

    // Pushes pending volume changes to the device every 200 ms
    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendBleCmd();
            // Reschedules itself after each send, so the loop keeps running until onDestroy
            // removes it from the handler.
            handler.postDelayed(this, 200);
        }
    };

    /**
     * The local copy is written before the sliders, so if setProgress reports back through
     * onChangedSeekBar, the value already matches and the listener's != check skips it.
     */
    private void setViewData(MixerModel mixerModel) {
        mixerParamsModel.setBle_vol(mixerModel.getBle_vol());
        mixerParamsModel.setOtg_vol(mixerModel.getOtg_vol());
        mixerParamsModel.setGuitar_vol(mixerModel.getGuitar_vol());
        mixerParamsModel.setTotal_vol(mixerModel.getTotal_vol());

        msbBle.setProgress(mixerModel.getBle_vol());
        msbOtg.setProgress(mixerModel.getOtg_vol());
        msbGuitar.setProgress(mixerModel.getGuitar_vol());
        msbTotalVolume.setProgress(mixerModel.getTotal_vol());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, which ends the repeatRunnable
        // loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        // Pairs each slider's view id with its help text for the help guide.
        List<HelpEntity> helpGuideList = new ArrayList<>();
        helpGuideList.add(new HelpEntity(R.id.msb_ble, getString(R.string.help_music_playing_blue)));
        helpGuideList.add(new HelpEntity(R.id.msb_otg, getString(R.string.help_music_playing_usb)));
        helpGuideList.add(new HelpEntity(R.id.msb_guitar, getString(R.string.help_music_playing_guitar)));
        helpGuideList.add(new HelpEntity(R.id.msb_total_vol, getString(R.string.help_music_playing_master)));
        return helpGuideList;
    }
}
