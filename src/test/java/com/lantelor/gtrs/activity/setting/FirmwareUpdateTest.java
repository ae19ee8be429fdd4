/*
 * Runs the whole firmware update against the simulated guitar and stub server: check for updates,
 * download, install in bootloader mode, restart, then read the new version once the guitar
 * reconnects. The static helpers connectActivated, openFirmwareInfo and dialogClick are shared
 * with the other firmware tests. connectActivated returns with the update prompt dialog still
 * showing, so every caller first clicks a button in it.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void checkUpdateDownloadsEntersBootloaderInstallsAndReconnectsWithTheNewVersion() throws Exception {
        AppRun app = connectActivated();
        dialogClick(app, R.id.cancel);
        openFirmwareInfo(app);
        // The check-update card lives in a dialog, so it is clicked through the latest dialog
        // rather than the activity.
        dialogClick(app, R.id.main_check_update_cv);
        app.advance(1000);
        assertEquals(View.VISIBLE, app.view(R.id.firmware_lastest_version_view).getVisibility());
        assertEquals("Latest version: 1.1.0", ((TextView) app.view(R.id.firmware_lastest_version_content_tv)).getText().toString());

        app.click(R.id.firmware_lastest_version_update_tv);
        // A seek bar progress of 1 marks the end of the install; the percentage text is checked
        // separately.
        app.await("the install done", () -> ((SeekBar) app.view(R.id.firmware_install_seekbar)).getProgress() == 1);
        assertEquals("100.0%", ((TextView) app.view(R.id.firmware_install_progress_tv)).getText().toString());
        byte[] file = Files.readAllBytes(Paths.get("stubs/server/data/files/firmware/S800_1.1.0.bin"));
        // Masking with 0xFF turns the signed Java byte into 0..255. The byte at offset 1024 of the
        // stub file must be the last byte of the guitar's sector 16.
        assertEquals(file[1024] & 0xFF, app.guitar.sectors.get(16)[511]);
        // the restart wait (20 s), and a moment more: until then the manager's 13 s scan fallback may still be pending
        app.advance(22000);
        assertEquals("Installation complete", ((TextView) app.view(R.id.firmware_install_state_tv)).getText().toString());

        app.click(R.id.firmware_install_complete_tv);
        // The version is read from shared preferences under sp_firmware_version, which changes
        // only once the restarted guitar reports 1.1.0.
        app.await("the new version reported", () -> "1.1.0".equals(SPUtils.getInstance().getString("sp_firmware_version")));
        openFirmwareInfo(app);
        assertTrue(app.texts().contains("Firmware version\n1.1.0"));
    }

    /** Starts the app, gives the guitar a known serial and connects; the newer firmware is downloaded and offered. */
    public static AppRun connectActivated() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        String sn = "GT800A00001";
        // Each serial slot i gets sn.charAt(i) while i is below 11, the string's length, and 0
        // after it. A serial array shorter than 11 would cut the string.
        for (int i = 0; i < app.guitar.serial.length; i++) {
            app.guitar.serial[i] = i < sn.length() ? sn.charAt(i) : 0;
        }
        app.connect();
        // Waits for text from the update notes, which appear only after the newer firmware has
        // been found and offered.
        app.await("the update prompt", () -> app.texts().contains("Fixes known issues"));
        return app;
    }

    /** From the search screen: Pro, Settings, About & reset. */
    static void openFirmwareInfo(AppRun app) {
        // Skips the Pro and settings clicks when Settings is already on top, so the helper works
        // both from the search screen and on a return to Settings.
        if (!(app.top() instanceof SettingActivity)) {
            app.click(R.id.pro);
            app.click(R.id.nav_setting_iv);
        }
        app.view(R.id.reset_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
    }

    public static void dialogClick(AppRun app, int id) {
        // Clicks inside whatever dialog Robolectric recorded last; an id that is not in that
        // dialog fails with a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle();
    }
}
