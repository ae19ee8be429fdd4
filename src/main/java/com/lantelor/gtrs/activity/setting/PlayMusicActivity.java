/*
 * Shows a four-slider mixer (ble, otg, guitar and total volume) plus two mode toggles and forwards
 * changes to the device through GBleController. Slider moves only update the local
 * mixerParamsModel; while the screen is resumed, repeatRunnable runs every 200 ms on the main
 * looper, and sendBleCmd copies the local values into the shared GlobalParamsManager model and
 * sends them when any channel differs. A double click resets a slider to 60 and sends at once.
 * EventBus messages overwrite the sliders and toggles, and each toggle sends both switch states
 * straight away.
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

public class PlayMusicActivity extends BaseMainActivity {
    private ImageView closeIv;
    private MixerSeekBarView msbBle, msbOtg, msbGuitar, msbTotalVolume;
    private TextView switchCompat;
    private TextView switchTotalBtn;

    /**
     * Bound to the main looper, so repeatRunnable and its sendBleCmd run on the UI thread
     * alongside the slider callbacks and need no locking.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Local copy of the slider values; sendBleCmd compares it with the shared model to decide
     * whether a command is needed.
     */
    private MixerModel mixerParamsModel = new MixerModel();

    @Override
    protected void initView() {
        closeIv = findViewById(R.id.close_iv);
        msbBle = findViewById(R.id.msb_ble);
        msbOtg = findViewById(R.id.msb_otg);
        msbGuitar = findViewById(R.id.msb_guitar);
        msbTotalVolume = findViewById(R.id.msb_total_vol);
        switchCompat = findViewById(R.id.switchBtn);
        switchTotalBtn = findViewById(R.id.switchTotalBtn);

        msbBle.setSeekBarThumb(R.mipmap.mixer_sb_btn_blue);
        msbOtg.setSeekBarThumb(R.mipmap.mixer_sb_btn_blue);
        msbGuitar.setSeekBarThumb(R.mipmap.mixer_sb_btn_blue);
        msbTotalVolume.setSeekBarThumb(R.mipmap.mixer_sb_btn_red);
    }

    @Override
    protected void initListener() {
        closeIv.setOnClickListener(this);
        msbBle.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int value) {
                // Only the local model changes here; the value reaches the device on the next 200
                // ms tick of repeatRunnable, so a drag sends at most one command per tick.
                if (mixerParamsModel.getBle_vol() != value) {
                    mixerParamsModel.setBle_vol(value);
                }
            }

            @Override
            public void onStopTrackingTouch() {

            }
        });

        msbOtg.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int value) {
                if (mixerParamsModel.getOtg_vol() != value) {
                    mixerParamsModel.setOtg_vol(value);
                }
            }

            @Override
            public void onStopTrackingTouch() {

            }
        });

        msbGuitar.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int value) {
                if (mixerParamsModel.getGuitar_vol() != value) {
                    mixerParamsModel.setGuitar_vol(value);
                }
            }

            @Override
            public void onStopTrackingTouch() {

            }
        });


        msbTotalVolume.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int value) {
                if (mixerParamsModel.getTotal_vol() != value) {
                    mixerParamsModel.setTotal_vol(value);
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
        // Each toggle flips its own selected state and then sends both states together, so the
        // device always receives the full pair.
        switchCompat.setOnClickListener(view -> {
            switchCompat.setSelected(!switchCompat.isSelected());
            GBleController.getInstance().switchUsbModel(switchCompat.isSelected(), switchTotalBtn.isSelected());
        });

        switchTotalBtn.setOnClickListener(view -> {
            switchTotalBtn.setSelected(!switchTotalBtn.isSelected());
            GBleController.getInstance().switchUsbModel(switchCompat.isSelected(), switchTotalBtn.isSelected());
        });
    }

    @Override
    protected void initData() {
        setViewData(GlobalParamsManager.getInstance().mixerParamsModel);
        // Selection mirrors the stored codes: usbModel 0x01 selects the first toggle and
        // totalVolModel 0x00 the second; onReceivedUsbMode applies the same mapping.
        switchCompat.setSelected(GlobalParamsManager.getInstance().usbModel == 0x01);
        switchTotalBtn.setSelected(GlobalParamsManager.getInstance().totalVolModel == 0x00);
    }

    /**
     * Constructed with a count of 2; onTriggerClick resets the touched slider and its local value
     * to 60, then calls sendBleCmd immediately instead of waiting for the tick.
     */
    ClickUtils.OnMultiClickListener DoubleClick = new ClickUtils.OnMultiClickListener(2) {
        @Override
        public void onBeforeTriggerClick(View v, int triggerCount) {

        }

        @Override
        public void onTriggerClick(View v) {
            switch (v.getId()) {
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

    private void sendBleCmd() {
        // True only when all four channels match the shared model; e.g. local ble 70 against
        // shared 60 makes it false, the shared value becomes 70 and one setMixerParams call
        // follows.
        boolean isEqual = mixerParamsModel.getBle_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getBle_vol()
                && mixerParamsModel.getOtg_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getOtg_vol()
                && mixerParamsModel.getGuitar_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getGuitar_vol()
                && mixerParamsModel.getTotal_vol() == GlobalParamsManager.getInstance().mixerParamsModel.getTotal_vol();

        if (!isEqual) {
            GlobalParamsManager.getInstance().mixerParamsModel.setBle_vol(mixerParamsModel.getBle_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setOtg_vol(mixerParamsModel.getOtg_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setGuitar_vol(mixerParamsModel.getGuitar_vol());
            GlobalParamsManager.getInstance().mixerParamsModel.setTotal_vol(mixerParamsModel.getTotal_vol());

            // The shared model itself is sent, so afterwards both copies hold the same values and
            // later ticks send nothing until a slider changes.
            GBleController.getInstance().setMixerParams(GlobalParamsManager.getInstance().mixerParamsModel);
        }
    }


    /**
     * 接收到当前音量
     * @param mixerModel 调音器模型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMixerVolume(MixerModel mixerModel) {
        // The view checks keep setViewData from running while the sliders are not bound.
        if (mixerModel == null || msbBle == null || msbOtg == null || msbGuitar==null || msbTotalVolume == null) return;
        // Because setViewData also overwrites the local model, the next tick sends these values
        // only if they differ from the shared model.
        setViewData(mixerModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUsbMode(BleUsbModeEvent bleUsbModeEvent) {
        switchCompat.setSelected(bleUsbModeEvent.model == 0x01);
        switchTotalBtn.setSelected(bleUsbModeEvent.totalModel == 0x00);
    }

    /**
     * Copies the four values into the local model and the sliders but not into the shared model,
     * so sendBleCmd can still detect a difference.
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
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.close_iv) {
            this.finish();
        }
    }

    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            sendBleCmd();
            // Reschedules itself, forming a 200 ms loop that lasts until onPause clears the
            // handler.
            handler.postDelayed(repeatRunnable, 200);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the sliders and toggles from the shared state before the loop restarts, so local
        // values from before the pause are replaced first.
        initData();
        handler.postDelayed(repeatRunnable, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears every pending callback on this handler, which stops the send loop while the
        // screen is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.mixer_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playe_music;
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        // Four entries, one per slider, each linking a view id to its help text.
        List<HelpEntity> list = new ArrayList<>();
        list.add(new HelpEntity(R.id.msb_ble, getString(R.string.help_music_playing_blue)));
        list.add(new HelpEntity(R.id.msb_otg, getString(R.string.help_music_playing_usb)));
        list.add(new HelpEntity(R.id.msb_guitar, getString(R.string.help_music_playing_guitar)));
        list.add(new HelpEntity(R.id.msb_total_vol, getString(R.string.help_music_playing_master)));
        return list;
    }
}
