/*
 * Logs in with a phone number and an SMS code. The code button checks the phone format, starts a
 * 60-second countdown that keeps the button disabled, and asks HttpUtil to send a code. The login
 * button checks consent, then the phone and code, and calls LoginForTelCode. On success the
 * account is saved, result 1002 is set for the caller and the screen finishes; onDestroy cancels
 * the countdown.
 */
package com.lantelor.gtrs.activity.net;

import android.animation.ValueAnimator;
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
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.Locale;

public class LoginPhoneCodeActivity extends BaseActivity {

	EditText phoneEt, codeEt;
	Button loginBtn, codeBtn;
	ImageView checkIv;
	TextView agreeTv, policyTv;
	Layer protocolView;

	/**
	 * Created on the first code request and reused afterwards. The code button stays disabled
	 * while it runs, so a second tap cannot restart it mid-count.
	 */
	private CountDownTimerUtils mCountDownTimerUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone_code);
		initView();
		initListener();
	}

	private void initView() {
		phoneEt = findViewById(R.id.phoneEt);
		codeEt = findViewById(R.id.codeEt);
		loginBtn = findViewById(R.id.loginBtn);
		codeBtn = findViewById(R.id.codeBtn);
		checkIv = findViewById(R.id.checkIv);
		agreeTv = findViewById(R.id.agreeTv);
		policyTv = findViewById(R.id.policyTv);
		protocolView = findViewById(R.id.protocolView);
	}

	private void initListener() {
		loginBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		checkIv.setOnClickListener(this);
		agreeTv.setOnClickListener(this);
		policyTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.regTv:
			case R.id.regTv2:
				SchemeUtil.invokeRegisterCNActivity(this);
				break;
			case R.id.codeBtn:
				invalidatePhone();
				break;
			case R.id.lineView:
			case R.id.checkIv:
				// Tapping either the line view or the check image toggles the consent flag read on
				// login.
				checkIv.setSelected(!checkIv.isSelected());
				break;
			case R.id.agreeTv:
				SchemeUtil.invokeProtocolActivity(this, "https://api.example/m/getUserAgreement?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
				break;
			case R.id.policyTv:
				SchemeUtil.invokeProtocolActivity(this, "https://api.example/m/getPrivacyPolicy?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
				break;
			case R.id.back_view:
				finish();
				break;
			case R.id.loginBtn:
				if (checkIv.isSelected()) {
					invalidateInput();
				} else {
					// protocolView is a ConstraintLayout Layer, so it is moved by setting its
					// translation on each frame of a ValueAnimator. With CycleInterpolator(4), the
					// 0 to 20 range swings between -20 and 20 px four times over 500 ms.
					ValueAnimator animator = ValueAnimator.ofInt(0, 20).setDuration(500);
					animator.setInterpolator(new CycleInterpolator(4));
					animator.addUpdateListener(animation -> {
						protocolView.setTranslationX(((Integer) animation.getAnimatedValue()));
					});
					animator.start();
				}
				break;
		}
	}

	private void invalidatePhone() {
		String phone = phoneEt.getText().toString();
		if (!RegexUtils.isMobileExact(phone)) {
			ToastUtils.showShort(R.string.check_phone_message);
			return;
		}
		// The countdown starts before the request is sent and runs whatever the reply is, since
		// onSuccess does nothing.
		if (mCountDownTimerUtils == null) {
			// 60 000 ms in total, with one tick every 1 000 ms.
			mCountDownTimerUtils = new CountDownTimerUtils(60L * 1000L, 1L * 1000L);
		}
		mCountDownTimerUtils.start();
		HttpUtil.sendUserLoginCodeForTel(phone, new DialogCallback(this) {
			@Override
			public void onSuccess(Response response) {

			}
		});
	}

	/**
	 * 验证输入
	 */
	private void invalidateInput() {
		String phone = phoneEt.getText().toString();
		String code = codeEt.getText().toString();

		// The phone is checked again here because it may have been edited after the code was sent.
		if (!RegexUtils.isMobileExact(phone)) {
			ToastUtils.showShort(R.string.check_phone_message);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			codeEt.animate()
					.translationX(20)
					.setInterpolator(new CycleInterpolator(4))
					.setDuration(500)
					.start();
			return;
		}
		HttpUtil.LoginForTelCode(phone, code, new DialogCallback<LoginEntity>(this) {
			@Override
			public void onSuccess(Response<LoginEntity> response) {
				AccountUtils.saveInfo(response.body());
				// Result 1002 makes LoginCNActivity close as well, so the user does not land back
				// on the password form.
				setResult(1002);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelled so that no later tick or finish touches codeBtn after the activity is gone.
		if (mCountDownTimerUtils != null) {
			mCountDownTimerUtils.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner, non-static countdown that drives codeBtn directly through the enclosing activity.
	 */
	public class CountDownTimerUtils extends CountDownTimer {

		public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button off for the whole count, even if something
			// else re-enables it.
			codeBtn.setEnabled(false);
			// Remaining time is cut to whole seconds by integer division, e.g. 42 700 ms shows
			// "42s".
			codeBtn.setText((millisUntilFinished / 1000) + "s");
		}

		@Override
		public void onFinish() {
			// Restores the send label and re-enables the button, so a new code can be requested.
			codeBtn.setText(getString(R.string.send_code));
			codeBtn.setEnabled(true);
		}
	}
}
