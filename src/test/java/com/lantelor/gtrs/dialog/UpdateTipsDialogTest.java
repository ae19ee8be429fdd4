/*
 * Starts from FirmwareUpdateTest.connectActivated and checks that the tips dialog shows the
 * firmware title and notes. Clicking update must leave a settings screen and a firmware update
 * screen on the stack, show the bootloader view, and end with the simulated guitar in bootloader
 * mode.
 */
package com.lantelor.gtrs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateActivity;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateTest;
import com.lantelor.gtrs.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipsDialogTest {

    @Test
    public void newerFirmwareDownloadedShowsTheNotesAndUpdateOpensSettingsAndTheUpdate() {
        AppRun app = FirmwareUpdateTest.connectActivated();
        assertTrue(app.texts().contains("New firmware available\nFixes known issues and improves stability."));

        FirmwareUpdateTest.dialogClick(app, R.id.update);
        Activity settings = null, update = null;
        // The loop keeps the last activity of each type found in app.screens. update is used
        // without a null check, so a missing update screen fails here with a NullPointerException.
        for (ActivityController<? extends Activity> c : app.screens) {
            settings = c.get() instanceof SettingActivity ? c.get() : settings;
            update = c.get() instanceof FirmwareUpdateActivity ? c.get() : update;
        }
        assertTrue(settings != null);
        assertEquals(View.VISIBLE, update.findViewById(R.id.firmware_enter_bootloader_view).getVisibility());
        app.await("the guitar in bootloader mode", () -> app.guitar.bootloader);
    }
}
