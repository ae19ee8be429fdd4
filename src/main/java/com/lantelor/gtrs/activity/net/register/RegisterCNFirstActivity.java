/*
 * Runs the first step of registration by mobile number. Requesting a code chains two calls:
 * checkUserTel first, and sendRegTelCode only if it succeeds. The inner CountDownTimerUtils turns
 * the code button into a 60-second countdown. The next button proceeds only while the agreement
 * image is selected. It then verifies the code with the server and hands the number to the second
 * step. A result code of 1002 from that step closes this screen too.
 */
package com.lantelor.gtrs.activity.net.register;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Layer;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.Locale;

public class RegisterCNFirstActivity extends BaseActivity {

    EditText phoneEt;
    EditText codeEt;

    Button nextBtn;
    Button codeBtn;

    ImageView checkIv;
    TextView agreeTv;
    TextView policyTv;
    Layer protocolView;

    /**
     * This is the inner class defined below, not the util.common class of the same name. It is
     * null until the first code request, which is why onDestroy checks it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first_cn);
        initView();
        initListener();
    }

    private void initView() {
        phoneEt = findViewById(R.id.phoneEt);
        codeEt = findViewById(R.id.codeEt);

        nextBtn = findViewById(R.id.nextBtn);
        codeBtn = findViewById(R.id.codeBtn);

        checkIv = findViewById(R.id.checkIv);
        agreeTv = findViewById(R.id.agreeTv);
        policyTv = findViewById(R.id.policyTv);
        protocolView = findViewById(R.id.protocolView);
    }

    private void initListener() {
        nextBtn.setOnClickListener(this);
        codeBtn.setOnClickListener(this);

        checkIv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
        policyTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.nextBtn:
                // The selected state of checkIv is the only consent flag. Without it, the
                // agreement row shakes and no validation or request happens.
                if (checkIv.isSelected()) {
                    invalidateInput();
                } else {
                    // ofInt(0, 20) with CycleInterpolator(4) sweeps protocolView between -20 and
                    // +20 four times in 500 ms, ending at 0. The int cast works because ofInt
                    // yields Integer values.
                    ValueAnimator animator = ValueAnimator.ofInt(0, 20).setDuration(500);
                    animator.setInterpolator(new CycleInterpolator(4));
                    animator.addUpdateListener(animation -> protocolView.setTranslationX((int) animation.getAnimatedValue()));
                    animator.start();
                }
                break;
            case R.id.codeBtn:
                invalidatePhone();
                break;
            case R.id.agreeTv:
                SchemeUtil.invokeProtocolActivity(RegisterCNFirstActivity.this,
                        "https://api.vendor.example/m/getUserAgreement?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
                break;
            case R.id.policyTv:
                SchemeUtil.invokeProtocolActivity(RegisterCNFirstActivity.this,
                        "https://api.vendor.example/m/getPrivacyPolicy?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
                break;
            case R.id.checkIv:
            case R.id.lineView:
                // Each tap flips the consent flag: unselected becomes selected, and a second tap
                // clears it again.
                checkIv.setSelected(!checkIv.isSelected());
                break;
        }
    }

    /**
     * 判断手机号
     */
    private void invalidatePhone() {
        final String input = phoneEt.getText().toString();
        if (!RegexUtils.isMobileExact(input)) {
            ToastUtils.showShort(R.string.check_phone_message);
            return;
        }
        // sendRegTelCode is called only from this onSuccess. If the number check fails, no code is
        // sent and the countdown never starts.
        HttpUtil.checkUserTel(input, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                sendRegTelCode(input);
            }
        });
    }

    /**
     * 验证可用后，发送注册验证码
     * @param input 手机号
     */
    private void sendRegTelCode(String input) {
        if (mCountDownTimerUtils == null) {
            mCountDownTimerUtils = new CountDownTimerUtils(60000, 1000);
        }
        // The countdown starts when the request is sent, not when the response arrives.
        mCountDownTimerUtils.start();

        HttpUtil.sendRegTelCode(input, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
            }
        });
    }

    /**
     * 验证输入内容
     */
    private void invalidateInput() {
        final String phone = phoneEt.getText().toString();
        final String code = codeEt.getText().toString();

        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort(R.string.check_phone_message);
            return;
        }
        // Only emptiness is checked here; whether the code is correct is decided by
        // checkRegTelCode.
        if (TextUtils.isEmpty(code)) {
            codeEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
            return;
        }
        checkRegTelCode(phone, code);
    }

    private void checkRegTelCode(String phone, String code) {
        HttpUtil.checkRegTelCode(phone, code, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                // Only the number is passed to the next step; the code is not carried over.
                SchemeUtil.invokeRegisterCNSecondActivity(RegisterCNFirstActivity.this, phone);
            }
        });
    }

    /**
     * Only this activity's codeBtn is touched. onTick disables it and shows the whole seconds
     * left; onFinish restores the send text and enables it again.
     */
    public class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeBtn.setEnabled(false);
            // Integer division floors the value, so 45999 ms left shows "45s".
            codeBtn.setText(millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            codeBtn.setText(getString(R.string.send_code));
            codeBtn.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002: the phone is registered, so this first step closes too.
        if (resultCode == 1002) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimerUtils != null) {
            // Cancelling stops pending onTick and onFinish calls that would otherwise touch
            // codeBtn after the screen is gone.
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
