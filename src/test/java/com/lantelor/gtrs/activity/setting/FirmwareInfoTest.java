/*
 * Drives the app through AppRun to the firmware info screen and checks that it shows the guitar's
 * firmware version. It then checks that the check-update card refuses with a toast, first when
 * there is no network and then when the guitar is disconnected. Connecting, dialog clicks and
 * navigation come from FirmwareUpdateTest's static helpers, so their starting screens and dialogs
 * apply here too.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirmwareInfoTest {

    @Test
    public void showsTheGuitarsVersionAndCheckUpdateNeedsNetworkAndDevice() {
        AppRun app = FirmwareUpdateTest.connectActivated();
        // Dismisses the update prompt that connectActivated leaves open, so the settings path can
        // be reached.
        FirmwareUpdateTest.dialogClick(app, R.id.cancel);
        FirmwareUpdateTest.openFirmwareInfo(app);
        assertTrue(app.texts().contains("Firmware version\nV1.0.0"));

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved here so it can be restored before the second check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FirmwareUpdateTest.dialogClick(app, R.id.main_check_update_cv);
        assertEquals(string(R.string.NetWorkFailed), app.lastToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, only the missing guitar can cause the refusal; idle lets the lost
        // link be handled before the click.
        app.guitar.dropLink();
        app.idle();
        FirmwareUpdateTest.dialogClick(app, R.id.main_check_update_cv);
        assertEquals(string(R.string.connect_gtrs_tips), app.lastToast());
        assertTrue(app.top() instanceof SettingActivity);
    }

    /**
     * Resolves the string from the application's resources, so the expected toast matches the
     * running locale.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
