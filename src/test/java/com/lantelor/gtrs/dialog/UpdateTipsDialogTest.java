package com.lantelor.gtrs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateActivity;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateTest;
import com.lantelor.gtrs.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipsDialogTest {

    @Test
    public void newerFirmwareDownloadedShowsTheNotesAndUpdateOpensSettingsAndTheUpdate() {
        AppRun app = FirmwareUpdateTest.connectActivated();
        assertTrue(app.texts().contains("New firmware available\nFixes known issues and improves stability."));

        FirmwareUpdateTest.dialogClick(app, R.id.update);
        System.out.println("TIPS " + app.screens + app.top());
        assertTrue(app.screens.get(app.screens.size() - 2).get() instanceof SettingActivity);
        assertTrue(app.top() instanceof FirmwareUpdateActivity);
        assertEquals(View.VISIBLE, app.view(R.id.firmware_install_view).getVisibility());
        app.await("the guitar in bootloader mode", () -> app.guitar.bootloader);
    }
}
