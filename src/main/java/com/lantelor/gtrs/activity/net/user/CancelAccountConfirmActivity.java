/*
 * Second step of account cancellation: the typed password must be non-empty, then a confirmation
 * dialog is shown, and only its confirm action sends the password in the delete-user request; a
 * successful response shows a toast, clears the stored account and closes the screen.
 */
package com.lantelor.gtrs.activity.net.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.CommonConfirmDialog;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

/**
 * 注销账号
 */
public class CancelAccountConfirmActivity extends BaseActivity {

    private EditText pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel_confirm);
        initView();
    }

    private void initView() {
        pwd = findViewById(R.id.pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.cancel:
                actionCancel();
                break;
        }
    }

    private void actionCancel() {
        String pwdStr = pwd.getText().toString();
        if (TextUtils.isEmpty(pwdStr)) {
            ToastUtils.showShort(R.string.password_empty_tips);
            return;
        }

        new CommonConfirmDialog(this)
                .message(getString(R.string.accountConfirmCancel))
                .alignCenter()
                .onConfirm(() -> {
                    // pwdStr was read when the cancel button was pressed, so text edited while the
                    // dialog is open is not sent.
                    GtrsDeleteUser(pwdStr);
                })
                .show();
    }

    private void GtrsDeleteUser(String pwdStr) {
        HttpUtil.gtrsDeleteUser(pwdStr, new DialogCallback(CancelAccountConfirmActivity.this) {
            @Override
            public void onSuccess(Response response) {
                ToastUtils.showShort(R.string.accountCancelSuccess);
                // Clearing the account and finishing happen only in onSuccess; this callback adds
                // no failure handling of its own.
                AccountUtils.clear();
                finish();
            }
        });
    }
}
