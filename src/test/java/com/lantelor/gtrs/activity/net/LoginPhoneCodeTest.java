/*
 * Tests SMS code login reached from the password login form. A registered phone user gets a code
 * and logs in, and both login screens close back to Home with the server's session token saved. A
 * short number, an unticked agreement or a missing code makes the form refuse, and no account is
 * saved.
 */
package com.lantelor.gtrs.activity.net;

import static com.lantelor.gtrs.activity.net.Accounts.shakes;
import static com.lantelor.gtrs.activity.net.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneCodeTest {

    @Test
    public void smsLoginClosesBothFormsAndSavesTheAccount() {
        String tel = "13800000011";
        Accounts.phoneUser(tel, "dora", "pw-dora");
        // Registration already left a code for this number, so the wait below spots the newly sent
        // code by its change.
        String regCode = AppRun.server().lastCode(tel);
        AppRun app = Accounts.openLogin();
        app.click(R.id.phoneLogin);
        // Kept so its result can be handed back to the password form once it closes.
        Activity form = app.top();
        type(app, R.id.phoneEt, tel);
        app.click(R.id.codeBtn);
        app.await("the SMS code", () -> !regCode.equals(AppRun.server().lastCode(tel)));
        type(app, R.id.codeEt, AppRun.server().lastCode(tel));
        app.click(R.id.checkIv);
        app.click(R.id.loginBtn);
        Accounts.returnResult(app, form);
        assertTrue(app.top() instanceof HomeActivity);
        assertEquals("dora", AccountUtils.getUserInfo().getUsername());
        // The saved token must map, in the server's token table, to the id of the user registered
        // with this phone.
        assertEquals(AppRun.server().user(tel).id, (int) AppRun.server().tokens.get(AccountUtils.getToken()));
    }

    @Test
    public void smsLoginNeedsAPhoneNumberTheAgreementAndACode() {
        AppRun app = Accounts.openLogin();
        app.click(R.id.phoneLogin);
        app.click(R.id.policyTv);
        assertTrue(app.top().getIntent().getStringExtra("url").contains("getPrivacyPolicy"));
        app.click(R.id.back_view);
        type(app, R.id.phoneEt, "12345");
        app.click(R.id.codeBtn);
        assertEquals("Please enter a valid phone number", app.lastToast());
        assertNull(AppRun.server().lastCode("12345"));
        // The agreement is checked before the number: with 12345 still typed, the unticked box
        // shakes.
        assertTrue(shakes(app, R.id.loginBtn, R.id.checkIv));
        app.click(R.id.checkIv);
        app.click(R.id.loginBtn);
        assertEquals("Please enter a valid phone number", app.lastToast());
        type(app, R.id.phoneEt, "13800000012");
        // With a valid number and the box ticked, the empty code field is what shakes.
        assertTrue(shakes(app, R.id.loginBtn, R.id.codeEt));
        assertTrue(app.top() instanceof LoginPhoneCodeActivity);
        assertNull(AccountUtils.getUserInfo());
    }
}
