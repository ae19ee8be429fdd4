/*
 * Shows the guitar standby duration setting and a long-light switch as a full-screen transparent
 * overlay. A summary row opens a picker with seven items. Picking one runs
 * switchGuitarStandbySetting, which marks only that item, copies its title to the summary, hides
 * the picker and writes the value to GlobalParamsManager. The same method runs once at
 * construction with the stored value, so the view reflects it from the start. The long-light
 * button flips its own selected state and reports it to OnSleepDurationSettingListener, and the
 * help icon opens a HelperDialog pointed at the standby group.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.widget.set.GuitarStandbyItemView;

import java.util.ArrayList;
import java.util.List;

public class SleepDurationSettingDialog extends Dialog implements View.OnClickListener {

    CardView guitar_standby_view;
    TextView sleep_duration_tv;
    CardView guitar_standby_select_view;
    GuitarStandbyItemView gsi_close;
    GuitarStandbyItemView gsi_5minute;
    GuitarStandbyItemView gsi_10minute;
    GuitarStandbyItemView gsi_15minute;
    GuitarStandbyItemView gsi_20minute;
    GuitarStandbyItemView gsi_25minute;
    GuitarStandbyItemView gsi_30minute;
    TextView gs_cancel_tv;
    Button longLightBtn;
    ImageView helpBtn;
    FrameLayout bg_view;
    OnSleepDurationSettingListener onSleepDurationSettingListener;
    private View mContentView;

    /**
     * The window has a transparent background, no dimming and MATCH_PARENT size, so the layout
     * covers the whole screen. Its bg_view catches taps around the content and dismisses the
     * dialog.
     */
    public SleepDurationSettingDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        guitar_standby_view = findViewById(R.id.guitar_standby_view);
        sleep_duration_tv = findViewById(R.id.sleep_duration_tv);
        guitar_standby_select_view = findViewById(R.id.guitar_standby_select_view);
        gsi_close = findViewById(R.id.gsi_close);
        gsi_5minute = findViewById(R.id.gsi_5minute);
        gsi_10minute = findViewById(R.id.gsi_10minute);
        gsi_15minute = findViewById(R.id.gsi_15minute);
        gsi_20minute = findViewById(R.id.gsi_20minute);
        gsi_25minute = findViewById(R.id.gsi_25minute);
        gsi_30minute = findViewById(R.id.gsi_30minute);

        gs_cancel_tv = findViewById(R.id.gs_cancel_tv);
        longLightBtn = findViewById(R.id.long_light_btn);
        helpBtn = findViewById(R.id.helpBtn);
        bg_view = findViewById(R.id.bg_view);

        // The button starts from the stored "long_light_switch" preference, which defaults to true
        // when absent. Later toggles only change the button and inform the listener; nothing here
        // writes the preference back.
        longLightBtn.setSelected(SPUtils.getInstance().getBoolean("long_light_switch", true));

        initListener();
        initData();
    }

    private void initData() {
        // Skipped when no global params model is loaded, which leaves every item unmarked and the
        // summary text as the layout defines it. When it does run, the stored value is also
        // written back through setGuitarStandbyDuration.
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null) {
            switchGuitarStandbySetting(GlobalParamsManager.getInstance().currentGlobalParamsModel.getPower_saving_mode_time(), true);
        }
    }

    private void initListener() {
        guitar_standby_view.setOnClickListener(this);

        gsi_close.setOnClickListener(this);
        gsi_5minute.setOnClickListener(this);
        gsi_10minute.setOnClickListener(this);
        gsi_15minute.setOnClickListener(this);
        gsi_20minute.setOnClickListener(this);
        gsi_25minute.setOnClickListener(this);
        gsi_30minute.setOnClickListener(this);

        gs_cancel_tv.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        bg_view.setOnClickListener(this);
        // The state is read after the flip, so the listener gets the value now shown; a button
        // that was selected reports false.
        longLightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longLightBtn.setSelected(!longLightBtn.isSelected());
                if (onSleepDurationSettingListener != null) {
                    onSleepDurationSettingListener.OnSetLongLight(longLightBtn.isSelected());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gsi_close:
                // 255 is the value that maps to the gsi_close item, and each other case passes the
                // number in its item's name.
                switchGuitarStandbySetting(255, true);
                break;
            case R.id.gsi_5minute:
                switchGuitarStandbySetting(5, true);
                break;
            case R.id.gsi_10minute:
                switchGuitarStandbySetting(10, true);
                break;
            case R.id.gsi_15minute:
                switchGuitarStandbySetting(15, true);
                break;
            case R.id.gsi_20minute:
                switchGuitarStandbySetting(20, true);
                break;
            case R.id.gsi_25minute:
                switchGuitarStandbySetting(25, true);
                break;
            case R.id.gsi_30minute:
                switchGuitarStandbySetting(30, true);
                break;
            case R.id.gs_cancel_tv:
                // Cancel and the summary row only hide or show the picker, and the stored duration
                // is left untouched.
                guitar_standby_select_view.setVisibility(View.GONE);
                break;
            case R.id.guitar_standby_view:
                guitar_standby_select_view.setVisibility(View.VISIBLE);
                break;
            case R.id.helpBtn:
                showHelpDialog();
                break;
            case R.id.bg_view:
                dismiss();
                break;
        }
    }

    /**
     * Reads the top-left screen position of standby_gb, in pixels, at click time when the view is
     * laid out. It then hands that position, together with the help text, to a new HelperDialog.
     */
    private void showHelpDialog(){
        List<HelpEntity> entities = new ArrayList<>();
        HelpEntity helpEntity = new HelpEntity(R.id.standby_gb, StringUtils.getString(R.string.help_standby_info));
        View viewById = findViewById(R.id.standby_gb);
        int[] location = new int[2];
        viewById.getLocationOnScreen(location);
        helpEntity.x = location[0];
        helpEntity.y = location[1];
        entities.add(helpEntity);
        HelperDialog helperDialog = new HelperDialog(getContext(), entities);
        helperDialog.show();
    }

    /**
     * Clearing every item first keeps exactly one item marked for a known value; for example, 15
     * marks gsi_15minute and shows its title. Any value other than 255, 5, 10, 15, 20, 25 or 30
     * leaves every item unmarked and the summary text unchanged, yet it is still passed on. Every
     * call here passes isHideParent as true, so the picker closes after each choice.
     */
    private void switchGuitarStandbySetting(int switchStatus, boolean isHideParent) {
        resetAllGuitarStandbyItemViewState();
        switch (switchStatus) {
            case 255:
                gsi_close.setState(true);
                sleep_duration_tv.setText(gsi_close.getTitle());
                break;
            case 5:
                gsi_5minute.setState(true);
                sleep_duration_tv.setText(gsi_5minute.getTitle());
                break;
            case 10:
                gsi_10minute.setState(true);
                sleep_duration_tv.setText(gsi_10minute.getTitle());
                break;
            case 15:
                gsi_15minute.setState(true);
                sleep_duration_tv.setText(gsi_15minute.getTitle());
                break;
            case 20:
                gsi_20minute.setState(true);
                sleep_duration_tv.setText(gsi_20minute.getTitle());
                break;
            case 25:
                gsi_25minute.setState(true);
                sleep_duration_tv.setText(gsi_25minute.getTitle());
                break;
            case 30:
                gsi_30minute.setState(true);
                sleep_duration_tv.setText(gsi_30minute.getTitle());
                break;
        }
        guitar_standby_select_view.setVisibility(isHideParent ? View.GONE : View.VISIBLE);
        // Runs on every call, including the one from initData.
        GlobalParamsManager.getInstance().setGuitarStandbyDuration(switchStatus);
    }

    private void resetAllGuitarStandbyItemViewState() {
        gsi_close.setState(false);
        gsi_5minute.setState(false);
        gsi_10minute.setState(false);
        gsi_15minute.setState(false);
        gsi_20minute.setState(false);
        gsi_25minute.setState(false);
        gsi_30minute.setState(false);
    }

    private int getContentViewResId() {
        return R.layout.dialog_sleep_duration_setting;
    }

    public interface OnSleepDurationSettingListener {
        void OnSetLongLight(boolean isSetLongLight);
    }

    public void setOnSleepDurationSettingListener(OnSleepDurationSettingListener onSleepDurationSettingListener) {
        this.onSleepDurationSettingListener = onSleepDurationSettingListener;
    }
}
