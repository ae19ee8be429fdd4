/*
 * Checks the email and username locally, then asks the server about each in turn. It opens the
 * password step only when both checks pass. The email and username travel to that step as Intent
 * extras, and a success result coming back closes this screen.
 */
package com.lantelor.gtrs.activity.net.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

/**
 * First step of email registration. The email and the username must both be free on the server
 * (checkMail, then checkUserName); RegisterSecondActivity then takes the password. This screen
 * closes when that one reports a successful registration.
 */
public class RegisterActivity extends BaseActivity {

    EditText emailEt;
    EditText usernameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        emailEt = findViewById(R.id.email_et);
        usernameEt = findViewById(R.id.username_et);
        // Both clicks reach onClick because BaseActivity implements the click listener.
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.back_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.next_btn:
                invalidateInput();
                break;
        }
    }

    /**
     * The checks run in a fixed order: email present, email well formed, username present. The
     * first failure stops the rest, so at most one hint shows per tap.
     */
    private void invalidateInput() {
        // These are final because the nested network callbacks read them after this method has
        // returned.
        final String email = emailEt.getText().toString();
        final String username = usernameEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.email_empty_tips);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort(R.string.valid_email_tips);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            // This shakes the username field instead of showing a toast. CycleInterpolator(4) runs
            // four sine cycles of up to 20 px over 500 ms and ends back at zero offset.
            usernameEt.animate().translationX(20).setInterpolator(new CycleInterpolator(4)).setDuration(500).start();
            return;
        }
        // Server errors (e.g. 1002, already taken) are shown by the callback's error toast.
        HttpUtil.checkMail(email, new DialogCallback(this) {
            @Override
            public void onSuccess(Response response) {
                // The username check is nested inside the email callback, so it is only sent after
                // the email check succeeds, and a failed email check never reaches it.
                HttpUtil.checkUserName(username, new DialogCallback(RegisterActivity.this) {
                    @Override
                    public void onSuccess(Response response) {
                        Intent intent = new Intent(RegisterActivity.this, RegisterSecondActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("username", username);
                        // 1002 must match the request code tested in onActivityResult.
                        startActivityForResult(intent, 1002);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen. Backing out of the second step returns here with the
        // typed values still in the fields.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
