/*
 * Shows firmware release notes taken from GlobalParamsManager's current network firmware info and
 * offers an update. Update closes the dialog and opens the settings screen through SchemeUtil
 * unless settings is already on top. It then starts FirmwareUpdateActivity with the "enter_boot"
 * extra set to true.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateActivity;
import com.lantelor.gtrs.activity.setting.SettingActivity;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;

import java.util.Locale;

public class UpdateTipsDialog extends Dialog implements View.OnClickListener {
    TextView info;

    public UpdateTipsDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(true);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        info = findViewById(R.id.info);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.update).setOnClickListener(this);
        // Only the language code is compared, so any Chinese locale (zh_CN or zh_TW) gets the zh
        // notes and every other language gets the en notes. currentNetFirmwareInfo must already be
        // set, or this line throws.
        if (LanguageUtils.getAppContextLanguage().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            info.setText(GlobalParamsManager.getInstance().currentNetFirmwareInfo.version_info.zh);
        } else {
            info.setText(GlobalParamsManager.getInstance().currentNetFirmwareInfo.version_info.en);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.update:
                dismiss();
                // The top activity is read after dismiss. This check decides only whether the
                // settings jump runs, and the firmware screen starts either way.
                if (!(ActivityUtils.getTopActivity() instanceof SettingActivity)) {
                    // 使用跳转至设置界面的scheme
                    SchemeUtil.invokeSettingActivity(ActivityUtils.getTopActivity());
                }
                Intent intent = new Intent(ActivityUtils.getTopActivity(), FirmwareUpdateActivity.class);
                intent.putExtra("enter_boot",true);
                getContext().startActivity(intent);
                break;
        }
    }
}
