/*
 * Opens FirmwareUpdateActivity directly, with the GlobalParamsManager singleton filled in by hand,
 * and checks which outcome the screen picks. If min_version is above the app's version, the screen
 * finishes with a too-old toast. If the guitar's firmware is older than the offered version, it
 * shows the latest-version card. If the two versions match, it shows the no-update card. The
 * singleton's fields change between opens, so each open sees the state left by the step before it.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.UpdateInfoModel;
import com.lantelor.gtrs.entity.firmware.FirmwareInfoModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {

    @Test
    public void theAppVersionAgainstMinVersionAndTheGuitarsVersionAgainstTheLatestPickTheCard() {
        GlobalParamsManager g = GlobalParamsManager.getInstance();
        g.currentNetFirmwareInfo = new UpdateInfoModel();
        g.currentNetFirmwareInfo.version = "1.1.0";
        g.currentNetFirmwareInfo.min_version = "v3.2.0";   // the app is 3.1.9
        g.currentAFirmwareInfoModel = new FirmwareInfoModel();
        g.currentAFirmwareInfoModel.setAppVersion("1.0.0");
        assertTrue(open().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.soft_version_low_tips), ShadowToast.getTextOfLatestToast());

        // This equals the app's own version, so the app counts as new enough and the screen stays
        // open; the test expects the lower and upper case prefixes to compare alike.
        g.currentNetFirmwareInfo.min_version = "V3.1.9";
        FirmwareUpdateActivity screen = open();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.firmware_lastest_version_view).getVisibility());

        // The guitar now reports the offered 1.1.0, so nothing newer is offered.
        g.currentAFirmwareInfoModel.setAppVersion("1.1.0");
        assertEquals(View.VISIBLE, open().findViewById(R.id.firmware_no_update_view).getVisibility());
    }

    /**
     * setupActivity runs create, start and resume; idling the main looper for a second lets posted
     * work, such as the finish and its toast, run before the caller asserts.
     */
    private static FirmwareUpdateActivity open() {
        FirmwareUpdateActivity screen = Robolectric.setupActivity(FirmwareUpdateActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }
}
