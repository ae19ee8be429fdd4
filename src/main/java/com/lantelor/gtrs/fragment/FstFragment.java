/*
 * Drives the on-screen foot controller. It has a connect icon, four pedal labels for the current
 * group of four presets, page buttons, four light icons and a center preset label. Inflating the
 * layout fills the view fields, then initData reads the connection state and current preset from
 * GlobalParamsManager to pick the group and fill the labels. Taps become GBleController commands.
 * EventBus subscribers on the main thread refresh the screen when the connection, preset, light or
 * virtual pedal state changes. A Handler-driven loop repeats connection requests during a search,
 * and show/hide switch the pedal lights with the fragment's visibility.
 */
package com.lantelor.gtrs.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.pedal.PedalLightModel;
import com.lantelor.gtrs.entity.pedal.VirtualPedalModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FstFragment extends BaseFragment implements View.OnClickListener{

    private TextView fstCenterTv, aFstNailTv, bFstNailTv, cFstNailTv, dFstNailTv;
    private ImageView fstWifiIv, aFstlightIv, bFstlightIv, cFstlightIv, dFstlightIv, fstPageUpIv, fstPageDownIv;
    /**
     * Set by show() and cleared by hide(). initBleAllData turns the pedal lights on only while
     * this is true.
     */
    private boolean isShow;
    /**
     * Index of the four-preset group shown on the pedal labels. Group g covers presets 4g to 4g+3.
     */
    private int groupIndex;
    /**
     * Runs searchPedalRunnable. onDestroy clears it and sets it to null.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts runs of searchPedalRunnable in one search. It is reset to 0 when a search starts,
     * ends or is cancelled.
     */
    private int searchPedalTimerCount = 0;
    /**
     * Looping search animation on the connect icon, kept so setFstConnectionState can stop it.
     */
    private AnimationDrawable animationDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_main_fst, container, false);
        // initView must run before initListener, because initListener uses the icon fields that
        // initView assigns.
        initView(mView);
        initListener(mView);

        return mView;
    }

    private void initView(View mView) {
        // initialize view.
        this.fstCenterTv = mView.findViewById(R.id.fst_center_tv);
        this.fstWifiIv = mView.findViewById(R.id.fst_wifi_iv);
        this.fstPageDownIv = mView.findViewById(R.id.fst_pagedown_iv);
        this.fstPageUpIv = mView.findViewById(R.id.fst_pageup_iv);
        this.aFstNailTv = mView.findViewById(R.id.a_fst_nail_tv);
        this.bFstNailTv = mView.findViewById(R.id.b_fst_nail_tv);
        this.cFstNailTv = mView.findViewById(R.id.c_fst_nail_tv);
        this.dFstNailTv = mView.findViewById(R.id.d_fst_nail_tv);
        this.aFstlightIv = mView.findViewById(R.id.a_fst_light_iv);
        this.bFstlightIv = mView.findViewById(R.id.b_fst_light_iv);
        this.cFstlightIv = mView.findViewById(R.id.c_fst_light_iv);
        this.dFstlightIv = mView.findViewById(R.id.d_fst_light_iv);
        // Called only after every view field is assigned, since it writes into those views.
        initData();
    }

    private void initData() {

        setFstConnectionState(GlobalParamsManager.getInstance().pedalConnectionState);
        // Integer division maps a preset to its group; for example, preset index 6 gives group 1,
        // which is presets 4 to 7.
        groupIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex() / 4;
        // Must run before onRefreshCurrentPresetLabel, which reads the preset indexes this stores
        // as view tags.
        onRefreshBottomLabelView();
        onRefreshCurrentPresetLabel();
    }

    private void startAnim() {

        // Eight frames of 200 ms each give a 1.6 s cycle that repeats until setFstConnectionState
        // stops it.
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

        // Restarts the retry loop from zero. Removing any pending run first keeps two loops from
        // overlapping, and the first attempt fires after 100 ms.
        searchPedalTimerCount = 0;
        mHandler.removeCallbacks(searchPedalRunnable);
        mHandler.postDelayed(searchPedalRunnable, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fst_wifi_iv:
                // When connected, a tap disconnects: it sends the exit request, cancels any
                // pending search runs and shows the disconnected icon at once.
                if(GlobalParamsManager.getInstance().pedalConnectionState){
                    exitPedalConnection();
                    searchPedalTimerCount = 0;
                    mHandler.removeCallbacksAndMessages(null);
                    setFstConnectionState(false);
                }else{
                    startAnim();
                    ToastUtils.showShort(R.string.fst_searching);
                }
                break;
            // Each pedal and page button sends its own trigger code: 8 to 11 for pedals A to D, 12
            // for page up and 13 for page down.
            case R.id.a_fst_nail_view:
                GBleController.getInstance().setButtonTriggerFunction(8);
                break;
            case R.id.b_fst_nail_view:
                GBleController.getInstance().setButtonTriggerFunction(9);
                break;
            case R.id.c_fst_nail_view:
                GBleController.getInstance().setButtonTriggerFunction(10);
                break;
            case R.id.d_fst_nail_view:
                GBleController.getInstance().setButtonTriggerFunction(11);
                break;
            case R.id.fst_pageup_iv:
                GBleController.getInstance().setButtonTriggerFunction(12);
                break;
            case R.id.fst_pagedown_iv:
                GBleController.getInstance().setButtonTriggerFunction(13);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscribers below receive events from onCreate until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes before the handler is cleared and nulled, so no subscriber runs
        // against the null handler afterwards.
        EventBus.getDefault().unregister(this);
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initListener(View mView) {

        fstWifiIv.setOnClickListener(this);
        fstPageUpIv.setOnClickListener(this);
        fstPageDownIv.setOnClickListener(this);

        mView.findViewById(R.id.a_fst_nail_view).setOnClickListener(this);
        mView.findViewById(R.id.b_fst_nail_view).setOnClickListener(this);
        mView.findViewById(R.id.c_fst_nail_view).setOnClickListener(this);
        mView.findViewById(R.id.d_fst_nail_view).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFstConnectionState(BleCmdMsgEvent event) {
        // 扫描或连接或断开时
        if(event.type == 102){
            // The event ends any running search loop, then the icon shows the connection state
            // stored in GlobalParamsManager.
            searchPedalTimerCount = 0;
            mHandler.removeCallbacksAndMessages(null);
            setFstConnectionState(GlobalParamsManager.getInstance().pedalConnectionState);
            if(!GlobalParamsManager.getInstance().pedalConnectionState){
                if(isShow){
                }
            }
        }else if(event.type == 103){ // 切换预设
            // A preset change recomputes the group from the new preset index, refreshes labels and
            // highlight, and stops any blink on the center label.
            groupIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex() / 4;
            onRefreshBottomLabelView();
            onRefreshCurrentPresetLabel();
            fstCenterTv.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePedalLight(PedalLightModel model) {
        // A light icon is selected only when its switch value is 1; any other value deselects it.
        aFstlightIv.setSelected(model.getFirstPedalLightSwitch() == 1);
        bFstlightIv.setSelected(model.getSecondPedalLightSwitch() == 1);
        cFstlightIv.setSelected(model.getThirdPedalLightSwitch() == 1);
        dFstlightIv.setSelected(model.getFourthPedalLightSwitch() == 1);
        // Value 1 starts the center label blinking and 0 stops it. Other values leave it as it is.
        setFstCenterTextViewState(model.getDigitalTubeState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVirtualPedalState(VirtualPedalModel model) {
        //当前组
        groupIndex = model.getBankSerialNumber();
        // The bank number from the device replaces the group derived from the preset index, so
        // labels follow the device's bank.
        onRefreshBottomLabelView();
        onRefreshCurrentPresetLabel();
        //预设
        String currentTag = GlobalParamsManager.getInstance().currentPresetModel.getTag();
        // The center text is the current preset tag with its first character replaced by the bank
        // number; with bank 3, a tag starting with 2 is shown starting with 3. This overwrites the
        // plain tag that onRefreshBottomLabelView just set.
        StringBuilder sb = new StringBuilder(currentTag);
        sb.replace(0, 1, "" + model.getBankSerialNumber());
        fstCenterTv.setText(sb.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent event){
        // 数据初始化完成
        if(event.isComplete) {
            // 完成时判断脚控灯开关
            if(isShow){
                // Lights are turned on after the initial data load only while the fragment is
                // shown.
                GBleController.getInstance().setPedalLightSwitch(1);
            }
        }
    }

    private void enterPedalConnection(){
        GBleController.getInstance().connectionPedal(0);
    }

    private void exitPedalConnection(){
        GBleController.getInstance().connectionPedal(1);
    }

    public void show() {
        isShow = true;
        // Each show sends light switch value 1; hide sends 0.
        GBleController.getInstance().setPedalLightSwitch(1);
    }

    public void hide() {
        isShow = false;
        GBleController.getInstance().setPedalLightSwitch(0);
    }

    private void setFstConnectionState(boolean isConnect){
        // Any running search animation is stopped before the static on or off icon replaces it.
        if(animationDrawable != null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
        fstWifiIv.setImageDrawable(getResources().getDrawable(isConnect ? R.mipmap.fst_on : R.mipmap.fst_off));
    }

    private void onRefreshBottomLabelView(){
        // Labels A to D show entries 4g to 4g+3 of currentPresetList; for group 2 that is entries
        // 8 to 11. The list must hold at least 4g+4 entries, or get throws
        // IndexOutOfBoundsException.
        int index = groupIndex * 4;
        setLabelText(aFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(index + 0));
        setLabelText(bFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(index + 1));
        setLabelText(cFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(index + 2));
        setLabelText(dFstNailTv, GlobalParamsManager.getInstance().currentPresetList.get(index + 3));
        fstCenterTv.setText(GlobalParamsManager.getInstance().currentPresetModel.getTag());
    }

    private void setLabelText(TextView textView, PresetItemModel entity){
        textView.setText(String.format("%s %s", entity.getTag(), entity.getName()));
        // The preset index stored as the view tag is what onRefreshCurrentPresetLabel compares
        // with the current preset.
        textView.setTag(entity.getPresetIndex());
    }

    private void setFstCenterTextViewState(int digitalTubeState) {
        if (digitalTubeState == 1) {
            // Alpha runs from 0 to 1 in 100 ms, then back in reverse, forever, after a 20 ms start
            // offset. One fade-in and fade-out therefore takes 200 ms.
            Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(100);
            alphaAnimation.setStartOffset(20);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            fstCenterTv.startAnimation(alphaAnimation);
        } else if (digitalTubeState == 0) {
            fstCenterTv.clearAnimation();
        }
    }

    private void onRefreshCurrentPresetLabel(){
        int currentIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex();
        // The casts unbox the tags set by setLabelText, so onRefreshBottomLabelView must have run
        // first; a null tag would throw NullPointerException.
        int aTag = (int) aFstNailTv.getTag();
        int bTag = (int) bFstNailTv.getTag();
        int cTag = (int) cFstNailTv.getTag();
        int dTag = (int) dFstNailTv.getTag();

        // Only a label whose preset index equals the current preset gets the highlight color; the
        // rest turn white.
        aFstNailTv.setTextColor(getResources().getColor(aTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        bFstNailTv.setTextColor(getResources().getColor(bTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        cFstNailTv.setTextColor(getResources().getColor(cTag == currentIndex ? R.color.color_00e5ff : R.color.white));
        dFstNailTv.setTextColor(getResources().getColor(dTag == currentIndex ? R.color.color_00e5ff : R.color.white));
    }

    private Runnable searchPedalRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 1 to 4 each send a connect request and reschedule after 1 s, so requests go out
            // at about 0.1, 1.1, 2.1 and 3.1 s. Run 5, at about 4.1 s, ends the search and shows
            // the disconnected icon unless a type 102 event has already cancelled the loop.
            searchPedalTimerCount++;
            if(searchPedalTimerCount < 5){
                enterPedalConnection();
                mHandler.postDelayed(this, 1000);
            }else{
                searchPedalTimerCount = 0;
                setFstConnectionState(false);
            }
        }
    };

}
