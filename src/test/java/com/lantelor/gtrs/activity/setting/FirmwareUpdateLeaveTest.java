package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertFalse;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the update page while the guitar restarts (its own class: the guitar is left in bootloader mode). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateLeaveTest {

    @Test
    public void leavingTheUpdateWhileTheGuitarRestartsIntoTheBootloaderLeavesNoRescanBehind() {
        AppRun app = FirmwareUpdateTest.connectActivated();
        FirmwareUpdateTest.dialogClick(app, R.id.update);
        app.await("the guitar in bootloader mode", () -> app.guitar.bootloader);
        app.advance(6000);
        app.top().onBackPressed();
        app.idle();
        // past the manager's 13 s rescan check
        app.advance(25000);
        assertFalse(app.top() instanceof FirmwareUpdateActivity);
    }
}
