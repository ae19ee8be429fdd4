/*
 * Runs the second step of email password recovery. It reads the "key" and "email" extras, then
 * takes the emailed code and a new password typed twice. It checks these locally and sends all
 * four values through HttpUtil.findPassword. If an extra is missing, its field stays null and is
 * passed on unchanged. On success it returns RESULT_OK and finishes, which ForgetPasswordActivity
 * uses to close itself as well.
 */
package com.lantelor.gtrs.activity.net.forgetpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

public class ChangePasswordActivity extends BaseActivity {

    EditText verificationCodeEdit;
    EditText newPwdEdit;
    EditText changePwdConfirmEdit;
    Button confirmChangeBtn;

    String key;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Both extras are read before the views are wired, so they are set before any click can
        // reach findPassword.
        key = getIntent().getStringExtra("key");
        email = getIntent().getStringExtra("email");
        initView();
        initListener();
    }

    private void initView() {
        verificationCodeEdit = findViewById(R.id.verification_code_edit);
        newPwdEdit = findViewById(R.id.new_pwd_edit);
        changePwdConfirmEdit = findViewById(R.id.change_pwd_confirm_edit);
        confirmChangeBtn = findViewById(R.id.confirm_change_btn);
    }

    private void initListener() {
        findViewById(R.id.cp_back_view).setOnClickListener(this);
        confirmChangeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_back_view:
                finish();
                break;
            case R.id.confirm_change_btn:
                invalidatePwd();
                break;
        }
    }

    /**
     * The checks run in a fixed order: code, new password, confirmation, then equality. The first
     * failure shows its toast and returns, so each tap reports at most one problem. For example,
     * an empty code with mismatched passwords only reports the empty code.
     */
    private void invalidatePwd() {
        String verificationCode = verificationCodeEdit.getText().toString();
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShort(R.string.code_empty_tips);
            return;
        }
        String newPwd = newPwdEdit.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort(R.string.password_empty_tips);
            return;
        }
        String confirmPassword = changePwdConfirmEdit.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShort(R.string.confirm_password_empty_tips);
            return;
        }
        // This is reached only when both passwords are non-empty. equals is exact, so "abc" and
        // "abc " count as different.
        if (!newPwd.equals(confirmPassword)) {
            ToastUtils.showShort(R.string.check_confirm_password);
            return;
        }
        findPassword(verificationCode, newPwd);
    }

    private void findPassword(String code, String newPwd) {
        // The argument order is email, new password, key, code. The key comes from the previous
        // screen and the code from this one.
        HttpUtil.findPassword(email, newPwd, key, code, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                // ForgetPasswordActivity waits for RESULT_OK under request code 1002. Only
                // onSuccess is overridden, so this screen closes only after a successful change.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
