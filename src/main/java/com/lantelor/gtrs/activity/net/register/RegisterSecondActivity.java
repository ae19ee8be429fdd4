/*
 * Runs the final step of email registration. It takes the "email" and "username" extras, asks for
 * the password twice, and registers all three through HttpUtil.register. The register button
 * proceeds only while isreadIv is selected; otherwise the terms row shakes. The agreement and
 * privacy texts open protocol pages in "zh" or "en" depending on the applied app language. On
 * success it returns RESULT_OK and finishes.
 */
package com.lantelor.gtrs.activity.net.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.ClickUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.Locale;

public class RegisterSecondActivity extends BaseActivity {

    EditText firstPwdEdit, secondPwdEdit;
    Button registerBtn;
    ImageView isreadIv;
    LinearLayout protocolView;
    TextView userAgreementTv;
    TextView privacyPolicyTv;

    /**
     * Both are read once in initBundle, before the views are wired. A missing extra leaves null
     * here, and that null is sent to HttpUtil.register.
     */
    String email;
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        initBundle();
        initView();
        initListener();
    }

    private void initBundle() {
        Intent i = getIntent();
        email = i.getStringExtra("email");
        username = i.getStringExtra("username");
    }

    private void initView() {
        firstPwdEdit = findViewById(R.id.regiseter_first_pwd_edit);
        secondPwdEdit = findViewById(R.id.regiseter_sceond_pwd_edit);
        registerBtn = findViewById(R.id.register_btn);
        isreadIv = findViewById(R.id.isread_iv);
        protocolView = findViewById(R.id.protocolView);
        userAgreementTv = findViewById(R.id.user_agreement_tv);
        privacyPolicyTv = findViewById(R.id.privacy_policy_tv);
    }

    private void initListener() {
        isreadIv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        ClickUtils.applySingleDebouncing(registerBtn, this);
        findViewById(R.id.register_close_iv).setOnClickListener(this);
        findViewById(R.id.register_back_view).setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_close_iv:
            case R.id.register_back_view:
                finish();
                break;
            case R.id.register_btn:
                // isreadIv's selected state is the consent flag; password checks and the request
                // run only when it is set.
                if (isreadIv.isSelected()) {
                    invalidatePwd();
                } else {
                    // CycleInterpolator(4) over 500 ms shakes the row through ±20 pixels four
                    // times and leaves it at translation 0.
                    protocolView.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
                }
                break;
            case R.id.isread_iv:
            case R.id.protocolView:
                // Each tap toggles the consent flag: selected becomes unselected and the reverse.
                isreadIv.setSelected(!isreadIv.isSelected());
                break;
            case R.id.user_agreement_tv:
                SchemeUtil.invokeProtocolActivity(RegisterSecondActivity.this,
                        "https://api.vendor.example/m/getUserAgreement?v=1&p=GTRS&l=" + (!LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "en" : "zh"));
                break;
            case R.id.privacy_policy_tv:
                SchemeUtil.invokeProtocolActivity(RegisterSecondActivity.this,
                        "https://api.vendor.example/m/getPrivacyPolicy?v=1&p=GTRS&l=" + (!LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "en" : "zh"));
                break;
            default:
                break;
        }
    }

    /**
     * Only the two password fields are checked here, since email and username come from the
     * previous screen. The order is password, confirmation, then equality, and the first failure
     * shows a toast and stops.
     */
    private void invalidatePwd() {
        final String firstPwd = firstPwdEdit.getText().toString();
        if (TextUtils.isEmpty(firstPwd)) {
            ToastUtils.showShort(R.string.password_empty_tips);
            return;
        }
        final String secondPwd = secondPwdEdit.getText().toString();
        if (TextUtils.isEmpty(secondPwd)) {
            ToastUtils.showShort(R.string.confirm_password_empty_tips);
            return;
        }
        // This is reached only when both passwords are non-empty. The comparison is exact and
        // case-sensitive.
        if (!firstPwd.equals(secondPwd)) {
            ToastUtils.showShort(R.string.check_confirm_password);
            return;
        }
        register(firstPwd);
    }

    private void register(String password) {
        // The argument order is email, username, password. The first two are the extras read in
        // initBundle.
        HttpUtil.register(email, username, password, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                // Only onSuccess is overridden, so RESULT_OK is returned and the screen closes
                // only after the server accepts the registration.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
