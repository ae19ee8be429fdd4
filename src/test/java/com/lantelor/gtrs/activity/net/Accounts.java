package com.lantelor.gtrs.activity.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** For the account tests: the login form reached from the app's start, accounts made on the server. */
public final class Accounts {

    /** Starts the app, accepts the consent, opens Home and taps its user icon while logged out. */
    public static AppRun openLogin() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        assertTrue(app.top() instanceof LoginCNActivity);
        return app;
    }

    public static void type(AppRun app, int id, String text) {
        ((TextView) app.view(id)).setText(text);
    }

    /** On a fresh login form: types the account and password, ticks the agreement, taps Log in. */
    public static void logIn(AppRun app, String account, String pwd) {
        type(app, R.id.login_account_edit, account);
        type(app, R.id.login_pwd_edit, pwd);
        app.click(R.id.isread_iv);
        app.click(R.id.login_btn);
    }

    /** Clicks {@code button}; whether {@code field} shakes then. A second passes (the click debouncing). */
    public static boolean shakes(AppRun app, int button, int field) {
        app.view(button).performClick();
        View v = app.view(field);
        float most = 0;
        for (int i = 0; i < 200 && most < 1; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            most = Math.max(most, Math.abs(v.getTranslationX()));
        }
        app.advance(1000);
        return most >= 1;
    }

    /** Once {@code done} has finished, hands its result to the screen on top, which started it for a result. */
    public static void returnResult(AppRun app, Activity done) {
        app.await(done + " closed", done::isDestroyed);
        Activity caller = app.top();
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        app.idle();
    }

    public static void emailUser(String email, String name, String pwd) {
        post("gtrs/register", "email", email, "username", name, "password", pwd);
    }

    public static void phoneUser(String tel, String name, String pwd) {
        post("gtrs/sendRegTelCode", "tel", tel);
        post("gtrs/checkRegTelCode", "tel", tel, "code", AppRun.server().lastCode(tel));
        post("gtrs/registerForCN", "tel", tel, "username", name, "password", pwd);
    }

    private static void post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request request = new Request.Builder().url(AppRun.server().baseUrl() + path).post(form.build()).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            String body = r.body().string();
            assertTrue(path + ": " + body, body.contains("\"code\":1000"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
