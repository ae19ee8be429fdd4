package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {

    @Test
    public void confirmedResetRestoresTheGuitarAndTheAppReReadsTheDefaults() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        Arrays.fill(app.guitar.slots[0], 1, 21, 0);
        "Mine".chars().forEach(c -> app.guitar.slots[0][1 + "Mine".indexOf(c)] = c);
        app.guitar.changeGlobal(0, 90);
        app.connect();
        FirmwareUpdateTest.openFirmwareInfo(app);
        System.out.println("RESET " + app.texts());
        assertTrue(app.texts().contains("0A. Mine"));

        FirmwareUpdateTest.dialogClick(app, R.id.main_restore_factory_tv);
        FirmwareUpdateTest.dialogClick(app, R.id.confirm_tv);
        app.await("the reset", () -> app.guitar.global[0] == 50);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reset_success), app.lastToast());
        app.await("the defaults re-read", () -> app.texts().contains("0A. Preset 0A"));
        assertFalse(app.texts().contains("Mine"));
        assertEquals("Preset 0A", app.guitar.slotName(0));
    }
}
