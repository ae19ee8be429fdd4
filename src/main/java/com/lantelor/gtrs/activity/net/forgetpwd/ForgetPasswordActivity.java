/*
 * Runs the first step of email password recovery. It checks that the typed address looks like an
 * email and asks the server to send a code to it. It then opens ChangePasswordActivity with the
 * key from the response and the address. That screen is started for a result under request code
 * 1002. When it returns RESULT_OK this screen finishes too; any other outcome leaves it open so a
 * new code can be requested.
 */
package com.lantelor.gtrs.activity.net.forgetpwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.entity.SendMailValidCodeEntity;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

public class ForgetPasswordActivity extends BaseActivity {

    EditText fpAccountEdit;
    Button sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initListener();
    }

    private void initView() {
        fpAccountEdit = findViewById(R.id.fp_account_edit);
        sendBtn = findViewById(R.id.send_btn);
    }

    private void initListener() {
        sendBtn.setOnClickListener(this);
        findViewById(R.id.fp_close_iv).setOnClickListener(this);
        findViewById(R.id.fp_back_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fp_close_iv:
            case R.id.fp_back_view:
                finish();
                break;
            case R.id.send_btn:
                final String email = fpAccountEdit.getText().toString();
                // An invalid address stops here with a toast and no request is made. The return
                // leaves onClick just as break would.
                if (!RegexUtils.isEmail(email)) {
                    ToastUtils.showShort(R.string.valid_email_tips);
                    return;
                }
                sendMailValidCode(email);
                break;
        }
    }

    /**
     * email is final so the success callback, which runs after the asynchronous response, can
     * still put it into the intent.
     */
    private void sendMailValidCode(final String email) {
        HttpUtil.sendMailValidCode(email, new DialogCallback<SendMailValidCodeEntity>(ForgetPasswordActivity.this) {
            @Override
            public void onSuccess(Response<SendMailValidCodeEntity> response) {
                ToastUtils.showShort(R.string.verification_code_send_tips);
                Intent changPwdIntent = new Intent(ForgetPasswordActivity.this, ChangePasswordActivity.class);
                // The extra names "key" and "email" must match the names ChangePasswordActivity
                // reads. If they differ, that screen gets null values.
                changPwdIntent.putExtra("key", response.body().getKey());
                changPwdIntent.putExtra("email", email);
                startActivityForResult(changPwdIntent, 1002);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed. If ChangePasswordActivity is closed with its back view, it
        // finishes without setResult, so the result is RESULT_CANCELED and this screen stays open.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            finish();
        }
    }
}
