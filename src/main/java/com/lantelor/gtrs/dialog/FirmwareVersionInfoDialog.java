/*
 * Dialog that shows the firmware version stored through SPUtils under sp_firmware_version. It has
 * buttons to check for an update and to restore factory settings. It performs neither action
 * itself; it passes the tap to an optional listener and closes.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.NetworkUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

public class FirmwareVersionInfoDialog extends Dialog implements View.OnClickListener {
    private View mContentView;

    private TextView mainVersionTv;

    public FirmwareVersionInfoDialog(@NonNull Context context) {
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
        mainVersionTv = findViewById(R.id.main_version_tv);
        initListener();
        // The stored version is read once at creation. The text then stays as it is until
        // onRefreshVersionTextView is called again.
        onRefreshVersionTextView();
    }

    public void onRefreshVersionTextView() {
        // Falls back to an empty string, so the version text is blank when nothing has been saved.
        String text = SPUtils.getInstance().getString("sp_firmware_version", "");
        mainVersionTv.setText(text);
    }

    private void initListener() {
        findViewById(R.id.main_check_update_cv).setOnClickListener(this);
        findViewById(R.id.main_restore_factory_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_check_update_cv:
                // With no network the dialog shows a toast and stays open, and the listener is not
                // called.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.NetWorkFailed);
                    return;
                }
                // The listener is set after construction; until then a tap here only closes the
                // dialog.
                if (onFirmwareVersionInfoListener != null) {
                    onFirmwareVersionInfoListener.onClickCheckUpdate();
                }
                dismiss();
                break;

            case R.id.main_restore_factory_tv:
                // Restore has no network check; the dialog closes with or without a listener.
                if (onFirmwareVersionInfoListener != null) {
                    onFirmwareVersionInfoListener.onClickRestoreFactory();
                }
                dismiss();
                break;
        }
    }

    private OnFirmwareVersionInfoListener onFirmwareVersionInfoListener;

    public void setOnFirmwareVersionInfoListener(OnFirmwareVersionInfoListener l) {
        onFirmwareVersionInfoListener = l;
    }

    private int getContentViewResId() {
        return R.layout.dialog_firmware_version_info;
    }

    public interface OnFirmwareVersionInfoListener {
        void onClickCheckUpdate();

        void onClickRestoreFactory();
    }

}
