/*
 * Tests the cloud upload dialog against the server returned by AppRun.server(). Its public static
 * helpers are also used by other test classes. userSamples puts user sample models and slot data
 * into the guitar, ready logs in and brings the app to the Pro screen, fill types into the dialog
 * and sends it, and upload waits for the success toast. The first test follows one upload through
 * the cloud list, the details page and "My uploads". The second checks input validation, the
 * logged-out redirect and the disabled icon when the guitar is not activated.
 */
package com.lantelor.gtrs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.LoginCNActivity;
import com.lantelor.gtrs.activity.net.download.DownLoadActivity;
import com.lantelor.gtrs.activity.net.user.UserActivity;
import com.lantelor.gtrs.standin.server.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadCloudDialogTest {

    @BeforeClass
    public static void server() {
        // This runs once before the class's tests, so every test reads and writes the same
        // server's presets.
        AppRun.server();
    }

    /** The guitar's current preset uses user samples: amp model 103 (GNR slot 3), cab model 120 (GIR slot current + 10). */
    public static void userSamples(AppRun app) {
        // The same model values go into both slots[0] and the working array, so both copies of the
        // preset refer to the user samples.
        for (int[] p : new int[][]{app.guitar.slots[0], app.guitar.working}) {
            p[47] = 103;   // amp block at 45, word 1 = model, low byte
            p[71] = 120;   // cab block at 69
        }
        // GNR slot 3 is marked in use and named "Rig", with Arrays.copyOf padding the name with
        // zeros to 50 ints. It gets one 512-int block of 7s. GIR slot 10 is set up the same way as
        // "Cab" with 9s. These names come back as gnr_t and gir_t.
        app.guitar.gnr.flags[3] = 1;
        app.guitar.gnr.names[3] = Arrays.copyOf(new int[]{'R', 'i', 'g'}, 50);
        app.guitar.gnr.data.get(3).add(filled(512, 7));
        app.guitar.gir.flags[10] = 1;
        app.guitar.gir.names[10] = Arrays.copyOf(new int[]{'C', 'a', 'b'}, 50);
        app.guitar.gir.data.get(10).add(filled(512, 9));
    }

    /**
     * Returns n ints, each equal to v; filled(512, 7) gives 512 sevens.
     */
    public static int[] filled(int n, int v) {
        int[] a = new int[n];
        Arrays.fill(a, v);
        return a;
    }

    /** Logged in, activated guitar with user samples connected, on the Pro (Home) screen. */
    public static AppRun ready(String user) {
        // Login comes before start. The samples are set before activated and connect, so the
        // guitar already holds them when the app connects. The upload icon is then awaited because
        // it becomes enabled only after that.
        AppRun.login(user);
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        userSamples(app);
        app.activated();
        app.connect();
        app.click(R.id.pro);
        app.await("upload enabled", () -> app.view(R.id.nav_upload_iv).isEnabled());
        return app;
    }

    /** Fills and sends the upload dialog; the class is row {@code classRow} of its list. */
    public static Dialog fill(AppRun app, String name, int classRow) {
        app.click(R.id.nav_upload_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        ((EditText) dialog.findViewById(R.id.desc_edit)).setText("Warm and loud");
        // A negative classRow skips the category pick; the test uses this to get "Please choose a
        // category".
        if (classRow >= 0) {
            dialog.findViewById(R.id.type_view).performClick();
            AppRun.row(dialog.findViewById(R.id.type_list_recycler_view), classRow).performClick();
        }
        dialog.findViewById(R.id.upload_tv).performClick();
        app.idle();
        return dialog;
    }

    /**
     * Always uses class row 2 and waits for the success toast. It returns the last preset on the
     * server, so it relies on new uploads being appended at the end.
     */
    public static CloudServer.Preset upload(AppRun app, String name) {
        fill(app, name, 2);
        app.await("upload done", () -> "Upload succeeded".equals(app.lastToast()));
        CloudServer server = AppRun.server();
        return server.presets.get(server.presets.size() - 1);
    }

    @Test
    public void uploadSendsSamplesFileAndRecordThenListsIt() {
        AppRun app = ready("uploader");
        CloudServer.Preset p = upload(app, "My Crunch");
        assertEquals("My Crunch", p.title);
        // Class row 2 in the dialog is stored as cid 3.
        assertEquals(3, p.cid);
        assertEquals("Rig", p.gnr_t);
        assertEquals("Cab", p.gir_t);
        assertEquals("S800", p.p_type);
        // order / on-off per module / model per module (EQ on: model 1)
        assertEquals("12345678/01100000/.1.103.120.1.1.1.1.1/", p.info);
        // the cloud list of its class, and its details (the info string read back)
        app.click(R.id.nav_cloud_iv);
        // Row 2 of the cloud type list is the same class. Its details must show "HI-GAIN" together
        // with the type and both sample names.
        app.clickRow(R.id.typeRv, 2);
        app.await("listed", () -> app.texts().contains("My Crunch"));
        AppRun.row(app.view(R.id.listRv), 0).findViewById(R.id.download).performClick();
        app.idle();
        assertTrue(app.top() instanceof DownLoadActivity);
        app.await("details", () -> app.texts().contains("Warm and loud"));
        String details = app.texts();
        assertTrue(details, details.contains("HI-GAIN") && details.contains("S800") && details.contains("Rig") && details.contains("Cab"));
        // My uploads
        app.top().finish();
        app.idle();
        app.top().finish();
        app.idle();
        app.click(R.id.nav_user_iv);
        assertTrue(app.top() instanceof UserActivity);
        app.click(R.id.works);
        app.await("my uploads", () -> app.texts().contains("My Crunch"));
    }

    @Test
    public void dialogChecksAndAccessRules() {
        AppRun app = ready("checker");
        int before = AppRun.server().presets.size();
        // Each rejected attempt closes its dialog before the next one. The unchanged preset count
        // shows that none of the three reached the server.
        fill(app, " ", 2).dismiss();
        assertEquals("Please enter a name", app.lastToast());
        fill(app, "音色", 2).dismiss();
        assertEquals("Only letters, digits, spaces and common symbols are allowed", app.lastToast());
        fill(app, "No Class", -1).dismiss();
        assertEquals("Please choose a category", app.lastToast());
        assertEquals(before, AppRun.server().presets.size());
        // logged out: the upload icon opens the login
        com.lantelor.gtrs.util.common.AccountUtils.clear();
        app.click(R.id.nav_upload_iv);
        app.idle();
        assertTrue(app.top() instanceof LoginCNActivity);
        // not activated: the icon is disabled
        com.lantelor.gtrs.manager.ActiveManager.getInstance().cleanData();
        app.top().finish();
        app.idle();
        app.top().finish();
        app.idle();
        app.click(R.id.pro);
        assertFalse(app.view(R.id.nav_upload_iv).isEnabled());
    }
}
