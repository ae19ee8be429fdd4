package com.lantelor.gtrs.util.net;

import static org.junit.Assert.assertNull;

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
public class SessionExpiryTest {

    @Test
    public void anEndedSessionOpensTheLoginForm() {
        Accounts.emailUser("ola@mail.test", "ola", "pw-ola");
        AppRun app = Accounts.openLogin();
        Accounts.logIn(app, "ola", "pw-ola");
        app.await("logged in", () -> app.top() instanceof HomeActivity);
        AppRun.server().tokens.remove(AccountUtils.getToken());
        app.click(R.id.nav_user_iv);
        app.await("the login form", () -> app.top() instanceof LoginCNActivity);
        assertNull(AccountUtils.getUserInfo());
    }
}
