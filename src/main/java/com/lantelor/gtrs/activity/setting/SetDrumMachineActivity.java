/*
 * Screen for the drum machine's kit, metronome and sync settings, kept in step with a shared drum
 * model held by GlobalParamsManager. Each manual picker or button change writes into that shared
 * model and sends the whole model out through GBleController.saveDrumMachineParams. A
 * self-reposting runnable on the main-thread handler draws one wave circle per beat while the
 * model's switch is 1. The interval between circles is 60000 divided by the tempo. Incoming events
 * refresh the views: type-106 command messages, drum-sync messages, and light callbacks from
 * SetDrumMachineManager.
 */
package com.lantelor.gtrs.activity.setting;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.drum.DrumMachineLightModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleDrumSyncEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.SetDrumMachineManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;
import com.lantelor.gtrs.mylibrary.view.picker.OptionsPickerView;
import com.lantelor.gtrs.mylibrary.view.wheel.WheelView;
import com.lantelor.gtrs.widget.set.WaveView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 节拍器
 */
public class SetDrumMachineActivity extends BaseMainActivity implements SetDrumMachineManager.DataChange, View.OnTouchListener {

    private OptionsPickerView firstOptionsPickerView;
    private OptionsPickerView secondOptionsPickerView;
    private OptionsPickerView thirdOptionsPickerView;
    private OptionsPickerView syncOptionsPickerView;
    private TextView drumKitBtn;
    private TextView metronomeBtn;
    /**
     * Play toggle; its selected state mirrors the model's dmSwitch value, 1 when selected and 0
     * otherwise.
     */
    private ImageView switchIv;
    private WaveView waveView;
    /**
     * Set to true only while sendswitchModeCmd runs, and read by the guard in setViewData.
     */
    private boolean isSwitchModeing;
    private View syncLayout;
    /**
     * Main-looper handler that runs every beat pulse, so its callbacks can be cleared in one call
     * before a new pulse chain starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between wave circles, from 60000 / bpm with integer division; 120 bpm gives 500
     * and 260 bpm gives 230.
     */
    private long delayMillis = 0;
    /**
     * Cleared by bleDrumSync when both of the first two sync bytes are 1; while false, the
     * metronome button is ignored and the style and tempo wheels and the wave view are disabled.
     */
    private boolean isAllow = true;

    @Override
    protected int getBgRes() {
        return R.mipmap.rh_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_drum_machine;
    }

    @Override
    protected void initView() {
        firstOptionsPickerView = findViewById(R.id.first_picker_view);
        secondOptionsPickerView = findViewById(R.id.second_picker_view);
        thirdOptionsPickerView = findViewById(R.id.third_picker_view);
        syncOptionsPickerView = findViewById(R.id.sync_picker_view);
        drumKitBtn = findViewById(R.id.drum_kit_btn);
        metronomeBtn = findViewById(R.id.metronome_btn);
        switchIv = findViewById(R.id.paly_iv);
        waveView = findViewById(R.id.dm_wave_view);
        syncLayout = findViewById(R.id.syncLayout);
        waveView.setAuto(false);
        configOptionsPickerView(firstOptionsPickerView);
        configOptionsPickerView(secondOptionsPickerView);
        configOptionsPickerView(thirdOptionsPickerView);
        configOptionsPickerView(syncOptionsPickerView);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        SetDrumMachineManager.getInstance().setDataCallBack(this);
        drumKitBtn.setOnClickListener(this);
        metronomeBtn.setOnClickListener(this);
        switchIv.setOnTouchListener(this);
        waveView.setOnTouchListener(this);
        // Handlers that use the isManual flag act only on user scrolls, so setSelectedItemPosition
        // calls from setViewData do not send settings back to the device.
        firstOptionsPickerView.getOptionsWv1().setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i, boolean isManual) {
                if (isManual) {
                    switchStyleAndBmp(i);
                }
            }
        });
        secondOptionsPickerView.getOptionsWv1().setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i, boolean isManual) {
                if (isManual) {
                    // Wheel position i maps to tempo i + 40, because getBeatsListData starts its
                    // list at 40; position 80 gives 120 bpm.
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setBmp(i + 40);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                    delayMillis = 60000 / GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp();
                    // Clear pending posts before restarting so that only one pulse chain runs;
                    // without this, each tempo change would add another chain and the pulses would
                    // speed up.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(runnable);
                }
            }
        });
        thirdOptionsPickerView.getOptionsWv1().setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i, boolean isManual) {
                if (isManual) {
                    // Volume wheel entries run from 0 to 20, so the position is stored as the
                    // volume unchanged.
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setVol(i);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                }
            }
        });
        syncOptionsPickerView.getOptionsWv1().setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i, boolean isManual) {
                // Sends the selected sync index to the device: 0 for the DrumClose entry and 1 for
                // the DrumGlobal entry, following the order in getSyncListData.
                GBleController.getInstance().switchDrumSync(i);
            }
        });
    }

    @Override
    protected void initData() {
        // Asks for the sync parameters first; bleDrumSync updates the sync wheel and the isAllow
        // gate when a BleDrumSyncEvent arrives.
        GBleController.getInstance().getDrumSyncParams();
        firstOptionsPickerView.setData(getDrumKitListData());
        secondOptionsPickerView.setData(getBeatsListData());
        thirdOptionsPickerView.setData(getVolListData());
        syncOptionsPickerView.setData(getSyncListData());
        // Runs after every wheel has its data, so the positions it selects exist in each list.
        setViewData();
    }


    private List<String> getSyncListData() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.DrumClose));
        data.add(getString(R.string.DrumGlobal));
        return data;
    }

    private void configOptionsPickerView(OptionsPickerView optionsPickerView) {
        optionsPickerView.setTextSize(36f,false);
        optionsPickerView.setLineSpacing(15f,true);
        optionsPickerView.setCurved(true);
        optionsPickerView.setNormalItemTextColorRes(R.color.color_9e9e9e);
        optionsPickerView.setSelectedItemTextColorRes(R.color.white);
        optionsPickerView.setVisibleItems(5);
        optionsPickerView.setCurved(true);
        optionsPickerView.setCurvedArcDirectionFactor(0.1f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.drum_kit_btn:
                // The view is switched first so that the first wheel already holds the list for
                // the new mode when sendswitchModeCmd resets its position to 0.
                switchTypeView(false);
                sendswitchModeCmd(0);
                break;
            case R.id.metronome_btn:
                // Metronome mode cannot be entered while sync has locked the controls.
                if (!isAllow) return;
                switchTypeView(true);
                sendswitchModeCmd(1);
                break;
            case R.id.paly_iv:
                if (!GBleController.getInstance().isConnectedBleDevice()){
                    return;
                }
                switchIv.setSelected(!switchIv.isSelected());
                GlobalParamsManager.getInstance().currentDrumMachineModel.setDmSwitch(switchIv.isSelected() ? 1 : 0);
                GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                delayMillis = 60000 / GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp();
                handler.removeCallbacksAndMessages(null);
                handler.post(runnable);
                break;
            case R.id.dm_wave_view:
                GBleController.getInstance().setButtonTriggerFunction(19);
                break;
        }
    }

    /**
     * Does nothing when the model is already in the requested mode. Otherwise it resets the style
     * to 0, stops playback, and saves the model through switchStyleAndBmp. The runnable posted
     * there returns at once, because dmSwitch is now 0.
     */
    private void sendswitchModeCmd(int mode) {
        if (GlobalParamsManager.getInstance().currentDrumMachineModel.getMode() == mode) {
            return;
        }
        isSwitchModeing = true;
        firstOptionsPickerView.getOptionsWv1().setSelectedItemPosition(0);
        GlobalParamsManager.getInstance().currentDrumMachineModel.setMode(mode);
        GlobalParamsManager.getInstance().currentDrumMachineModel.setDmSwitch(0);
        switchIv.setSelected(false);
        switchStyleAndBmp(0);
        isSwitchModeing = false;
    }

    /**
     * Sets the model's style to i, saves it, and restarts the pulse using a preset tempo for that
     * style index; any index not listed keeps 120 bpm. For example, style 23 gives 105 bpm and so
     * 60000 / 105 = 571 ms per circle. The tempo picked here sets only the pulse interval; the
     * model's stored bmp is left as is.
     */
    private void switchStyleAndBmp(int i) {
        int bpm = 120;
        switch (i) {
            case 23:
                bpm = 105;
                break;
            case 18:
                bpm = 135;
                break;
            case 34:
                bpm = 132;
                break;
            case 15:
                bpm = 66;
                break;
            case 13:
                bpm = 72;
                break;
            case 30:
            case 37:
                bpm = 108;
                break;
            case 36:
            case 28:
            case 21:
            case 20:
            case 31:
                bpm = 114;
                break;
            case 10:
                bpm = 210;
                break;
            case 32:
                bpm = 138;
                break;
            case 24:
                bpm = 100;
                break;
            case 22:
                bpm = 108;
                break;
            case 29:
            case 16:
                bpm = 240;
                break;
            case 26:
            case 33:
                bpm = 180;
                break;
            case 38:
                bpm = 126;
                break;
        }
        GlobalParamsManager.getInstance().currentDrumMachineModel.setStyle(i);
        GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
        delayMillis = 60000 / bpm;
        handler.removeCallbacksAndMessages(null);
        handler.post(runnable);
    }

    private void switchTypeView(boolean isMetronome) {
        // The sync row is shown only in drum-kit mode, which also decides whether getHelpPositions
        // adds its help entry.
        syncLayout.setVisibility(isMetronome ? View.GONE : View.VISIBLE);
        if (isMetronome) {
            drumKitBtn.setBackground(null);
            drumKitBtn.setTextColor(getResources().getColor(R.color.color_959595));
            metronomeBtn.setTextColor(getResources().getColor(R.color.white));
            metronomeBtn.setBackground(getResources().getDrawable(R.drawable.fst_mode_text_bg));
            // Replacing the first wheel's data swaps between metronome names and drum-kit names;
            // callers then set the position that fits the new list.
            firstOptionsPickerView.setData(getMetronomeListData());
        } else {
            metronomeBtn.setBackground(null);
            metronomeBtn.setTextColor(getResources().getColor(R.color.color_959595));
            drumKitBtn.setTextColor(getResources().getColor(R.color.white));
            drumKitBtn.setBackground(getResources().getDrawable(R.drawable.fst_mode_text_bg));
            firstOptionsPickerView.setData(getDrumKitListData());
        }
    }

    private List<String> getDrumKitListData() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < Constant.DRUM_KIT_NAME_ARR.length; i++) {
            data.add(Constant.DRUM_KIT_NAME_ARR[i]);
        }
        return data;
    }

    private List<String> getMetronomeListData() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < Constant.METRONOME_NAME_ARR.length; i++) {
            data.add(Constant.METRONOME_NAME_ARR[i]);
        }
        return data;
    }

    private List<String> getBeatsListData() {
        List<String> data = new ArrayList<>();
        // Produces 221 entries, "40" through "260"; a position in this list plus 40 gives the
        // tempo.
        for (int i = 40; i < 261; i++) {
            data.add(i + "");
        }
        return data;
    }

    private List<String> getVolListData() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            data.add(i + "");
        }
        return data;
    }

    /**
     * Copies the shared model into the views. When dmSwitch is 1, it restarts the pulse chain at
     * the model's tempo. It calls switchTypeView before selecting the style position, so that
     * position is applied to the list for the model's mode. Called from initData and for each
     * type-106 command message.
     */
    private void setViewData() {
        if (GlobalParamsManager.getInstance().currentDrumMachineModel == null && isSwitchModeing) {
            return;
        }
        boolean isOn;
        isOn = GlobalParamsManager.getInstance().currentDrumMachineModel.getDmSwitch() == 1;
        if (isOn) {
            delayMillis = 60000 / GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp();
            handler.removeCallbacksAndMessages(null);
            handler.post(runnable);
        }
        switchIv.setSelected(isOn);
        switchTypeView(GlobalParamsManager.getInstance().currentDrumMachineModel.getMode() == 1);
        firstOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getStyle());
        // Inverse of the tempo wheel mapping: a model tempo of 120 selects position 80.
        secondOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp() - 40);
        thirdOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getVol());
    }

    /**
     * Each run draws one circle and posts itself again after delayMillis. The chain ends on the
     * first run that finds dmSwitch at 0, so turning the switch off stops it without an explicit
     * removal.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (GlobalParamsManager.getInstance().currentDrumMachineModel.getDmSwitch() == 0) {
                return;
            }
            if (waveView != null) {
                waveView.addCircle();
            }
            handler.postDelayed(runnable, delayMillis);
        }
    };

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent cmdMsgEvent) {
        if (cmdMsgEvent.type == 106) {
            setViewData();
        }
    }

    /**
     * Callback from SetDrumMachineManager, registered in initListener; it logs the model as JSON
     * and adds a circle whenever the light state is 1.
     */
    @Override
    public void dataChange(DrumMachineLightModel model) {
        LogUtils.e(GsonUtils.toJson(model));
        if (model.getLightState() == 1) {
            if (waveView != null) {
                waveView.addCircle();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending pulses and unregisters the manager callback, so neither one reaches this
        // activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        SetDrumMachineManager.getInstance().setDataCallBack(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN and always returns false, so the event is not consumed and the
        // views still receive their normal touch handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()){
                case R.id.paly_iv:
                    // Without a connected device, the toggle does not change and nothing is saved.
                    if (!GBleController.getInstance().isConnectedBleDevice()){
                        return false;
                    }
                    switchIv.setSelected(!switchIv.isSelected());
                    // Toggling writes the new switch state and saves it. Turning on restarts the
                    // pulse; turning off lets the runnable stop itself on its next run.
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setDmSwitch(switchIv.isSelected() ? 1 : 0);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                    delayMillis = 60000 / GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp();
                    handler.removeCallbacksAndMessages(null);
                    handler.post(runnable);
                    break;
                case R.id.dm_wave_view:
                    GBleController.getInstance().setButtonTriggerFunction(19);
                    break;
            }
        }
        return false;
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> helpPositions = new ArrayList<>();
        helpPositions.add(new HelpEntity(R.id.drum_kit_btn, getString(R.string.help_drum_select)));
        helpPositions.add(new HelpEntity(R.id.first_picker_view, getString(R.string.help_drum_type), 0, SizeUtils.dp2px(15)));
        helpPositions.add(new HelpEntity(R.id.second_picker_view, getString(R.string.help_drum_tempo), 0, SizeUtils.dp2px(15)));
        helpPositions.add(new HelpEntity(R.id.third_picker_view, getString(R.string.help_drum_vol), 0, SizeUtils.dp2px(15)));
        helpPositions.add(new HelpEntity(R.id.playView, getString(R.string.help_drum_play)));
        helpPositions.add(new HelpEntity(R.id.dm_wave_view, getString(R.string.help_drum_speed), SizeUtils.dp2px(18), SizeUtils.dp2px(18)));
        // The sync help entry is added only while the sync row is visible, which is in drum-kit
        // mode.
        if (syncLayout != null && syncLayout.getVisibility() == View.VISIBLE) {
            helpPositions.add(new HelpEntity(R.id.syncLayout, getString(R.string.DrumSyncDetail), 0, SizeUtils.dp2px(25)));
        }
        return helpPositions;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleDrumSync(BleDrumSyncEvent drumSyncEvent) {
        // The first sync byte is used directly as the wheel position: 0 selects DrumClose and 1
        // selects DrumGlobal.
        syncOptionsPickerView.getOptionsWv1().setSelectedItemPosition(drumSyncEvent.data[0]);
        isAllow = !(drumSyncEvent.data[0] == 1 && drumSyncEvent.data[1] == 1);
        firstOptionsPickerView.getOptionsWv1().setEnabled(isAllow);
        secondOptionsPickerView.getOptionsWv1().setEnabled(isAllow);
        waveView.setEnabled(isAllow);
    }
}
