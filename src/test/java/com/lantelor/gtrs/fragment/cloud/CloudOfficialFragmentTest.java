/*
 * Exercises the official samples page of the cloud screen. The helpers locate the
 * CloudOfficialFragment on the top activity and count rows in its lists. The first test filters
 * the list, picks a sample, chooses a guitar slot and downloads. A free GNR slot needs no
 * confirmation, while the used GIR slot 01 asks for confirmation before overwriting. It then
 * compares the stored slot bytes with the server file minus its 84-byte prefix. The second test
 * checks that the GNR tab comes back after switching tabs, and that the page and its filter still
 * work after the activity is recreated.
 */
package com.lantelor.gtrs.fragment.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CloudOfficialFragmentTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Returns the view of the first CloudOfficialFragment found on the top activity. If there is
     * none, it throws an AssertionError so that callers and await conditions fail loudly.
     */
    static View page(AppRun app) {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudOfficialFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no official page");
    }

    /**
     * Counts adapter items of the RecyclerView with the given id on the official page.
     */
    static int rows(AppRun app, int id) {
        return ((RecyclerView) page(app).findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Reads a server sample file, drops its first 84 bytes, and turns each remaining byte into
     * 0..255 with & 0xFF, so byte -1 becomes 255. A file shorter than 84 bytes gives a negative
     * array size and throws.
     */
    static int[] sampleData(String file) throws Exception {
        byte[] b = Files.readAllBytes(Paths.get("stubs/server/data/files/sample/" + file));
        int[] data = new int[b.length - 84];
        for (int i = 0; i < data.length; i++) {
            data[i] = b[84 + i] & 0xFF;
        }
        return data;
    }

    @Test
    public void filterPickSlotDownloadAndSendToGuitar() throws Exception {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.guitar.gir.flags[0] = 1;   // GIR slot 01 is in use
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_cloud_iv);
        app.click(R.id.rightTab);
        // rightTab opens the official page, whose GNR list holds 2 samples.
        app.await("GNR samples", () -> rows(app, R.id.listRv) == 2);
        // filter: preamp captures, then the "Clean Amp" base
        app.click(R.id.officialScreenView);
        page(app).findViewById(R.id.preampTextView).performClick();
        // Both the filter list and the result list must narrow to one row before the filter row is
        // tapped.
        app.await("preamp bases", () -> rows(app, R.id.screenListRv) == 1 && rows(app, R.id.listRv) == 1);
        AppRun.row(page(app).findViewById(R.id.screenListRv), 0).findViewById(R.id.view).performClick();
        // After the clock moves 300 ms, the filtered result still has one row.
        app.advance(300);
        assertEquals(1, rows(app, R.id.listRv));
        // pick it, choose slot 03 (free): no confirmation
        AppRun.row(page(app).findViewById(R.id.listRv), 0).performClick();
        app.idle();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(app.texts().contains("Clean Preamp"));
        save.findViewById(R.id.position).measure(0, 0);
        save.findViewById(R.id.position).performClick();
        // The slot list lives in the latest PopupWindow recorded by Robolectric. Row 2 is slot 03,
        // which the guitar stores at gnr index 2.
        View popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.row(popup.findViewById(R.id.listRv), 2).performClick();
        save.findViewById(R.id.download).performClick();
        // Waiting on both the toast and the slot flag makes sure the data reached the guitar, not
        // just the app.
        app.await("GNR sent", () -> "Download complete".equals(app.lastToast()) && app.guitar.gnr.flags[2] == 1);
        assertEquals("Clean Preamp", app.guitar.gnr.name(2));
        assertArrayEquals(sampleData("clean_preamp.GNR"), app.guitar.gnr.bytes(2));
        // GIR into slot 01, which is in use: confirm first
        page(app).findViewById(R.id.gir).performClick();
        app.await("GIR samples", () -> rows(app, R.id.listRv) == 1 && app.texts().contains("4x12 Closed Back"));
        AppRun.row(page(app).findViewById(R.id.listRv), 0).performClick();
        app.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.download).performClick();
        app.idle();
        // flags[0] was set to 1 at the start, so GIR slot 01 counts as used and the overwrite
        // prompt appears.
        assertTrue(app.texts().contains("This slot already holds a sample. Overwrite it?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        app.await("GIR sent", () -> "4x12 Closed Back".equals(app.guitar.gir.name(0)));
        assertArrayEquals(sampleData("cab_4x12.GIR"), app.guitar.gir.bytes(0));
    }

    @Test
    public void theGnrTabOpensAgainAfterNewsAndThePageWorksAfterARecreation() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_cloud_iv);
        app.click(R.id.rightTab);
        app.await("GNR samples", () -> rows(app, R.id.listRv) == 2);
        page(app).findViewById(R.id.news).performClick();
        page(app).findViewById(R.id.gnr).performClick();
        app.idle();
        assertTrue(page(app).findViewById(R.id.gnr).isSelected());
        app.await("GNR samples again", () -> rows(app, R.id.listRv) == 2);
        // a configuration change rebuilds the screen and its pages
        app.screens.get(app.screens.size() - 1).recreate();
        app.idle();
        app.click(R.id.rightTab);
        app.await("GNR samples after the recreation", () -> rows(app, R.id.listRv) == 2);
        app.click(R.id.officialScreenView);
        assertTrue(app.view(R.id.officialScreenView).isSelected());
        // screen_left_view closes the filter panel, which clears the selected state of the filter
        // toggle.
        page(app).findViewById(R.id.screen_left_view).performClick();
        app.idle();
        assertFalse(app.view(R.id.officialScreenView).isSelected());
    }
}
