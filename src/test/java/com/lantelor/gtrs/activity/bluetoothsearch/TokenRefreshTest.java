package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void loggedInTheSavedAccountIsRefreshed() {
        AppRun.login("fay");
        AppRun.server().user("fay").desc = "set on another phone";
        AppRun app = AppRun.start();
        app.await("the refreshed account", () -> "set on another phone".equals(AccountUtils.getUserInfo().getDesc()));
    }

    @Test
    public void loggedOutNothingChanges() {
        AppRun app = AppRun.start();
        app.await("the server's answer", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        app.advance(200);
        assertNull(AccountUtils.getUserInfo());
        assertTrue(app.top() instanceof BluetoothSearchActivity);
        assertNull(app.lastToast());
    }
}
