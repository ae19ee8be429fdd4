/*
 * Drives the looper panel: record, play, stop, sync and delete buttons, a volume seek bar with a
 * text readout, and a progress view. The LooperModel is shared through SetLooperDataManager.
 * Button handlers set its mode and call send, which pushes it through
 * GBleController.setLooperModule when a device is connected and otherwise resets everything
 * locally to mode 0. Device updates come back through dataChange, which enables play and stop,
 * syncs the buttons and volume, and draws recording or playback progress. EventBus connection
 * events attach and detach that callback, and registration lasts from onCreate to onDestroy.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.looper.LooperModel;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.SetLooperDataManager;
import com.lantelor.gtrs.widget.set.VoiceChangeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetLooperFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SetLooperDataManager.DataChange {

    private Button btn_record;
    private Button btn_play;
    private Button btn_stop;
    private Button btn_sync;
    private Button btn_del;
    private ImageView close_iv;
    private SeekBar seekBar;
    private TextView vol_size;
    private VoiceChangeView voiceView;
    /**
     * Set on the first dataChange and cleared on disconnect, so the buttons and volume are synced
     * from the device once per connection.
     */
    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_looper, container, false);
        initView(rootView);
        initListener();

        // Set before the view is returned. It is cleared again in onDestroyView and on disconnect.
        SetLooperDataManager.getInstance().setDataCallBack(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, because initData disables buttons found there.
        initData();
    }

    private void initData() {
        LooperModel looperModel = SetLooperDataManager.getInstance().looperModel;
        // On the first open, a default model is created (mode 0, volume 50) and stored in the
        // manager so later handlers can use it without null checks. Play and stop stay disabled
        // until dataChange enables them.
        if (looperModel == null) {
            looperModel = initLooper();
            SetLooperDataManager.getInstance().looperModel = looperModel;

            btn_play.setEnabled(false);
            btn_stop.setEnabled(false);
        }
        // Only the text is set here; the seek bar moves only when dataChange calls setProgress.
        vol_size.setText(String.valueOf(looperModel.getLooperVol()));
    }

    private LooperModel initLooper() {
        LooperModel looperModel = new LooperModel();
        looperModel.setMode(0);
        looperModel.setLooperVol(50);
        return looperModel;
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        btn_record.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_stop.setOnClickListener(this);
        btn_sync.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 初始化控件引用
     */
    private void initView(View rootView) {
        btn_record = rootView.findViewById(R.id.btn_record);
        btn_play = rootView.findViewById(R.id.btn_play);
        btn_stop = rootView.findViewById(R.id.btn_stop);
        btn_sync = rootView.findViewById(R.id.btn_sync);
        btn_del = rootView.findViewById(R.id.btn_del);
        close_iv = rootView.findViewById(R.id.close_iv);
        seekBar = rootView.findViewById(R.id.seekBar);
        vol_size = rootView.findViewById(R.id.vol_size);
        voiceView = rootView.findViewById(R.id.voiceView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:  //删除录音
                delAction();
                break;
            case R.id.btn_play:     //播放
                startPlay();
                break;
            case R.id.btn_record:   //录音
                startRecord();
                break;
            case R.id.btn_stop:     //停止
                stopAction();
                break;
            case R.id.btn_sync:     //同步
                // Sync only flips its own selected look; it sets no mode and sends nothing.
                v.setSelected(!v.isSelected());
                break;

            case R.id.close_iv:
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
        }
    }

    /**
     * Mode 5 is sent, then resetBtn(true) clears all three buttons, because stop receives the
     * inverted flag false.
     */
    private void delAction() {
        btn_play.setEnabled(false);
        btn_stop.setEnabled(false);
        voiceView.setData(0, 0);
        SetLooperDataManager.getInstance().looperModel.setMode(5);
        send();

        resetBtn(true);
    }

    private void stopAction() {
        // Tapping an already selected stop only deselects it locally. Otherwise mode 4 is sent and
        // resetBtn(false) leaves stop as the only selected button.
        if (btn_stop.isSelected()) {
            btn_stop.setSelected(false);
        } else {
            SetLooperDataManager.getInstance().looperModel.setMode(4);
            send();

            resetBtn(false);
        }
    }

    private void resetBtn(boolean isSelected) {
        // The flag is inverted for stop: resetBtn(true) leaves stop unselected and resetBtn(false)
        // selects it.
        btn_stop.setSelected(!isSelected);
        btn_record.setSelected(false);
        btn_play.setSelected(false);
        voiceView.setData(0, 0);
    }

    private void startPlay() {
        // A second tap on play while record is also selected is ignored. Play alone switches to
        // mode 4 and deselects play, while an unselected play starts mode 2 with play as the only
        // selected button.
        if (btn_play.isSelected()) {
            if (btn_record.isSelected()) {
                return;
            }

            SetLooperDataManager.getInstance().looperModel.setMode(4);
            btn_play.setSelected(false);
        } else {
            SetLooperDataManager.getInstance().looperModel.setMode(2);
            btn_record.setSelected(false);
            btn_stop.setSelected(false);
            btn_play.setSelected(true);
        }
        send();
    }

    private void startRecord() {
        // Acts only when record is not selected, so repeat taps send nothing. It chooses mode 3
        // while play is selected and mode 1 otherwise.
        if (!btn_record.isSelected()) {
            btn_stop.setSelected(false);
            if (btn_play.isSelected()) {
                SetLooperDataManager.getInstance().looperModel.setMode(3);
            } else {
                SetLooperDataManager.getInstance().looperModel.setMode(1);
            }
            btn_record.setSelected(true);

            send();
        }
    }

    /**
     * Maps a device mode onto the three buttons: 0 and 5 clear all, 4 stop only, 1 record, 2 play,
     * 3 record and play. Any other value leaves them unchanged.
     */
    private void changeStateByMode(int mode) {
        switch (mode) {
            case 0:
            case 5:
                btn_stop.setSelected(false);
                btn_record.setSelected(false);
                btn_play.setSelected(false);
                break;
            case 4:
                btn_stop.setSelected(true);
                btn_record.setSelected(false);
                btn_play.setSelected(false);
                break;
            case 1:
                btn_stop.setSelected(false);
                btn_record.setSelected(true);
                btn_play.setSelected(false);
                break;
            case 2:
                btn_stop.setSelected(false);
                btn_record.setSelected(false);
                btn_play.setSelected(true);
                break;
            case 3:
                btn_stop.setSelected(false);
                btn_record.setSelected(true);
                btn_play.setSelected(true);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress from dataChange, updating the text and model
        // volume either way. Only a finished drag sends.
        vol_size.setText("" + progress);

        SetLooperDataManager.getInstance().looperModel.setLooperVol(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends once when the drag ends, not on every progress step.
        send();
    }

    private void send() {
        // With no device connected, nothing is sent; all three buttons are cleared and the model
        // goes back to mode 0.
        if (GBleController.getInstance().isConnectedBleDevice()) {
            GBleController.getInstance().setLooperModule();
        } else {    //未连接，重置状态
            btn_stop.setSelected(false);
            btn_play.setSelected(false);
            btn_record.setSelected(false);
            SetLooperDataManager.getInstance().looperModel.setMode(0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent event) {
        // State 0 is handled as a disconnect: the callback is dropped and the panel reset. Every
        // other state re-attaches this fragment as the callback.
        if (event.state == 0) {
            isInit = false;
            // 断联
            SetLooperDataManager.getInstance().setDataCallBack(null);
            voiceView.setData(0, 0);
            btn_stop.setSelected(false);
            btn_play.setSelected(false);
            btn_record.setSelected(false);
            btn_play.setEnabled(false);
            btn_stop.setEnabled(false);

        } else {
            // 已连接
            SetLooperDataManager.getInstance().setDataCallBack(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // The callback is cleared before super runs, so no update reaches views being torn down.
        SetLooperDataManager.getInstance().setDataCallBack(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dataChange(LooperModel looperModel) {
        // Any device update enables play and stop, undoing the disabling done by initData,
        // delAction and disconnect.
        btn_play.setEnabled(true);
        btn_stop.setEnabled(true);
        // Only updates with flag 1 overwrite button states and volume.
        if (looperModel.getFlag() == 1) {   //刷新 UI
            changeStateByMode(looperModel.getMode());
            seekBar.setProgress(looperModel.getLooperVol());
        }


        // The first update after creation or reconnection syncs the buttons directly: play is
        // selected for modes 2 and 3, and record for modes 1 and 3.
        if (!isInit) {
            isInit = true;
            btn_play.setSelected(looperModel.getMode() == 2 || looperModel.getMode() == 3);
            btn_record.setSelected(looperModel.getMode() == 1 || looperModel.getMode() == 3);
            seekBar.setProgress(looperModel.getLooperVol());
        }

        if (btn_play.isSelected()) {
            // Playback progress is countTick divided by totalTime in float; for example, 500 of
            // 2000 gives 0.25. The style is 3 when record is also selected, otherwise 2.
            voiceView.setData(looperModel.getCountTick() * 1.0f / looperModel.getTotalTime(), btn_record.isSelected() ? 3 : 2);
        } else {
            if (btn_record.isSelected()) {
                // When only recording, progress is countTick / 1000 / 80; for example, 40000 gives
                // 0.5, drawn with style 1.
                voiceView.setData((float) (looperModel.getCountTick() / 1000f / 80), 1);
            }
        }

    }


}
