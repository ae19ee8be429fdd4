/*
 * Shows four mixer sliders (BLE, OTG, guitar and total volume) and keeps them in step with the
 * mixer model shared through GlobalParamsManager. While a slider moves, it writes its value into
 * that shared model. When the touch ends, the whole model is sent to the device through
 * GBleController. MixerModel events arriving on the EventBus flow the other way and move the
 * sliders to the received values. The close icon would post a SettingActionEvent asking the
 * settings panel to hide, but initData sets it GONE, so it starts hidden.
 */
package com.lantelor.gtrs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PlayMuiscFragment extends Fragment implements View.OnClickListener{
    private ImageView closeIv;

    private MixerSeekBarView msbBle;
    private MixerSeekBarView msbOtg;
    private MixerSeekBarView msbGuitar;
    private MixerSeekBarView msbTotalVolume;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playe_music,container,false);
        // initView fills every view field and attaches the listeners before the view is returned,
        // so nothing can touch the sliders while those fields are still null.
        initView(view);
        return view;
    }

    private void initView(View view) {
        closeIv = view.findViewById(R.id.close_iv);

        msbBle = view.findViewById(R.id.msb_ble);
        msbOtg = view.findViewById(R.id.msb_otg);
        msbGuitar = view.findViewById(R.id.msb_guitar);
        msbTotalVolume = view.findViewById(R.id.msb_total_vol);

        msbBle.setSeekBarThumb(R.mipmap.mixer_sb_btn_black);
        msbOtg.setSeekBarThumb(R.mipmap.mixer_sb_btn_blue);
        msbGuitar.setSeekBarThumb(R.mipmap.mixer_sb_btn_blue);
        msbTotalVolume.setSeekBarThumb(R.mipmap.mixer_sb_btn_red);

        initListener();
        initData();
    }

    private void initData() {
        closeIv.setVisibility(View.GONE);
    }

    private void initListener(){
        closeIv.setOnClickListener(this);

        msbBle.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int mVolume) {
                // Dragging only updates the shared model and sends nothing, so the device gets one
                // update per gesture instead of one per step.
                GlobalParamsManager.getInstance().mixerParamsModel.setBle_vol(mVolume);
            }

            @Override
            public void onStopTrackingTouch() {
                // The send happens on touch release and carries the full model, so the other three
                // channels' current values are resent along with the one just changed.
                sendBleCmd();
            }
        });

        msbOtg.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int mVolume) {
                GlobalParamsManager.getInstance().mixerParamsModel.setOtg_vol(mVolume);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });

        msbGuitar.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int mVolume) {
                GlobalParamsManager.getInstance().mixerParamsModel.setGuitar_vol(mVolume);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });

        msbTotalVolume.setOnMixerSeekbarActionListener(new MixerSeekBarView.OnMixerSeekbarActionListener() {
            @Override
            public void onChangedSeekBar(int mVolume) {
                GlobalParamsManager.getInstance().mixerParamsModel.setTotal_vol(mVolume);
            }

            @Override
            public void onStopTrackingTouch() {
                sendBleCmd();
            }
        });
    }

    private void  sendBleCmd(){
        // Sends the shared model instance as it stands, including any values another screen has
        // written into it.
        GBleController.getInstance().setMixerParams(GlobalParamsManager.getInstance().mixerParamsModel);
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close_iv){
            // Passing true sets isHide, which SettingFragment.receiveSettingEvent uses to slide
            // out and hide its content panel.
            EventBus.getDefault().post(new SettingActionEvent(true));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs from onCreate to onDestroy, not with the view, so events can arrive
        // before onCreateView or after the view is gone. The null checks in onReceivedMixerVolume
        // exist for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread whatever thread posted the event, which setProgress
     * needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMixerVolume(MixerModel mixerModel){
        if(mixerModel == null){
            return;
        }
        // The slider fields stay null until onCreateView has run, so an event received before then
        // is dropped rather than crashing.
        if(msbBle != null && msbOtg != null && msbGuitar != null && msbTotalVolume != null){
            setViewData(mixerModel);
        }
    }

    private void setViewData(MixerModel mixerModel){
        msbBle.setProgress(mixerModel.getBle_vol());
        msbOtg.setProgress(mixerModel.getOtg_vol());
        msbGuitar.setProgress(mixerModel.getGuitar_vol());
        msbTotalVolume.setProgress(mixerModel.getTotal_vol());
    }
}
