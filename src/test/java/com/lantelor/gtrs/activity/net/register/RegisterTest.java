/*
 * Covers two-step registration by phone and by email from the login screen, along with the checks
 * each step applies. openRegister picks the method from the register chooser. verify requests an
 * SMS code and types in the code the server recorded. The success tests confirm that finishing
 * step two also closes step one, leaves the login screen on top and stores the chosen username.
 * The check tests walk each message and each shaking field in order, and confirm that no account
 * was created.
 */
package com.lantelor.gtrs.activity.net.register;

import static com.lantelor.gtrs.activity.net.Accounts.shakes;
import static com.lantelor.gtrs.activity.net.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.Accounts;
import com.lantelor.gtrs.activity.net.LoginCNActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static AppRun openRegister(int type) {
        AppRun app = Accounts.openLogin();
        app.click(R.id.register_tv);
        app.clickInDialog(type);
        return app;
    }

    /** On the phone form: sends a code to {@code tel} and types it in. */
    private static void verify(AppRun app, String tel) {
        type(app, R.id.phoneEt, tel);
        app.click(R.id.codeBtn);
        // The wait ends as soon as any code exists for tel, so the number must have no code on
        // record before the click.
        app.await("the SMS code", () -> AppRun.server().lastCode(tel) != null);
        type(app, R.id.codeEt, AppRun.server().lastCode(tel));
    }

    @Test
    public void registerByPhoneThenBothStepsClose() {
        AppRun app = openRegister(R.id.phone_tv);
        Activity first = app.top();
        verify(app, "13800000021");
        // checkIv is the agreement mark; without it the next button shakes it, as the phone check
        // test shows.
        app.click(R.id.checkIv);
        app.click(R.id.nextBtn);
        app.await("the second step", () -> app.top() instanceof RegisterCNSecondActivity);
        Activity second = app.top();
        type(app, R.id.usernameEt, "eve");
        type(app, R.id.pwdEt, "pw-eve");
        type(app, R.id.confirmPwdEt, "pw-eve");
        app.click(R.id.registerBtn);
        Accounts.returnResult(app, second);
        // The first step must be finishing as well once the second returns its result.
        assertTrue(first.isFinishing());
        assertTrue(app.top() instanceof LoginCNActivity);
        // The account is looked up by phone number and must carry the username typed in step two.
        assertEquals("eve", AppRun.server().user("13800000021").username);
    }

    @Test
    public void registerByEmailThenBothStepsClose() {
        AppRun app = openRegister(R.id.email_tv);
        type(app, R.id.email_et, "fay@mail.test");
        // Unlike the phone flow, the email flow takes the username in step one.
        type(app, R.id.username_et, "fay");
        app.click(R.id.next_btn);
        app.await("the second step", () -> app.top() instanceof RegisterSecondActivity);
        Activity second = app.top();
        type(app, R.id.regiseter_first_pwd_edit, "pw-fay");
        type(app, R.id.regiseter_sceond_pwd_edit, "pw-fay");
        // isread_iv accepts the agreement; without it the register button shakes protocolView.
        app.click(R.id.isread_iv);
        app.click(R.id.register_btn);
        Accounts.returnResult(app, second);
        assertTrue(app.top() instanceof LoginCNActivity);
        assertEquals("fay", AppRun.server().user("fay@mail.test").username);
    }

    @Test
    public void emailRegistrationChecks() {
        Accounts.emailUser("gus@mail.test", "gus", "pw-gus");
        AppRun app = openRegister(R.id.email_tv);
        app.click(R.id.next_btn);
        assertEquals("Please enter your email", app.lastToast());
        type(app, R.id.email_et, "hal@mail");
        app.click(R.id.next_btn);
        // Both the empty and the malformed email are refused locally, since each toast is read
        // right after the click.
        assertEquals("Please enter a valid email address", app.lastToast());
        type(app, R.id.email_et, "gus@mail.test");
        // With a valid email, the missing username is flagged by a shake rather than a toast.
        assertTrue(shakes(app, R.id.next_btn, R.id.username_et));
        type(app, R.id.username_et, "hal");
        app.click(R.id.next_btn);
        // An email that already belongs to an account is refused by the server, hence the await.
        app.await("the taken email refused", () -> "This account already exists".equals(app.lastToast()));
        type(app, R.id.email_et, "hal@mail.test");
        app.click(R.id.next_btn);
        app.await("the second step", () -> app.top() instanceof RegisterSecondActivity);
        assertTrue(shakes(app, R.id.register_btn, R.id.protocolView));
        app.click(R.id.isread_iv);
        // Each case adds one field; for example, pw1 with an empty confirmation gives Please
        // confirm your password.
        String[][] cases = {{"", "", "Please enter your password"}, {"pw1", "", "Please confirm your password"},
                {"pw1", "pw2", "The two passwords do not match"}};
        for (String[] c : cases) {
            type(app, R.id.regiseter_first_pwd_edit, c[0]);
            type(app, R.id.regiseter_sceond_pwd_edit, c[1]);
            // The clock moves 1000 ms before each click, keeping the repeated register clicks a
            // second apart.
            app.advance(1000);
            app.click(R.id.register_btn);
            assertEquals(c[2], app.lastToast());
        }
        // Nothing was registered under the username that was tried.
        assertNull(AppRun.server().user("hal"));
    }

    @Test
    public void phoneRegistrationChecks() {
        Accounts.phoneUser("13800000023", "ida", "pw-ida");
        AppRun app = openRegister(R.id.phone_tv);
        app.click(R.id.policyTv);
        // The policy link opens a page whose url extra contains getPrivacyPolicy.
        assertTrue(app.top().getIntent().getStringExtra("url").contains("getPrivacyPolicy"));
        app.click(R.id.back_view);
        type(app, R.id.phoneEt, "23800000023");
        app.click(R.id.codeBtn);
        // This number fails the local phone check, so the toast is read at once.
        assertEquals("Please enter a valid phone number", app.lastToast());
        type(app, R.id.phoneEt, "13800000023");
        app.click(R.id.codeBtn);
        app.await("the taken phone refused", () -> "This account already exists".equals(app.lastToast()));
        // The shakes follow a fixed order: agreement, then code, then on step two username,
        // password and confirmation.
        assertTrue(shakes(app, R.id.nextBtn, R.id.checkIv));
        app.click(R.id.checkIv);
        type(app, R.id.phoneEt, "13800000024");
        assertTrue(shakes(app, R.id.nextBtn, R.id.codeEt));
        verify(app, "13800000024");
        app.click(R.id.nextBtn);
        app.await("the second step", () -> app.top() instanceof RegisterCNSecondActivity);
        assertTrue(shakes(app, R.id.registerBtn, R.id.usernameEt));
        type(app, R.id.usernameEt, "jon");
        assertTrue(shakes(app, R.id.registerBtn, R.id.pwdEt));
        type(app, R.id.pwdEt, "pw1");
        assertTrue(shakes(app, R.id.registerBtn, R.id.confirmPwdEt));
        type(app, R.id.confirmPwdEt, "pw2");
        app.click(R.id.registerBtn);
        assertEquals("The two passwords do not match", app.lastToast());
        // A mismatch leaves no account under the typed username.
        assertNull(AppRun.server().user("jon"));
    }
}
