/*
 * Password login tests on the form opened from Home's user icon, with accounts registered on the
 * server beforehand. Logging in by username, email or phone returns to Home and saves the account
 * and a token the server knows. A wrong password, or a missing agreement tick, account or
 * password, keeps the form open and saves nothing.
 */
package com.lantelor.gtrs.activity.net;

import static com.lantelor.gtrs.activity.net.Accounts.logIn;
import static com.lantelor.gtrs.activity.net.Accounts.shakes;
import static com.lantelor.gtrs.activity.net.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginFromTheUserIcon() {
        Accounts.emailUser("ann@mail.test", "ann", "secret1");
        AppRun app = Accounts.openLogin();
        logIn(app, "ann", "secret1");
        app.await("back on Home", () -> app.top() instanceof HomeActivity);
        assertEquals("ann", AccountUtils.getUserInfo().getUsername());
        assertEquals(AppRun.server().user("ann").id, (int) AppRun.server().tokens.get(AccountUtils.getToken()));
        // The user icon on Home shows as selected once someone is logged in.
        assertTrue(app.view(R.id.nav_user_iv).isSelected());
    }

    @Test
    public void loginByUsernameEmailOrPhoneAndAWrongPasswordIsRefused() {
        Accounts.emailUser("bob@mail.test", "bob", "pw-bob");
        Accounts.phoneUser("13800000002", "carl", "pw-carl");
        AppRun app = Accounts.openLogin();
        String[][] cases = {{"bob", "pw-bob", "bob"}, {"bob@mail.test", "pw-bob", "bob"}, {"13800000002", "pw-carl", "carl"}};
        for (String[] c : cases) {
            logIn(app, c[0], c[1]);
            app.await("logged in as " + c[0], () -> app.top() instanceof HomeActivity);
            assertEquals(c[2], AccountUtils.getUserInfo().getUsername());
            // Clearing the saved account and tapping the user icon again reopens the form for the
            // next case.
            AccountUtils.clear();
            app.click(R.id.nav_user_iv);
        }
        // Bob's account with Carl's password: a known account, the wrong password.
        logIn(app, "bob", "pw-carl");
        app.await("the refusal", () -> "Wrong password".equals(app.lastToast()));
        assertTrue(app.top() instanceof LoginCNActivity);
        assertNull(AccountUtils.getUserInfo());
    }

    @Test
    public void loginNeedsTheAgreementAnAccountAndAPassword() {
        AppRun app = Accounts.openLogin();
        // The form checks the agreement, then the account, then the password; each step shakes the
        // first missing one.
        assertTrue(shakes(app, R.id.login_btn, R.id.protocolView));
        app.click(R.id.isread_iv);
        assertTrue(shakes(app, R.id.login_btn, R.id.login_account_edit));
        type(app, R.id.login_account_edit, "someone");
        assertTrue(shakes(app, R.id.login_btn, R.id.login_pwd_edit));
        // Once all three are filled, the account field no longer shakes.
        assertFalse(shakes(app, R.id.login_btn, R.id.login_account_edit));
        assertTrue(app.top() instanceof LoginCNActivity);
        assertNull(AccountUtils.getUserInfo());
    }
}
