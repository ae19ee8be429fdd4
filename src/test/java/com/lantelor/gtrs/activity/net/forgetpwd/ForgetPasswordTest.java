/*
 * Exercises password reset by email and by phone from the login screen, reading the codes the
 * server issued through lastCode. openReset opens the forgot-password chooser and picks a method.
 * The success tests set a new password and then log in with it through logIn. The check tests walk
 * the form's validation messages in the order the form reports them.
 */
package com.lantelor.gtrs.activity.net.forgetpwd;

import static com.lantelor.gtrs.activity.net.Accounts.shakes;
import static com.lantelor.gtrs.activity.net.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.activity.net.Accounts;
import com.lantelor.gtrs.activity.net.LoginCNActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private static AppRun openReset(int type) {
        AppRun app = Accounts.openLogin();
        app.click(R.id.forget_pwd_tv);
        // type is the view id of the email or phone option in the chooser dialog.
        app.clickInDialog(type);
        return app;
    }

    /** Back on the login form: the new password logs in. */
    private static void logIn(AppRun app, String account, String pwd, String username) {
        // The reset flow must end back on the login form before the login is tried.
        assertTrue(app.top() instanceof LoginCNActivity);
        Accounts.logIn(app, account, pwd);
        app.await("logged in", () -> app.top() instanceof HomeActivity);
        // The stored user info proves the login used the account that was reset.
        assertEquals(username, AccountUtils.getUserInfo().getUsername());
    }

    @Test
    public void resetByEmailWithTheMailedCodeAndKey() {
        Accounts.emailUser("kim@mail.test", "kim", "old-kim");
        AppRun app = openReset(R.id.email_tv);
        type(app, R.id.fp_account_edit, "kim@mail.test");
        app.click(R.id.send_btn);
        // Sending the code moves the email flow to a separate ChangePasswordActivity.
        app.await("the code form", () -> app.top() instanceof ChangePasswordActivity);
        assertEquals("The verification code has been sent to your email", app.lastToast());
        // Held so Accounts.returnResult can be given the form that was open when the reset was
        // confirmed.
        Activity change = app.top();
        // The code the server issued for this address is read straight from the server.
        type(app, R.id.verification_code_edit, AppRun.server().lastCode("kim@mail.test"));
        type(app, R.id.new_pwd_edit, "new-kim");
        type(app, R.id.change_pwd_confirm_edit, "new-kim");
        app.click(R.id.confirm_change_btn);
        Accounts.returnResult(app, change);
        logIn(app, "kim@mail.test", "new-kim", "kim");
    }

    @Test
    public void resetByPhone() {
        Accounts.phoneUser("13800000031", "lee", "old-lee");
        AppRun app = openReset(R.id.phone_tv);
        Activity form = app.top();
        type(app, R.id.phoneEt, "13800000031");
        String regCode = AppRun.server().lastCode("13800000031");
        app.click(R.id.codeBtn);
        // Only a lastCode that differs from the one read before the click counts, so a code
        // already on record for this number cannot satisfy the wait.
        app.await("the SMS code", () -> !regCode.equals(AppRun.server().lastCode("13800000031")));
        type(app, R.id.codeEt, AppRun.server().lastCode("13800000031"));
        type(app, R.id.pwdEt, "new-lee");
        type(app, R.id.confirmPwdEt, "new-lee");
        app.click(R.id.confirmBtn);
        // The phone flow has no separate code form; on success the form itself closes.
        app.await("the form closed", form::isDestroyed);
        logIn(app, "13800000031", "new-lee", "lee");
    }

    @Test
    public void emailResetChecks() {
        Accounts.emailUser("max@mail.test", "max", "old-max");
        AppRun app = openReset(R.id.email_tv);
        type(app, R.id.fp_account_edit, "max@mail");
        app.click(R.id.send_btn);
        // The toast is read right after the click, so this address is refused locally before any
        // request.
        assertEquals("Please enter a valid email address", app.lastToast());
        type(app, R.id.fp_account_edit, "nobody@mail.test");
        app.click(R.id.send_btn);
        // An unknown address needs a server round trip, hence the await.
        app.await("the unknown email refused", () -> "This account does not exist".equals(app.lastToast()));
        type(app, R.id.fp_account_edit, "max@mail.test");
        app.click(R.id.send_btn);
        app.await("the code form", () -> app.top() instanceof ChangePasswordActivity);
        // Each case fills one more field than the last, so each message names the first field that
        // is empty or wrong. For example, code 1 and pw1 with an empty confirmation gives Please
        // confirm your password.
        String[][] cases = {{"", "", "", "Please enter the verification code"}, {"1", "", "", "Please enter your password"},
                {"1", "pw1", "", "Please confirm your password"}, {"1", "pw1", "pw2", "The two passwords do not match"}};
        for (String[] c : cases) {
            type(app, R.id.verification_code_edit, c[0]);
            type(app, R.id.new_pwd_edit, c[1]);
            type(app, R.id.change_pwd_confirm_edit, c[2]);
            app.click(R.id.confirm_change_btn);
            assertEquals(c[3], app.lastToast());
        }
        // With matching passwords, the made-up code 1 passes the local checks and is refused by
        // the server, and the form stays open.
        type(app, R.id.change_pwd_confirm_edit, "pw1");
        app.click(R.id.confirm_change_btn);
        app.await("the wrong code refused", () -> "Wrong or expired verification code".equals(app.lastToast()));
        assertTrue(app.top() instanceof ChangePasswordActivity);
    }

    @Test
    public void phoneResetChecks() {
        AppRun app = openReset(R.id.phone_tv);
        type(app, R.id.phoneEt, "1380000003");
        app.click(R.id.codeBtn);
        // This number fails the local phone check, so no wait is needed.
        assertEquals("Please enter a valid phone number", app.lastToast());
        type(app, R.id.phoneEt, "13800000039");
        app.click(R.id.codeBtn);
        app.await("the unknown phone refused", () -> "This account does not exist".equals(app.lastToast()));
        // The code button must be enabled again after the refusal so that a retry is possible.
        app.await("the countdown reset", () -> app.view(R.id.codeBtn).isEnabled());
        // Pressing confirm with fields left empty flags them by shaking rather than by toast, in
        // the order code, password, confirmation.
        assertTrue(shakes(app, R.id.confirmBtn, R.id.codeEt));
        type(app, R.id.codeEt, "1");
        assertTrue(shakes(app, R.id.confirmBtn, R.id.pwdEt));
        type(app, R.id.pwdEt, "pw1");
        assertTrue(shakes(app, R.id.confirmBtn, R.id.confirmPwdEt));
        type(app, R.id.confirmPwdEt, "pw2");
        app.click(R.id.confirmBtn);
        assertEquals("The two passwords do not match", app.lastToast());
    }
}
