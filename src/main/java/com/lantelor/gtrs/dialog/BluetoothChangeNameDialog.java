/*
 * Dialog for renaming the connected BLE device. It shows the current name with the GTRS prefix
 * removed and checks the edited text. It then adds the prefix back and asks GBleController to
 * rename the device, but only if the result differs from the current name.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

public class BluetoothChangeNameDialog extends Dialog implements View.OnClickListener {
    /**
     * Prefix that each name written by this dialog starts with. It is removed before editing and
     * added back on confirm.
     */
    public static final String GTRS = "GTRS";

    private View mContentView;

    private EditText editText;

    public BluetoothChangeNameDialog(@NonNull Context context) {
        super(context, R.style.SaveDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        editText = findViewById(R.id.name_edit);

        // When no device is connected, the field stays empty.
        BleDevice device = GBleController.getInstance().currentBleDevice;
        if (device != null) {
            String name = device.getBleName();
            // replaceFirst takes a regex and removes the first GTRS wherever it occurs, not only
            // at the start; for example "MyGTRS" shows as "My".
            name = name.replaceFirst(GTRS, "");
            editText.setText(name);
        }

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.cancel_tv:
                dismiss();
                break;

            case R.id.confirm_tv:

                // The text is trimmed first, so input of only spaces counts as empty; the dialog
                // shows the no-name tip and stays open.
                String name = editText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.cloud_upload_no_name_tips);
                    return;
                }

                //只允许输入英文名称，数字，标点符号
                String regex = "^[A-Za-z0-9~!@#$%^&*(){}｛｝（）\\[\\]_\\-\\+\\s]+$";
                // The pattern allows ASCII letters, digits, whitespace and the listed symbols,
                // including full-width braces and parentheses. Any other character, such as a CJK
                // ideograph, fails the check, shows a toast and keeps the dialog open.
                if (!RegexUtils.isMatch(regex, name)) {
                    ToastUtils.showShort(R.string.not_allow_chinese_format);
                    return;
                }

                // For example, input "Blue 1" becomes "GTRSBlue 1"; no separator is added.
                name = GTRS + name;

                // Skips the rename when the name is unchanged. Unlike initView, this reads
                // currentBleDevice with no null check, so a device must still be set at confirm
                // time.
                if (!name.equals(GBleController.getInstance().currentBleDevice.getBleName())) {
                    GBleController.getInstance().changeBluetoothDeviceName(name);
                }
                dismiss();
                break;

        }
    }

    private int getContentViewResId() {
        return R.layout.dialog_bluetooth_change_name;
    }
}
