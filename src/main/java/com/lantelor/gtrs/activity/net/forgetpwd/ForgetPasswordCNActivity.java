/*
 * Recovers a password by mobile number. The code button requests a verification code for the
 * number; the confirm button submits number, code and new password together. The code button
 * starts a 60-second countdown as the request goes out. That countdown is cancelled and reset if
 * the request fails. Empty fields are shown by shaking the field, while a bad number or mismatched
 * passwords get a toast. On success the screen finishes, and onDestroy cancels any countdown still
 * running.
 */
package com.lantelor.gtrs.activity.net.forgetpwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.CountDownTimerUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

public class ForgetPasswordCNActivity extends BaseActivity {

    EditText phoneEt;
    EditText codeEt;
    EditText pwdEt;
    EditText confirmPwdEt;

    Button codeBtn;
    Button confirmBtn;

    /**
     * This is null until the first code request and then reused, so later taps call start on the
     * same instance. onDestroy checks for null for that reason.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_cn);
        initView();
        initListener();
    }

    private void initView() {
        phoneEt = findViewById(R.id.phoneEt);
        codeEt = findViewById(R.id.codeEt);
        pwdEt = findViewById(R.id.pwdEt);
        confirmPwdEt = findViewById(R.id.confirmPwdEt);
        codeBtn = findViewById(R.id.codeBtn);
        confirmBtn = findViewById(R.id.confirmBtn);
    }

    private void initListener() {
        confirmBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view:
                finish();
                break;
            case R.id.confirmBtn:
                invalidateInput();
                break;
            case R.id.codeBtn:
                invalidatePhone();
                break;
        }
    }

    /**
     * 判断手机号
     */
    private void invalidatePhone() {
        String input = phoneEt.getText().toString();
        // The same check runs again in invalidateInput, because the number can be edited between
        // requesting the code and submitting.
        if (!RegexUtils.isMobileExact(input)) {
            ToastUtils.showShort(R.string.check_phone_message);
            return;
        }
        sendRecoverPasswordCode(input);
    }

    /**
     * 发送修改密码验证码
     * @param input 手机号
     */
    private void sendRecoverPasswordCode(String input) {
        if (mCountDownTimerUtils == null) {
            // 60000 ms in total with a 1000 ms interval gives a one-minute countdown in one-second
            // steps.
            mCountDownTimerUtils = new CountDownTimerUtils(codeBtn, 60000, 1000);
        }
        // The timer starts before the request is sent, so it runs while the response is still
        // pending.
        mCountDownTimerUtils.start();

        HttpUtil.sendRecoverPasswordCode(input, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                // Cancel and reset are called only on error, so a failed send stops the countdown
                // at once instead of letting it run out the full minute.
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils.reset();
            }
        });
    }

    private void invalidateInput() {
        String phone = phoneEt.getText().toString();
        String code = codeEt.getText().toString();
        String pwd = pwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();

        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(R.string.check_phone_message);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            // translationX 20 with CycleInterpolator(4) over 500 ms moves the field through +20
            // and -20 pixels four times. It ends at 0, because the interpolated fraction is
            // sin(2π·4·t), which is 0 at t = 1.
            codeEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            pwdEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            confirmPwdEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
            return;
        }
        // This is reached only when all four fields have passed, so a mismatch message never hides
        // an empty field.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showShort(getString(R.string.check_confirm_password));
            return;
        }
        recoverPasswordForTel(phone, code, pwd);
    }

    /**
     * 提交新密码
     * @param tel 手机号
     * @param code 验证码
     * @param password 新密码
     */
    private void recoverPasswordForTel(String tel, String code, String password) {
        // Only onSuccess is overridden, so the screen closes only after the server accepts the new
        // password. No result is set for the caller.
        HttpUtil.recoverPasswordForTel(tel, code, password, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy, so no later tick writes to the button of
        // a destroyed screen.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
