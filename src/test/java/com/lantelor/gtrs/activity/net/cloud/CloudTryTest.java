/*
 * Checks that trying a cloud preset loads it into the guitar's working state without touching the
 * stored slot, and that leaving the cloud screen restores the previous working state. A preset is
 * uploaded through UploadCloudDialogTest, the guitar moves to preset 1, and its working state is
 * snapshotted before the try.
 */
package com.lantelor.gtrs.activity.net.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.UploadCloudDialogTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudTryTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void tryPresetOnGuitarThenLeavingRestoresCurrent() {
        AppRun app = UploadCloudDialogTest.ready("tryer");
        UploadCloudDialogTest.upload(app, "Try Me");
        // the guitar moves on to preset 1 (no user samples)
        app.guitar.selectPreset(1);
        app.advance(200);
        // Cloned because working changes during the try; this copy is the baseline for both
        // comparisons at the end.
        int[] current = app.guitar.working.clone();
        assertEquals(1, app.guitar.word(current, 0x82, 1));
        app.click(R.id.nav_cloud_iv);
        app.clickRow(R.id.typeRv, 2);
        app.await("listed", () -> CloudActivityTest.rows(app) > 0 && "Try Me".equals(CloudActivityTest.firstTitle(app)));
        AppRun.row(app.view(R.id.listRv), 0).findViewById(R.id.tryBtn).performClick();
        app.await("tried", () -> "Tone loaded on the guitar for trying".equals(app.lastToast()));
        assertEquals(103, app.guitar.word(app.guitar.working, 0x82, 1));
        assertEquals(120, app.guitar.word(app.guitar.working, 0x83, 1));
        assertEquals("Rig", app.guitar.gnr.name(11));
        // The tried values reach working and the GNR name table, while slot 1 still holds the
        // snapshot.
        assertArrayEquals(current, app.guitar.slots[1]);
        app.top().finish();
        // The clock moves 500 ms so the restore after finishing can reach the guitar.
        app.advance(500);
        assertArrayEquals(current, app.guitar.working);
    }
}
