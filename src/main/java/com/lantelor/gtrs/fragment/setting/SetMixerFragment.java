/*
 * Shows four mixer sliders (BLE, OTG, guitar and total) bound to the mixer model held by
 * GlobalParamsManager. Dragging a slider writes each new value into that shared model. Releasing
 * the slider passes the whole model to GBleController, so one send carries all four levels. The
 * fragment stays registered with EventBus from onCreate to onDestroy and repaints the sliders when
 * a MixerModel event arrives on the main thread. The close icon only posts a SettingActionEvent
 * and leaves the closing to its subscriber.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.mixer.MixerModel;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.mixer.MixerSeekBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetMixerFragment extends Fragment implements View.OnClickListener {

    private MixerSeekBarView msbBle, msbOtg, msbGuitar, msbTotalVolume;
    private ImageView closeIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_mixer, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        closeIv = view.findViewById(R.id.close_iv);
        msbBle = view.findViewById(R.id.msb_ble);
        msbOtg = view.findViewById(R.id.msb_otg);
        msbGuitar = view.findViewById(R.id.msb_guitar);
        msbTotalVolume = view.findViewById(R.id.msb_total_vol);
        msbBle.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbOtg.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbGuitar.setSeekBarThumb(R.mipmap.mixer_sb_btn_gray);
        msbTotalVolume.setSeekBarThumb(R.mipmap.mixer_sb_btn_red);

        initListener();
        // Runs after the listeners are attached and fills the sliders from the shared model, so a
        // recreated view shows the levels last stored.
        initData();
    }

    private void initData() {
        setViewData(GlobalParamsManager.getInstance().mixerParamsModel);
    }

    private void initListener() {
        closeIv.setOnClickListener(this);
        // onChangedSeekBar only updates memory and onStopTrackingTouch does the sending, so a drag
        // produces no BLE traffic until the finger lifts, and then exactly one command.
        msbBle.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int vol) {
                GlobalParamsManager.getInstance().mixerParamsModel.setBle_vol(vol);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });

        msbOtg.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int vol) {
                GlobalParamsManager.getInstance().mixerParamsModel.setOtg_vol(vol);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });

        msbGuitar.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int vol) {
                GlobalParamsManager.getInstance().mixerParamsModel.setGuitar_vol(vol);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });

        msbTotalVolume.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int vol) {
                GlobalParamsManager.getInstance().mixerParamsModel.setTotal_vol(vol);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });
    }

    /**
     * Sends the shared model itself, so the command holds whatever all four listeners last stored,
     * not just the slider that was released.
     */
    private void sendBleCmd() {
        GBleController.getInstance().setMixerParams(GlobalParamsManager.getInstance().mixerParamsModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // This fragment does not remove itself; whatever subscribes to SettingActionEvent
                // decides what the true flag does.
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the fragment's lifetime rather than the view's, so events can
        // arrive before onCreateView has set the slider fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMixerVolume(MixerModel model) {
        // Drops the event when the sliders are still null (view not yet inflated), which would
        // otherwise throw in setViewData.
        if (model != null && msbBle != null && msbOtg != null && msbGuitar != null && msbTotalVolume != null)
            setViewData(model);
    }

    private void setViewData(MixerModel model) {
        msbBle.setProgress(model.getBle_vol());
        msbOtg.setProgress(model.getOtg_vol());
        msbGuitar.setProgress(model.getGuitar_vol());
        msbTotalVolume.setProgress(model.getTotal_vol());
    }
}
