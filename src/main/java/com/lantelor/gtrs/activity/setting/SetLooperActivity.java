/*
 * Drives a device looper from the phone. A touch-down on the record, play, stop or delete button
 * writes a mode number into the shared looper model held by SetLooperDataManager, and that model
 * is sent over BLE. The device's reply comes back through dataChange, which redraws the buttons,
 * the volume slider and a progress animation, so most selected states follow the reply rather than
 * the press. initView registers this screen as the manager's callback and onDestroy removes it.
 * The ValueAnimator counts milliseconds of the current take, and onAnimationUpdate turns each
 * value into a waveform fraction and a seconds label.
 */
package com.lantelor.gtrs.activity.setting;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.looper.LooperModel;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.SetLooperDataManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.widget.set.VoiceChangeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetLooperActivity extends BaseMainActivity implements SeekBar.OnSeekBarChangeListener, SetLooperDataManager.DataChange, ValueAnimator.AnimatorUpdateListener, View.OnTouchListener {


    private Button btn_record;
    private Button btn_play;
    private Button btn_stop;
    private Button btn_sync;
    private Button btn_del;
    private ImageView close_iv;
    private SeekBar seekBar;
    private TextView vol_size;
    private VoiceChangeView voiceView;
    private TextView time;

    /**
     * Length in milliseconds used as the end of the progress animation while in mode 1, so a
     * recording's bar fills at 80000 ms, shown as 80.0s; the other timed modes take their length
     * from the model.
     */
    private final int recordTotalTime = 80000;

    /**
     * Created with no values; dataChange sets its range and duration before each start, and it is
     * cancelled whenever a reply arrives or the mode leaves the timed states.
     */
    private ValueAnimator valueAnimator = ValueAnimator.ofInt();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_looper;
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.home_bg;
    }

    @Override
    protected void initView() {
        // The manager calls dataChange on this screen for each looper reply; the request that
        // triggers the first reply is only sent in initData.
        SetLooperDataManager.getInstance().setDataCallBack(this);
        btn_record = findViewById(R.id.btn_record);
        btn_play = findViewById(R.id.btn_play);
        btn_stop = findViewById(R.id.btn_stop);
        btn_sync = findViewById(R.id.btn_sync);
        btn_del = findViewById(R.id.btn_del);
        close_iv = findViewById(R.id.close_iv);
        seekBar = findViewById(R.id.seekBar);
        vol_size = findViewById(R.id.vol_size);
        voiceView = findViewById(R.id.voiceView);
        time = findViewById(R.id.time);
    }

    @Override
    protected void initListener() {
        // These four act on ACTION_DOWN through onTouch rather than on release.
        btn_record.setOnTouchListener(this);
        btn_play.setOnTouchListener(this);
        btn_stop.setOnTouchListener(this);
        btn_del.setOnTouchListener(this);

        // The sync button only toggles its own selected state; nothing in this class sends it.
        btn_sync.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initData() {
        // Controls start disabled until the first reply; dataChange re-enables the slider, record
        // and delete, and changeBtnState decides play and stop.
        btn_play.setEnabled(false);
        btn_stop.setEnabled(false);
        seekBar.setEnabled(false);
        btn_record.setEnabled(false);
        btn_del.setEnabled(false);
        // Asks the device for its current looper state; the answer arrives through dataChange.
        GBleController.getInstance().getLooperModule();
    }

    private LooperModel initLooper() {
        LooperModel looperModel = new LooperModel();
        looperModel.setMode(0);
        looperModel.setLooperVol(100);
        return looperModel;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.btn_play:
                //播放
                startPlay();
                break;
            case R.id.btn_stop:
                //停止
                stopAction();
                break;
            case R.id.btn_del:
                //删除
                delAction();
                break;
            case R.id.btn_record:
                //录音
                startRecord();
                break;
            case R.id.btn_sync:
                //同步节拍器
                v.setSelected(!v.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Clears the time label and waveform at once, then asks for mode 5.
     */
    private void delAction() {
        time.setText("");
        voiceView.setData(0, 0);
        SetLooperDataManager.getInstance().looperModel.setMode(5);
        send();
        // When the count is 0, the mode-5 button state (play and stop disabled, nothing selected)
        // is applied here without waiting for a reply.
        if (SetLooperDataManager.getInstance().looperModel.getCountTick() == 0) {
            changeBtnState(5);
        }
    }

    private void stopAction() {
        SetLooperDataManager.getInstance().looperModel.setMode(4);
        send();
    }

    /**
     * Clears record and play, and selects stop only when isPlay is false.
     */
    private void resetBtn(boolean isPlay) {
        btn_stop.setSelected(!isPlay);
        btn_record.setSelected(false);
        btn_play.setSelected(false);
    }

    /**
     * Sends only on a change into mode 2, so repeated presses while already in mode 2 send
     * nothing.
     */
    private void startPlay() {
        if (SetLooperDataManager.getInstance().looperModel.getMode() != 2) {
            SetLooperDataManager.getInstance().looperModel.setMode(2);
            send();
        }
    }

    /**
     * A record press depends on the current mode: from 0 or 5 it moves to mode 1 and marks the
     * record button at once; from 2 or 4 it moves to mode 3; in modes 1 and 3 it does nothing.
     */
    private void startRecord() {
        LooperModel looperModel = SetLooperDataManager.getInstance().looperModel;
        if (looperModel.getMode() == 0 || looperModel.getMode() == 5) {
            SetLooperDataManager.getInstance().looperModel.setMode(1);
            btn_record.setSelected(true);
            send();
        } else if (looperModel.getMode() == 2 || looperModel.getMode() == 4) {
            SetLooperDataManager.getInstance().looperModel.setMode(3);
            send();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for each step of a drag and also when dataChange calls setProgress, so the model's
        // volume follows the slider, but nothing is sent here.
        vol_size.setText(progress + "");
        SetLooperDataManager.getInstance().looperModel.setLooperVol(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One send per drag, when the finger lifts, carries the last volume stored above.
        send();
    }

    /**
     * Commands go out only while a BLE device is connected, 100 ms later on the UI thread; the
     * caller has already changed the model's mode.
     */
    private void send() {
        if (GBleController.getInstance().isConnectedBleDevice()) {
            ThreadUtils.runOnUiThreadDelayed(() -> {
                GBleController.getInstance().setLooperModule();
            }, 100);
        } else {
            // Without a connection the press is undone locally: all three buttons lose their
            // selection and the model returns to mode 0, so the next record press starts a new
            // mode-1 recording.
            btn_stop.setSelected(false);
            btn_play.setSelected(false);
            btn_record.setSelected(false);
            SetLooperDataManager.getInstance().looperModel.setMode(0);
        }
    }

    @Override
    protected void disconnectDialogDismiss() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent connectionState) {
        // On connection state 0 the animation stops, labels and selections clear, and play and
        // stop stay disabled until a later reply enables them.
        if (connectionState.state == 0) {
            valueAnimator.cancel();
            voiceView.setData(0, 0);
            btn_stop.setSelected(false);
            btn_play.setSelected(false);
            btn_record.setSelected(false);
            btn_play.setEnabled(false);
            btn_stop.setEnabled(false);
            time.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitBleAllData(BleInitDataEvent bleInitDataEvent) {
        // Once the device reports its data load complete, the looper state is requested again so
        // the screen refreshes.
        if (bleInitDataEvent.isComplete)
            GBleController.getInstance().getLooperModule();
    }

    /**
     * False until the first dataChange has finished; it keeps a zero count from starting the
     * animation on the very first reply.
     */
    private boolean init;

    @Override
    public void dataChange(LooperModel looperModel) {
        Log.e("looper_dev", " GsonUtils.toJson(model)");
        Log.e("looper_dev", GsonUtils.toJson(looperModel));
        // Each reply rewrites the whole screen, and any running animation is cancelled and the
        // label cleared before deciding whether to restart it.
        changeBtnState(looperModel.getMode());
        vol_size.setText(looperModel.getLooperVol() + "");
        seekBar.setProgress(looperModel.getLooperVol());
        seekBar.setEnabled(true);
        btn_record.setEnabled(true);
        btn_del.setEnabled(true);
        valueAnimator.cancel();
        time.setText("");
        if (looperModel.getMode() == 1 || looperModel.getMode() == 2 || looperModel.getMode() == 3) {
            // Mode 1 uses the fixed 80000 ms; modes 2 and 3 use the take length reported by the
            // device.
            int totalTime = looperModel.getMode() == 1 ? recordTotalTime : looperModel.getTotalTime();
            if (looperModel.getCountTick() < totalTime) {
                // The range runs from the elapsed count to the end, with a duration equal to the
                // remaining milliseconds, so each animated value is elapsed time in ms; a count of
                // 30000 out of 80000 runs 30000 to 80000 over 50000 ms.
                valueAnimator.setIntValues(looperModel.getCountTick(), totalTime);
                valueAnimator.setDuration(totalTime - looperModel.getCountTick());
                // A null interpolator makes ValueAnimator use linear timing, so values grow evenly
                // with real time.
                valueAnimator.setInterpolator(null);
                // Clearing first keeps this screen registered only once as a listener across
                // repeated replies.
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.addUpdateListener(this);
                // && binds before ||: a zero count passes only after the first reply has been
                // handled, and a positive count always passes; in both cases the model's
                // start-count flag must also be set.
                if (init && looperModel.getCountTick() == 0 || looperModel.getCountTick() > 0)
                    if (looperModel.isStartCount())
                        valueAnimator.start();
            }
        } else if (looperModel.getMode() == 5) {
            time.setText("");
            voiceView.setData(0, 0);
        }
        init = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the animation and unregistering the callback keeps later frames and replies
        // from touching this screen's views.
        valueAnimator.cancel();
        SetLooperDataManager.getInstance().setDataCallBack(null);
    }

    /**
     * Play and stop are enabled first and disabled again only in the default branch, which covers
     * modes 0, 5 and any unlisted value.
     */
    private void changeBtnState(int mode) {
        btn_play.setEnabled(true);
        btn_stop.setEnabled(true);
        switch (mode) {
            case 1: //录音
                btn_record.setSelected(true);
                btn_play.setSelected(false);
                btn_stop.setSelected(false);
                break;
            case 2: //播放
                btn_record.setSelected(false);
                btn_play.setSelected(true);
                btn_stop.setSelected(false);
                break;
            case 3: //录下
                btn_record.setSelected(true);
                btn_play.setSelected(false);
                btn_stop.setSelected(false);
                break;
            case 4: //停止
                valueAnimator.cancel();
                btn_record.setSelected(false);
                btn_play.setSelected(false);
                btn_stop.setSelected(true);
                voiceView.setData(0, 2);
                time.setText("");
                break;
            default:
                valueAnimator.cancel();
                btn_play.setEnabled(false);
                btn_stop.setEnabled(false);
                btn_record.setSelected(false);
                btn_play.setSelected(false);
                btn_stop.setSelected(false);
                break;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        LooperModel model = SetLooperDataManager.getInstance().looperModel;
        // The total is read from the live model on each frame, using the same mode-1 rule as
        // dataChange.
        int totalTime = model.getMode() == 1 ? recordTotalTime : model.getTotalTime();
        int index = (Integer) animation.getAnimatedValue();
        // Fraction of the take elapsed: 20000 out of 80000 gives 0.25.
        voiceView.setData(index * 1f / totalTime, model.getMode());
        // Milliseconds shown as seconds with one decimal, so 12345 becomes 12.3s; with no locale
        // given, the decimal separator follows the default locale.
        String tv = String.format("%.1f",index / 1000f) + "s";
        time.setText(tv);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.btn_play:
                    //播放
                    startPlay();
                    break;
                case R.id.btn_stop:
                    //停止
                    stopAction();
                    break;
                case R.id.btn_del:
                    //删除
                    delAction();
                    break;
                case R.id.btn_record:
                    //录音
                    startRecord();
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        // Pairs each control's view id with its help text, in the order the guide lists them.
        List<HelpEntity> helpGuideList = new ArrayList<>();
        helpGuideList.add(new HelpEntity(R.id.btn_record, getString(R.string.help_looper_record)));
        helpGuideList.add(new HelpEntity(R.id.btn_play, getString(R.string.help_looper_play)));
        helpGuideList.add(new HelpEntity(R.id.btn_stop, getString(R.string.help_looper_stop)));
        helpGuideList.add(new HelpEntity(R.id.btn_del, getString(R.string.help_looper_del)));
        helpGuideList.add(new HelpEntity(R.id.seekBar, getString(R.string.help_looper_vol)));
        return helpGuideList;
    }
}
