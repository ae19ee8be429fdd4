/*
 * Screen that mirrors a four-pedal foot switch linked over BLE: it shows the pedal link icon,
 * labels the four pedals with one bank of presets and lights their indicators, and offers two
 * layouts, a preset/page layout (type1) and a looper layout (type2). Taps are turned into numeric
 * trigger codes sent through GBleController. Device replies arrive as EventBus events and as
 * dataChange callbacks from FstDataManager, and they redraw the views. The handlers share state:
 * groupIndex, isFirstType, showNum, drumPlay and several Handlers that drive blinking; onDestroy
 * clears them. isFirstType must be set from command 199 before changeFstView reads it.
 */
package com.lantelor.gtrs.activity.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.pedal.PedalLightModel;
import com.lantelor.gtrs.entity.pedal.VirtualPedalModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.FstDataManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.SizeUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FstActivity extends BaseMainActivity implements View.OnLongClickListener, FstDataManager.FstModeChange {

    private ImageView fstWifiIv, fstPageDownIv, fstPageUpIv;
    /**
     * Each label also stores, as its view tag, the Integer preset index set by setLabelText; the
     * (int) casts elsewhere need onRefreshBottomLabelView to have run first, or unboxing a null
     * tag fails.
     */
    private TextView aFstNailTv, bFstNailTv, cFstNailTv, dFstNailTv;

    /**
     * fst a b
     */
    private ImageView aFstlightIv, bFstlightIv;/** fst c d */
    private ImageView cFstlightIv, dFstlightIv;
    private TextView fstCenterTv;
    private LinearLayout type1, type2;
    private ImageView switchBtn, fst_rec, fst_play, fst_stop, fst_del, fst_drum, fst_ld;

    /**
     * Handler() binds to the looper of the thread creating the activity. mHandler runs the pedal
     * search retries; the other handlers are named for the blinking or delayed sends they carry.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds trigger sends delayed by 100 ms, so a quick partner tap can still cancel them.
     */
    private Handler doubleHandler = new Handler();
    private Handler flashingHandler = new Handler(),
            aFstHandler = new Handler(),
            cFstHandler = new Handler();
    /**
     * Time in ms of the previous pedal tap; 0 means no tap has happened yet.
     */
    private long firstTap = 0;

    /**
     * True for the preset/page layout, false for the looper layout; it only changes when command
     * 199 reports data.get(0).
     */
    private boolean isFirstType = true;
    /**
     * aFstDelay is 500 or 200 ms. cFstDelay is the current c blink interval. tempCFstDelay keeps
     * the tempo-based value while the number display forces 300 ms.
     */
    private int aFstDelay = 0, cFstDelay = 0, tempCFstDelay = 0;
    /**
     * Set while command 202 shows a number; it makes cRunnable toggle d together with c and keeps
     * the center text visible.
     */
    private boolean showNum = false;
    private boolean drumPlay = false;

    /**
     * Counts searchPedalRunnable runs in one search so it can give up.
     */
    private int searchPedalTimerCount = 0;

    /**
     * Bank shown on the pedals; labels show presets groupIndex*4 to groupIndex*4+3. For example
     * preset index 9 gives 9 / 4 = 2, so items 8 to 11.
     */
    private int groupIndex;

    /**
     * a模式延时
     */
    private Runnable aRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself with no end; it stops only when aFstHandler is cleared.
            aFstlightIv.setSelected(!aFstlightIv.isSelected());
            aFstHandler.postDelayed(aRunnable, aFstDelay);
        }
    };

    /**
     * c模式延时
     */
    private Runnable cRunnable = new Runnable() {
        @Override
        public void run() {
            cFstlightIv.setSelected(!cFstlightIv.isSelected());
            if (showNum) {
                // d follows c only during the number display, so both blink in step.
                dFstlightIv.setSelected(!dFstlightIv.isSelected());
            }
            cFstHandler.postDelayed(cRunnable, cFstDelay);
        }
    };


    /**
     * Counter is raised before the check, so runs 1 to 4 each send a connect request 1 s apart;
     * the fifth run resets the counter and shows the off icon. A type 102 event cancels the loop
     * sooner.
     */
    private Runnable searchPedalRunnable = new Runnable() {
        @Override
        public void run() {
            searchPedalTimerCount++;
            if (searchPedalTimerCount < 5) {
                enterPedalConnection();
                mHandler.postDelayed(this, 1000);
            } else {
                searchPedalTimerCount = 0;
                setFstConnectionState(false);
            }
        }
    };

    /**
     * Blinks only the light whose label holds the current preset; the other three keep their
     * state. Each toggle comes after half the delay time, so one on/off cycle lasts the full time,
     * e.g. 600 gives a toggle every 300 ms.
     */
    private Runnable flashingRunnable = new Runnable() {
        @Override
        public void run() {
            int currentIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex();
            int aTag = (int) aFstNailTv.getTag();
            int bTag = (int) bFstNailTv.getTag();
            int cTag = (int) cFstNailTv.getTag();
            int dTag = (int) dFstNailTv.getTag();
            aFstlightIv.setSelected(aTag == currentIndex ? !aFstlightIv.isSelected() : aFstlightIv.isSelected());
            bFstlightIv.setSelected(bTag == currentIndex ? !bFstlightIv.isSelected() : bFstlightIv.isSelected());
            cFstlightIv.setSelected(cTag == currentIndex ? !cFstlightIv.isSelected() : cFstlightIv.isSelected());
            dFstlightIv.setSelected(dTag == currentIndex ? !dFstlightIv.isSelected() : dFstlightIv.isSelected());
            flashingHandler.postDelayed(flashingRunnable,
                    GlobalParamsManager.getInstance().currentPresetModel.getDelay().getTime() / 2);
        }
    };
    /**
     * Id of the pedal view tapped before the current one, used to spot a tap on the partner pedal.
     */
    private int firstId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fst;
    }

    @Override
    protected void initView() {
        fstCenterTv = findViewById(R.id.fst_center_tv);
        fstWifiIv = findViewById(R.id.fst_wifi_iv);
        fstPageDownIv = findViewById(R.id.fst_pagedown_iv);
        fstPageUpIv = findViewById(R.id.fst_pageup_iv);
        aFstNailTv = findViewById(R.id.a_fst_nail_tv);
        bFstNailTv = findViewById(R.id.b_fst_nail_tv);
        cFstNailTv = findViewById(R.id.c_fst_nail_tv);
        dFstNailTv = findViewById(R.id.d_fst_nail_tv);
        aFstlightIv = findViewById(R.id.a_fst_light_iv);
        bFstlightIv = findViewById(R.id.b_fst_light_iv);
        cFstlightIv = findViewById(R.id.c_fst_light_iv);
        dFstlightIv = findViewById(R.id.d_fst_light_iv);

        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        switchBtn = findViewById(R.id.switchBtn);
        fst_rec = findViewById(R.id.fst_rec);
        fst_play = findViewById(R.id.fst_play);
        fst_stop = findViewById(R.id.fst_stop);
        fst_del = findViewById(R.id.fst_del);
        fst_del.setSelected(true);
        fst_drum = findViewById(R.id.fst_drum);
        fst_ld = findViewById(R.id.fst_ld);

        // Runs initData as part of view setup, after every view field is bound.
        initData();
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.home_bg;
    }

    @Override
    protected void initListener() {
        fstWifiIv.setOnClickListener(this);

        fstPageUpIv.setOnClickListener(this);
        fstPageDownIv.setOnClickListener(this);
        switchBtn.setOnClickListener(this);

        // Short taps go to actionDoubleClick, and long presses go to onLongClick with codes 20 to
        // 23.
        findViewById(R.id.a_fst_nail_view).setOnClickListener(this);
        findViewById(R.id.b_fst_nail_view).setOnClickListener(this);
        findViewById(R.id.c_fst_nail_view).setOnClickListener(this);
        findViewById(R.id.d_fst_nail_view).setOnClickListener(this);

        findViewById(R.id.a_fst_nail_view).setOnLongClickListener(this);
        findViewById(R.id.b_fst_nail_view).setOnLongClickListener(this);
        findViewById(R.id.c_fst_nail_view).setOnLongClickListener(this);
        findViewById(R.id.d_fst_nail_view).setOnLongClickListener(this);
    }

    @Override
    protected void initData() {

        setFstConnectionState(GlobalParamsManager.getInstance().pedalConnectionState);
        groupIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex() / 4;
        // Labels must be set before onRefreshCurrentPresetLabel, because it reads their tags.
        onRefreshBottomLabelView();
        onRefreshCurrentPresetLabel();
        getFstState();
        // Registers this as the FstModeChange callback that receives dataChange; onDestroy
        // unregisters it.
        FstDataManager.getInstance().setDataCallBack(this);
    }

    private void getFstState() {
        GBleController.getInstance().getFstState();
    }

    private AnimationDrawable animationDrawable;

    /**
     * Builds a looping eight-frame icon animation at 200 ms a frame, a 1.6 s cycle, that runs
     * until setFstConnectionState stops it.
     */
    private void startAnim() {
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_off1), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_off2), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_off3), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_off), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_on1), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_on2), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_on3), 200);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.fst_on), 200);
        animationDrawable.setOneShot(false);
        fstWifiIv.setImageDrawable(animationDrawable);
        animationDrawable.start();
        searchPedalTimerCount = 0;
        // Removing any pending run first keeps repeated taps from starting two search loops.
        mHandler.removeCallbacks(searchPedalRunnable);
        mHandler.postDelayed(searchPedalRunnable, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fst_wifi_iv:
                // While connected, the icon disconnects and cancels any search; otherwise it
                // starts a new search.
                if (GlobalParamsManager.getInstance().pedalConnectionState) {
                    exitPedalConnection();
                    searchPedalTimerCount = 0;
                    mHandler.removeCallbacksAndMessages(null);
                    setFstConnectionState(false);
                } else {
                    startAnim();
                    ToastUtils.showShort(R.string.fst_searching);
                }
                break;
            case R.id.a_fst_nail_view:
            case R.id.b_fst_nail_view:
            case R.id.c_fst_nail_view:
            case R.id.d_fst_nail_view:
                actionDoubleClick(v.getId());
                break;
            case R.id.fst_pageup_iv:
                // Page up sends 12 and page down sends 13, directly with no delay.
                GBleController.getInstance().setButtonTriggerFunction(12);
                break;
            case R.id.fst_pagedown_iv:
                GBleController.getInstance().setButtonTriggerFunction(13);
                break;
            case R.id.switchBtn:
                switchType();
                break;
        }
    }

    /**
     * offsetTime is the ms since the last pedal tap, 0 on the first one. Pedals a and b pair with
     * page up, and c and d with page down; the trigger codes run from 8 for a to 11 for d.
     */
    private void actionDoubleClick(int viewId) {
        long secondTap = System.currentTimeMillis();
        long offsetTime = firstTap > 0 ? secondTap - firstTap : 0;
        firstTap = secondTap;
        switch (viewId) {
            case R.id.a_fst_nail_view:
                countOffsetTime(offsetTime, 8, R.id.b_fst_nail_view, fstPageUpIv);
                break;
            case R.id.d_fst_nail_view:
                countOffsetTime(offsetTime, 11, R.id.c_fst_nail_view, fstPageDownIv);
                break;
            case R.id.b_fst_nail_view:
                countOffsetTime(offsetTime, 9, R.id.a_fst_nail_view, fstPageUpIv);
                break;
            case R.id.c_fst_nail_view:
                countOffsetTime(offsetTime, 10, R.id.d_fst_nail_view, fstPageDownIv);
                break;
        }
        firstId = viewId;
    }

    // Tapping the paired pedal within 100 ms acts as a page up/down press instead of two triggers
    private void countOffsetTime(long offsetTime, int triggerValue, int nextId, final View view) {
        // First tap ever: send the trigger normally.
        if (offsetTime == 0) {
            setButtonTriggerFunction(triggerValue);
        } else if (firstId == nextId) {
            if (offsetTime > 100) {
                setButtonTriggerFunction(triggerValue);
            } else if (isFirstType) {
                view.performClick();
                doubleHandler.removeCallbacksAndMessages(null);
            }
        } else {
            setButtonTriggerFunction(triggerValue);
        }
    }

    private void setButtonTriggerFunction(final int value) {
        // The 100 ms wait is the window in which countOffsetTime can cancel the send; long presses
        // go through here too.
        doubleHandler.postDelayed(() -> GBleController.getInstance().setButtonTriggerFunction(value), 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers are emptied and set to null after the callback is removed, so no posted blink
        // or send runs after destroy; changeFstView checks them for null.
        FstDataManager.getInstance().setDataCallBack(null);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != doubleHandler) {
            doubleHandler.removeCallbacksAndMessages(null);
            doubleHandler = null;
        }
        if (null != flashingHandler) {
            flashingHandler.removeCallbacksAndMessages(null);
            flashingHandler = null;
        }

        if (null != aFstHandler) {
            aFstHandler.removeCallbacksAndMessages(null);
            aFstHandler = null;
        }

        if (null != cFstHandler) {
            cFstHandler.removeCallbacksAndMessages(null);
            cFstHandler = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFstConnectionState(BleCmdMsgEvent event) {
        // Type 102 ends any search loop and shows the stored pedal link state; type 103 takes the
        // new current preset, redraws bank and highlight, and stops the center blink.
        if (event.type == 102) {
            searchPedalTimerCount = 0;
            mHandler.removeCallbacksAndMessages(null);
            setFstConnectionState(GlobalParamsManager.getInstance().pedalConnectionState);
            boolean pedal = GlobalParamsManager.getInstance().pedalConnectionState;
        } else if (event.type == 103) {
            groupIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex() / 4;
            onRefreshBottomLabelView();
            onRefreshCurrentPresetLabel();
            fstCenterTv.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePedalLight(PedalLightModel pedalLightModel) {
        // A value of 1 lights a pedal indicator; any other value turns it off.
        aFstlightIv.setSelected(pedalLightModel.getFirstPedalLightSwitch() == 1);
        bFstlightIv.setSelected(pedalLightModel.getSecondPedalLightSwitch() == 1);
        cFstlightIv.setSelected(pedalLightModel.getThirdPedalLightSwitch() == 1);
        dFstlightIv.setSelected(pedalLightModel.getFourthPedalLightSwitch() == 1);
        setFstCenterTextViewState(pedalLightModel.getDigitalTubeState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVirtualPedalState(VirtualPedalModel model) {
        // The bank number replaces groupIndex directly instead of being derived from the preset
        // index.
        groupIndex = model.getBankSerialNumber();
        onRefreshBottomLabelView();
        onRefreshCurrentPresetLabel();
        String tag = GlobalParamsManager.getInstance().currentPresetModel.getTag();
        StringBuilder sb = new StringBuilder(tag);
        // Only the first character of the tag is swapped for the bank number, e.g. tag "2B" with
        // bank 3 gives "3B"; an empty tag yields just the number.
        sb.replace(0, 1, model.getBankSerialNumber() + "");
        fstCenterTv.setText(sb.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent event) {
        if (event.isComplete) {
            // Once all initial BLE data has arrived, the pedal lights are switched on (1).
            GBleController.getInstance().setPedalLightSwitch(1);
        }
    }

    private void enterPedalConnection() {
        // The value 0 is sent to start a connection and 1 to leave it.
        GBleController.getInstance().connectionPedal(0);
    }

    private void exitPedalConnection() {
        GBleController.getInstance().connectionPedal(1);
    }

    private void setFstConnectionState(boolean state) {
        // Stops the search animation first so it cannot keep replacing the static icon.
        if (null != animationDrawable && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        fstWifiIv.setImageDrawable(getResources().getDrawable(state ? R.mipmap.fst_on : R.mipmap.fst_off));
    }

    private void onRefreshBottomLabelView() {
        int groupIndex = this.groupIndex;
        // currentPresetList must hold at least groupIndex*4 + 4 items, or get throws.
        setLabelText(aFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(groupIndex * 4 + 0));
        setLabelText(bFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(groupIndex * 4 + 1));
        setLabelText(cFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(groupIndex * 4 + 2));
        setLabelText(dFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(groupIndex * 4 + 3));
        fstCenterTv.setText(GlobalParamsManager.getInstance().currentPresetModel.getTag());
    }

    private void setLabelText(TextView tv, PresetItemModel it) {
        tv.setText(String.format("%s %s", it.getTag(), it.getName()));
        tv.setTag(it.getPresetIndex());
    }

    /**
     * State 1 starts an endless fade from 0 to 1 that reverses every 100 ms after a 20 ms offset;
     * 0 clears it; other values leave the text as it is.
     */
    private void setFstCenterTextViewState(int state) {
        if (state == 1) {
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(100);
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            fstCenterTv.startAnimation(animation);
        } else if (state == 0) {
            fstCenterTv.clearAnimation();
        }
    }

    /**
     * Colours and lights the label whose tag equals the current preset index; if the preset is in
     * another bank, nothing is highlighted.
     */
    private void onRefreshCurrentPresetLabel() {
        int currentIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex();
        int aTag = (int) aFstNailTv.getTag();
        int bTag = (int) bFstNailTv.getTag();
        int cTag = (int) cFstNailTv.getTag();
        int dTag = (int) dFstNailTv.getTag();
        aFstNailTv.setTextColor(getResources().getColor(aTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        bFstNailTv.setTextColor(getResources().getColor(bTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        cFstNailTv.setTextColor(getResources().getColor(cTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        dFstNailTv.setTextColor(getResources().getColor(dTag == currentIndex ? R.color.color_00e5ff : R.color.white));

        // Clears any earlier blink loop before deciding anew, so two loops never run at once.
        flashingHandler.removeCallbacksAndMessages(null);
        aFstlightIv.setSelected(aTag == currentIndex);
        bFstlightIv.setSelected(bTag == currentIndex);
        cFstlightIv.setSelected(cTag == currentIndex);
        dFstlightIv.setSelected(dTag == currentIndex);
        // Blinking restarts only while the current preset's delay module is on.
        if (GlobalParamsManager.getInstance().currentPresetModel.getDelay().isModuleState()) {
            flashingHandler.postDelayed(flashingRunnable,
                    GlobalParamsManager.getInstance().currentPresetModel.getDelay().getTime() / 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pedal lights are on (1) while this screen is resumed and off (0) when it pauses.
        GBleController.getInstance().setPedalLightSwitch(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        GBleController.getInstance().setPedalLightSwitch(0);
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> helpEntityList = new ArrayList<>();
        // Help targets depend on the layout; the switch and link icon entries are added in both.
        if (isFirstType) {
            helpEntityList.add(new HelpEntity(R.id.a_fst_nail_iv, getString(R.string.help_fst_patch)));
            helpEntityList.add(new HelpEntity(R.id.fst_pageup_iv, getString(R.string.help_fst_page_up_down), SizeUtils.dp2px(20), -SizeUtils.dp2px(5)));
        } else {
            //位置加提示
            helpEntityList.add(new HelpEntity(R.id.a_fst_nail_iv, getString(R.string.PedalLooperA)));
            helpEntityList.add(new HelpEntity(R.id.b_fst_nail_iv, getString(R.string.PedalLooperB)));
            helpEntityList.add(new HelpEntity(R.id.c_fst_nail_iv, getString(R.string.PedalLooperC)));
            helpEntityList.add(new HelpEntity(R.id.d_fst_nail_iv, getString(R.string.PedalLooperD)));
        }
        helpEntityList.add(new HelpEntity(R.id.switchBtn, getString(R.string.PedalChangeType), SizeUtils.dp2px(20), SizeUtils.dp2px(20)));
        helpEntityList.add(new HelpEntity(R.id.fst_wifi_iv, getString(R.string.help_fst_wifi), R.mipmap.home_nav_fst_on, R.mipmap.fst_off, R.mipmap.home_nav_fst_on, R.mipmap.fst_on));
        return helpEntityList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent event) {
        // State 0 only forces the off icon; other states leave it as it is.
        if (event.state == 0) {
            setFstConnectionState(false);
        }
    }

    private void switchType() {
        // isFirstType is not flipped here; it changes when the device answers with command 199.
        // The local lights and blink loops are cleared at once.
        GBleController.getInstance().switchFstMode(!isFirstType);
        setFstCenterTextViewState(0);
        aFstlightIv.setSelected(false);
        bFstlightIv.setSelected(false);
        cFstlightIv.setSelected(false);
        dFstlightIv.setSelected(false);
        aFstHandler.removeCallbacksAndMessages(null);
        cFstHandler.removeCallbacksAndMessages(null);
    }

    /**
     * data holds device state by index: 1 drives rec (1 or 2) and play (3), 2 drives stop, 4 drum,
     * 5 the c blink rate and 6 the dots on the center text.
     */
    private void changeFstView(List<Integer> data) {

        if (null != flashingHandler) {
            flashingHandler.removeCallbacksAndMessages(null);
        }
        if (null != aFstHandler) {
            aFstHandler.removeCallbacksAndMessages(null);
        }
        if (null != cFstHandler) {
            cFstHandler.removeCallbacksAndMessages(null);
        }
        // During the number display the center text stays visible in both layouts.
        if (showNum) {
            fstCenterTv.setVisibility(View.VISIBLE);
            fst_ld.setVisibility(View.GONE);
        } else {
            fst_ld.setVisibility(isFirstType ? View.GONE : View.VISIBLE);
            fstCenterTv.setVisibility(isFirstType ? View.VISIBLE : View.GONE);
        }
        type1.setVisibility(isFirstType ? View.VISIBLE : View.GONE);
        type2.setVisibility(isFirstType ? View.GONE : View.VISIBLE);
        fstPageDownIv.setVisibility(isFirstType ? View.VISIBLE : View.INVISIBLE);
        fstPageUpIv.setVisibility(isFirstType ? View.VISIBLE : View.INVISIBLE);
        fstPageDownIv.setEnabled(isFirstType);
        fstPageUpIv.setEnabled(isFirstType);

        fst_rec.setSelected(data.get(1) == 1 || data.get(1) == 2);
        fst_play.setSelected(data.get(1) == 3);
        fst_stop.setSelected(data.get(2) == 1);
        fst_drum.setSelected(data.get(4) == 1);

        // Needs at least two characters in the center text; for "12" with data.get(6) == 1 the
        // text becomes "1.2.".
        char[] ch = fstCenterTv.getText().toString().toCharArray();
        if (data.get(6) == 1) {
            fstCenterTv.setText(ch[0] + "." + ch[1] + ".");
        }
        if (!isFirstType) {
            aFstlightIv.setSelected(data.get(1) == 3);
            bFstlightIv.setSelected(data.get(2) == 1);
        }
        // In the first layout a and c are turned off and the looper blinking is skipped; b and d
        // keep their state.
        if (isFirstType) {
            aFstlightIv.setSelected(false);
            cFstlightIv.setSelected(false);
            return;
        }
        // Value 1 blinks a every 500 ms and 2 every 200 ms; other values leave a without a blink
        // loop.
        switch (data.get(1)) {
            case 1:
            case 2:
                aFstDelay = (data.get(1) == 1) ? 500 : 200;
                aFstHandler.postDelayed(aRunnable, aFstDelay);
                break;
            default:
                break;
        }
        drumPlay = data.get(4) == 1;
        // For data.get(5) = 80: (80 + 40) * 2 = 240 and 60000 / 240 = 250 ms per toggle, so one
        // cycle takes 60000 / (value + 40) ms; value + 40 must not be 0.
        cFstDelay = 60000 / ((data.get(5) + 40) * 2);
        // Saved so the number display of command 202 can put the tempo rate back afterwards.
        tempCFstDelay = cFstDelay;
        cFstHandler.postDelayed(cRunnable, cFstDelay);
        // d is lit only while the drum is on.
        dFstlightIv.setSelected(data.get(4) == 1);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.a_fst_nail_view:
                setButtonTriggerFunction(20);
                break;
            case R.id.b_fst_nail_view:
                setButtonTriggerFunction(21);
                break;
            case R.id.c_fst_nail_view:
                setButtonTriggerFunction(22);
                break;
            case R.id.d_fst_nail_view:
                setButtonTriggerFunction(23);
                break;
        }
        // Returning true consumes the long press, so the view's short click is not also delivered.
        return true;
    }

    @Override
    public void dataChange(List<Integer> data, int cmd) {
        // Command 199 carries the full mode and looper state; command 202 starts or ends a number
        // display and is ignored in the first layout.
        if (cmd == 199) {
            // Must be set before changeFstView, which reads it for every visibility choice.
            isFirstType = data.get(0) == 1;
            if (isFirstType) {
                String tag = GlobalParamsManager.getInstance().currentPresetModel.getTag();
                fstCenterTv.setText(tag);
            }
            changeFstView(data);
            if (isFirstType) {
                // changeFstView cleared the flashing loop and the a and c lights, so the preset
                // highlight and blinking are rebuilt here.
                onRefreshCurrentPresetLabel();
            }
        } else if (cmd == 202) {
            if (isFirstType) return;
            if (data.get(0) == 1) {
                showNum = true;
                // The value is shown one-based and padded to two digits, so 4 shows "05" and 11
                // shows "12".
                int value = data.get(1) + 1;
                fstCenterTv.setText((value < 10) ? "0" + value : value + "");
                fstCenterTv.setVisibility(View.VISIBLE);
                fst_ld.setVisibility(View.GONE);
                // The tempo-based delay kept by the last cmd 199 is restored when the number display
                // ends. Meanwhile c and d blink together every 300 ms, because cRunnable also
                // toggles d while showNum is set.
                cFstDelay = 300;
                cFstHandler.removeCallbacksAndMessages(null);
                cFstlightIv.setSelected(true);
                dFstlightIv.setSelected(true);
                cFstHandler.postDelayed(cRunnable, cFstDelay);
            } else {
                showNum = false;
                fstCenterTv.setVisibility(View.GONE);
                fst_ld.setVisibility(View.VISIBLE);
                // c and d go dark, then d follows drumPlay; c resumes its tempo blink only while
                // the drum plays.
                cFstlightIv.setSelected(false);
                dFstlightIv.setSelected(false);
                dFstlightIv.setSelected(drumPlay);
                cFstHandler.removeCallbacksAndMessages(null);
                if (drumPlay) {
                    cFstDelay = tempCFstDelay;
                    cFstHandler.postDelayed(cRunnable, cFstDelay);
                }
            }
        }
    }
}
