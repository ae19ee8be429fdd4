/*
 * Robolectric tests of what the app does on start after a login was saved. Account data changed on
 * the server replaces the saved copy. When the server holds no session token, the saved account is
 * dropped and the search screen stays on top with no toast.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.util.common.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void loggedInTheSavedAccountIsRefreshed() {
        AppRun.login("fay");
        // The change is made on the server after the login was saved, so the phone only sees it by
        // refreshing at start.
        AppRun.server().user("fay").desc = "set on another phone";
        AppRun app = AppRun.start();
        app.await("the refreshed account", () -> "set on another phone".equals(AccountUtils.getUserInfo().getDesc()));
    }

    /** 8888 on the refresh: the saved account is cleared, with no login screen and no toast. */
    @Test
    public void anEndedSessionIsClearedQuietly() {
        AppRun.login("gil");
        // Emptying the server's token map means the saved token matches no session when the app
        // refreshes.
        AppRun.server().tokens.clear();
        AppRun app = AppRun.start();
        app.await("the account cleared", () -> AccountUtils.getUserInfo() == null);
        app.advance(200);
        assertTrue(app.top() instanceof BluetoothSearchActivity);
        assertNull(app.lastToast());
    }
}
