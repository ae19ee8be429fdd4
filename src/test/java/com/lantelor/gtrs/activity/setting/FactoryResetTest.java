/*
 * Checks the factory reset reached from the firmware info screen. After the reset is confirmed,
 * the guitar's first global value and current preset return to their defaults and the app reloads
 * the preset names. Both tests change the guitar before connecting, run the reset and wait for the
 * success toast. The second test checks that the reload still happens when the looper screen is
 * opened during the wait.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {

    @Test
    public void confirmedResetRestoresTheGuitarAndTheAppReReadsTheDefaults() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.guitar.selectPreset(5);
        // Global 0 is moved to 90 so that finding 4 there afterwards shows the reset rewrote it.
        app.guitar.changeGlobal(0, 90);
        app.connect();
        FirmwareUpdateTest.openFirmwareInfo(app);
        // Before the reset, the list shows the preset selected above.
        assertTrue(app.texts().contains("1B. Preset 1B"));

        FirmwareUpdateTest.dialogClick(app, R.id.main_restore_factory_tv);
        FirmwareUpdateTest.dialogClick(app, R.id.confirm_tv);
        // The expected toast is read from the string resources, so the check follows the app's own
        // text.
        String done = RuntimeEnvironment.getApplication().getString(R.string.reset_success);
        app.await("the reset", () -> done.equals(app.lastToast()));
        assertEquals(4, app.guitar.global[0]);
        app.await("the defaults re-read", () -> app.texts().contains("0A. Preset 0A"));
        assertFalse(app.texts().contains("Preset 1B"));
        // After the re-read, the old selection's name is gone and preset 0 is current.
        assertEquals(0, app.guitar.current);
    }

    @Test
    public void theDefaultsAreReReadWhenTheLooperIsOpenedDuringTheWait() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.guitar.selectPreset(5);
        app.connect();
        FirmwareUpdateTest.openFirmwareInfo(app);
        FirmwareUpdateTest.dialogClick(app, R.id.main_restore_factory_tv);
        FirmwareUpdateTest.dialogClick(app, R.id.confirm_tv);
        String done = RuntimeEnvironment.getApplication().getString(R.string.reset_success);
        app.await("the reset", () -> done.equals(app.lastToast()));
        // within the 3 s wait the looper screen asks the guitar for its state
        app.view(R.id.light_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        // The index held by GlobalParamsManager, not the guitar's own state, shows that the app
        // re-read the defaults.
        app.await("the defaults re-read", () -> GlobalParamsManager.getInstance().getCurrentIndex() == 0);
    }
}
