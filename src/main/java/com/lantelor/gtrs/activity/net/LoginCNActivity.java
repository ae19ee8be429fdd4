/*
 * Account and password login through HttpUtil.loginForCn, gated by a consent tick. It also opens
 * SMS-code login, the agreement pages, and the forgot-password and registration flows, where
 * AccountTypeDialog lets the user pick email or phone. A successful login saves the account and
 * closes the screen. The screen also closes when a child screen returns result 1002, which
 * LoginPhoneCodeActivity sets after an SMS login.
 */
package com.lantelor.gtrs.activity.net;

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
import com.lantelor.gtrs.dialog.AccountTypeDialog;
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.mylibrary.util.ClickUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.Locale;

public class LoginCNActivity extends BaseActivity {

	EditText accountEdit;
	EditText pwdEdit;
	Button login_btn;
	TextView forgetPwdTv;
	ImageView isReadIv;
	TextView userAgreementTv;
	TextView privacyPolicyTv;
	LinearLayout protocolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_cn);
		initView();
		initListener();
	}

	private void initView() {
		accountEdit = findViewById(R.id.login_account_edit);
		pwdEdit = findViewById(R.id.login_pwd_edit);
		login_btn = findViewById(R.id.login_btn);
		forgetPwdTv = findViewById(R.id.forget_pwd_tv);
		isReadIv = findViewById(R.id.isread_iv);
		userAgreementTv = findViewById(R.id.user_agreement_tv);
		privacyPolicyTv = findViewById(R.id.privacy_policy_tv);
		protocolView = findViewById(R.id.protocolView);
	}

	private void initListener() {
		findViewById(R.id.login_close_iv).setOnClickListener(this);
		forgetPwdTv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		isReadIv.setOnClickListener(this);
		ClickUtils.applySingleDebouncing(login_btn, this);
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
			case R.id.phoneLogin:
				// Opens the SMS-code login screen, whose success result is handled in
				// onActivityResult.
				SchemeUtil.invokeLoginPhoneCodeActivity(this);
				break;
			case R.id.forget_pwd_tv:
				// The dialog decides which reset flow opens: email leads to the email variant,
				// phone to the CN variant.
				new AccountTypeDialog(this, new AccountTypeDialog.OnTypeChooseListener() {
					@Override
					public void clickEmail() {
						SchemeUtil.invokeForgetPasswordActivity(LoginCNActivity.this);
					}

					@Override
					public void clickPhone() {
						SchemeUtil.invokeForgetPasswordCNActivity(LoginCNActivity.this);
					}
				}).show();
				break;
			case R.id.register_tv:// 注册
			// Both register views fall through to one handler and the same email-or-phone choice.
			case R.id.register_tv2:// 注册
				new AccountTypeDialog(this, new AccountTypeDialog.OnTypeChooseListener() {
					@Override
					public void clickEmail() {
						SchemeUtil.invokeRegisterActivity(LoginCNActivity.this);
					}

					@Override
					public void clickPhone() {
						SchemeUtil.invokeRegisterCNActivity(LoginCNActivity.this);
					}
				}).show();

				break;
			case R.id.login_btn:// 登录
				// Login needs consent ticked; otherwise the protocol row shakes four cycles over
				// 500 ms, within 20 px either side.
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
			// Tapping the whole protocol row toggles consent, not just the check image.
			case R.id.protocolView:
				isReadIv.setSelected(!isReadIv.isSelected());
				break;
			case R.id.user_agreement_tv:
				// "zh" only for simplified Chinese, "en" for every other applied language.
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
		// Only emptiness is checked, with no email or phone pattern, so either kind of account can
		// be entered. An empty field shakes itself instead of showing a toast, and the password is
		// not read until the account passes.
		String account = accountEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			accountEdit.animate()
					.translationX(20)
					.setInterpolator(new CycleInterpolator(4))
					.setDuration(500)
					.start();
			return;
		}
		String pwd = pwdEdit.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			pwdEdit.animate()
					.translationX(20)
					.setInterpolator(new CycleInterpolator(4))
					.setDuration(500)
					.start();
			return;
		}
		login(account, pwd);
	}

	private void login(String account, String pwd) {
		// Uses the CN login endpoint. On success the account is saved and the screen closed;
		// failures are not handled in this class.
		HttpUtil.loginForCn(account, pwd, new DialogCallback<LoginEntity>(this) {
			@Override
			public void onSuccess(Response<LoginEntity> response) {
				AccountUtils.saveInfo(response.body());
				finish();
			}
		});
	}

	/**
	 * Only the result code is checked and the request code is ignored, so any screen returning
	 * 1002 here closes this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002: logged in with an SMS code, so this form closes too.
		if (resultCode == 1002) {
			finish();
		}
	}
}
