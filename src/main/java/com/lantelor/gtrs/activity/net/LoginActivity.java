/*
 * Email and password login form. onCreate clears stored account data and builds the form, then
 * opens LoginCNActivity through SchemeUtil and finishes at once, so this form is closed before it
 * can be used. On this form, a login tap first requires the consent tick, then validates the email
 * and password. It then calls HttpUtil.login and saves the returned account before closing.
 */
package com.lantelor.gtrs.activity.net;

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
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.mylibrary.util.ClickUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.Locale;

public class LoginActivity extends BaseActivity {

	EditText accountEdit;
	EditText pwdEdit;
	Button login_btn;
	TextView forgetPwdTv, registerTv;
	ImageView isReadIv;
	TextView userAgreementTv;
	TextView privacyPolicyTv;
	LinearLayout protocolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Stored account info is cleared on every creation, before any login is tried.
		AccountUtils.clear();
		initView();
		initListener();
		SchemeUtil.invokeLoginCNActivity(this);
		// Finishes right after starting the other login screen, so only that screen remains from
		// this path.
		finish();
	}

	private void initView() {
		accountEdit = findViewById(R.id.login_account_edit);
		pwdEdit = findViewById(R.id.login_pwd_edit);
		login_btn = findViewById(R.id.login_btn);
		forgetPwdTv = findViewById(R.id.forget_pwd_tv);
		registerTv = findViewById(R.id.register_tv);
		isReadIv = findViewById(R.id.isread_iv);
		userAgreementTv = findViewById(R.id.user_agreement_tv);
		privacyPolicyTv = findViewById(R.id.privacy_policy_tv);
		protocolView = findViewById(R.id.protocolView);
	}

	private void initListener() {
		findViewById(R.id.login_close_iv).setOnClickListener(this);
		forgetPwdTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		// The login button's click goes through ClickUtils debouncing rather than a plain
		// listener, so rapid repeated taps do not start several requests.
		ClickUtils.applySingleDebouncing(login_btn, this);
		isReadIv.setOnClickListener(this);
		userAgreementTv.setOnClickListener(this);
		privacyPolicyTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.login_close_iv:
				finish();
				break;
			case R.id.forget_pwd_tv:
				SchemeUtil.invokeForgetPasswordActivity(this);
				break;
			case R.id.register_tv:// 注册
				SchemeUtil.invokeRegisterActivity(this);
				break;
			case R.id.login_btn:// 登录
				// Login needs the consent tick. Otherwise the protocol row shakes:
				// CycleInterpolator(4) runs four sine cycles over 500 ms, swinging it between -20
				// and 20 px around its place.
				if (isReadIv.isSelected()) {
					invalidateInput();
				} else {
					protocolView.animate()
							.translationX(20)
							.setInterpolator(new CycleInterpolator(4))
							.setDuration(500)
							.start();
				}
				break;
			case R.id.isread_iv:
				// The selected state of this image is the consent flag read on login.
				isReadIv.setSelected(!isReadIv.isSelected());
				break;
			case R.id.user_agreement_tv:
				// l is "zh" only when the applied language equals simplified Chinese; every other
				// locale, traditional Chinese included, gets "en".
				SchemeUtil.invokeProtocolActivity(this, "https://api.example/m/getUserAgreement?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
				break;
			case R.id.privacy_policy_tv:
				SchemeUtil.invokeProtocolActivity(this, "https://api.example/m/getPrivacyPolicy?v=1&p=GTRS&l=" + (LanguageUtils.getAppliedLanguage().equals(Locale.SIMPLIFIED_CHINESE) ? "zh" : "en"));
				break;
		}
	}

	/**
	 * 验证输入
	 */
	private void invalidateInput() {
		String account = accountEdit.getText().toString();
		// The account must match the email pattern, while the password only needs to be non-empty;
		// each failure shows its own toast and stops.
		if (!RegexUtils.isEmail(account)) {
			ToastUtils.showShort(R.string.email_empty_tips);
			return;
		}
		String pwd = pwdEdit.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showShort(R.string.password_empty_tips);
			return;
		}
		login(account, pwd);
	}

	private void login(String account, String pwd) {
		HttpUtil.login(account, pwd, new DialogCallback<LoginEntity>(this) {
			@Override
			public void onSuccess(Response<LoginEntity> response) {
				// Saves the returned account, then closes; no failure handler is overridden here.
				AccountUtils.saveInfo(response.body());
				finish();
			}
		});
	}
}
