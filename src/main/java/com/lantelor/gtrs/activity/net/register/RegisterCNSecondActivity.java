/*
 * Runs the second step of registration by mobile number. It receives the number as the "phone"
 * extra and collects a username and a password typed twice. It registers all three through
 * HttpUtil.registerForCN. Empty fields are shaken rather than toasted, and checks stop at the
 * first failure. On success it sets result code 1002 rather than RESULT_OK and finishes;
 * RegisterCNFirstActivity compares against that value.
 */
package com.lantelor.gtrs.activity.net.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

public class RegisterCNSecondActivity extends BaseActivity {

    EditText usernameEt;
    EditText pwdEt;
    EditText confirmPwdEt;
    Button registerBtn;

    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second_cn);
        // If the extra is missing, phone stays null and is passed to registerForCN unchanged.
        phone = getIntent().getStringExtra("phone");
        initView();
        initListener();
    }

    private void initView() {
        registerBtn = findViewById(R.id.registerBtn);

        usernameEt = findViewById(R.id.usernameEt);
        pwdEt = findViewById(R.id.pwdEt);
        confirmPwdEt = findViewById(R.id.confirmPwdEt);
    }

    private void initListener() {
        registerBtn.setOnClickListener(this);
    }

    @Override
     public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view:
                finish();
                break;
            case R.id.registerBtn:
                invalidateInput();
                break;
        }
    }

    private void invalidateInput() {
        final String username = usernameEt.getText().toString();
        final String pwd = pwdEt.getText().toString();
        final String confirmPwd = confirmPwdEt.getText().toString();

        // The order is username, password, confirmation, then equality, so each tap signals only
        // the first problem.
        if (TextUtils.isEmpty(username)) {
            // The shake moves the field ±20 pixels four times over 500 ms and settles back at 0.
            usernameEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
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
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showShort(getString(R.string.check_confirm_password));
            return;
        }
        register(username, pwd);
    }

    /**
     * 注册
     */
    private void register(String username, String password) {
        HttpUtil.registerForCN(phone, username, password, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                // 1002 is used here as a result code, not a request code. A different value would
                // leave the first registration step open.
                setResult(1002);
                finish();
            }
        });
    }
}
