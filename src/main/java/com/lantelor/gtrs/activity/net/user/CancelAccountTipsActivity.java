/*
 * First step of account cancellation: shows an information layout whose cancel button opens
 * CancelAccountConfirmActivity, while the back view closes it.
 */
package com.lantelor.gtrs.activity.net.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

/**
 * 注销账号
 */
public class CancelAccountTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so after the confirm screen clears the account and returns
        // here, this screen closes too if no user info remains.
        if (AccountUtils.getUserInfo() == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.cancel:
                startActivity(new Intent(this, CancelAccountConfirmActivity.class));
                break;
        }
    }
}
