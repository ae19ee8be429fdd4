/*
 * Tests backing up to the cloud and restoring on the user screen's backup page. page finds the
 * backup fragment that has a view, while tap and confirm click and then run pending work. The test
 * checks the toasts shown with no device and with no backup, a failed upload followed by a
 * successful backup, and then a restore. The restore must bring back the guitar image and the
 * sample slots, including names with '_' and '.', and a used slot with an empty name.
 */
package com.lantelor.gtrs.fragment.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.UploadCloudDialogTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserBackupFragmentTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Only fragments with a non-null view are accepted, so an instance without a view is skipped.
     */
    static View page(AppRun app) {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserBackupFragment && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no backup page");
    }

    static void tap(AppRun app, int id) {
        page(app).findViewById(id).performClick();
        app.idle();
    }

    static void confirm(AppRun app) {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        app.idle();
    }

    @Test
    public void backupToCloudThenRestoreGivesTheSameImage() {
        AppRun.login("backer");
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        UploadCloudDialogTest.userSamples(app);
        // slot names with '_' and '.', and a slot with no name
        app.guitar.gir.names[10] = Arrays.copyOf(new int[]{'C', '_', 'b', '.', '2'}, 50);
        app.guitar.gnr.flags[5] = 1;
        app.guitar.gnr.data.get(5).add(UploadCloudDialogTest.filled(512, 5));
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        app.click(R.id.backup);
        // no device, no backup
        tap(app, R.id.backup);
        assertEquals("Please connect the guitar first", app.lastToast());
        // Two finish calls leave the app so that it can connect and come back to the backup page.
        app.top().finish();
        app.idle();
        app.top().finish();
        app.idle();
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        app.click(R.id.backup);
        // The clock moves 500 ms after the backup page opens, before any tap.
        app.advance(500);
        tap(app, R.id.restore);
        assertEquals("There is no backup yet", app.lastToast());
        // backup: samples, 60-chunk image, upload, date shown
        int[] image = app.guitar.image();
        int[] gnr = app.guitar.gnr.bytes(3), gir = app.guitar.gir.bytes(10);
        // a failed upload ends the backup, so it can be taken again
        System.setProperty("gtrs.domain", "http://127.0.0.1:1/");
        tap(app, R.id.backup);
        confirm(app);
        // The backup button losing its selected state marks the end of the failed run.
        app.await("the failed upload", () -> !page(app).findViewById(R.id.backup).isSelected());
        System.setProperty("gtrs.domain", AppRun.server().baseUrl());
        tap(app, R.id.backup);
        confirm(app);
        app.await("backed up", () -> "Backup succeeded".equals(app.lastToast()));
        assertTrue(app.texts().contains("Last backup:"));
        // The server stores the backup for this user with a source that contains "?zip=".
        assertTrue(AppRun.server().backups.get(AppRun.server().user("backer").id).src.contains("?zip="));
        // the guitar changes, then the backup is restored
        app.guitar.slots[7][1] = 'X';
        app.guitar.global[0] = 77;
        app.guitar.gnr.flags[3] = 0;
        app.guitar.gnr.data.get(3).clear();
        app.guitar.gir.data.get(10).clear();
        app.guitar.gir.names[10][0] = 'X';
        app.guitar.gnr.flags[5] = 0;
        // A restore needs two confirmations. Tapping backup while it runs only shows "Restoring,
        // please wait".
        tap(app, R.id.restore);
        confirm(app);
        confirm(app);
        tap(app, R.id.backup);
        assertEquals("Restoring, please wait", app.lastToast());
        app.await("restored", () -> ShadowToast.showedToast("Restore succeeded"));
        // After the restore the whole image must match, and each changed slot must have its flag,
        // name and bytes back. Slot 5 is in use but has the empty name.
        assertArrayEquals(image, app.guitar.image());
        assertEquals(1, app.guitar.gnr.flags[3]);
        assertEquals("Rig", app.guitar.gnr.name(3));
        assertArrayEquals(gnr, app.guitar.gnr.bytes(3));
        assertArrayEquals(gir, app.guitar.gir.bytes(10));
        assertEquals("C_b.2", app.guitar.gir.name(10));
        assertEquals(1, app.guitar.gnr.flags[5]);
        assertEquals("", app.guitar.gnr.name(5));
    }
}
