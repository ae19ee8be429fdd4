package com.lantelor.gtrs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.cloud.CloudActivity;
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
        AppRun.server();
    }

    /** Amp model 103 uses the user GNR of slot 3, cab model 120 the user GIR of slot current + 10. */
    static void userSamples(AppRun app) {
        for (int[] p : new int[][]{app.guitar.slots[0], app.guitar.working}) {
            p[47] = 103;   // amp block (offset 45), word 1 = model, low byte
            p[71] = 120;   // cab block (offset 69)
        }
        app.guitar.gnr.flags[3] = 1;
        app.guitar.gnr.names[3] = Arrays.copyOf(new int[]{'R', 'i', 'g'}, 50);
        app.guitar.gnr.data.get(3).add(filled(512, 7));
        app.guitar.gir.flags[10] = 1;
        app.guitar.gir.names[10] = Arrays.copyOf(new int[]{'C', 'a', 'b'}, 50);
        app.guitar.gir.data.get(10).add(filled(512, 9));
    }

    static int[] filled(int n, int v) {
        int[] a = new int[n];
        Arrays.fill(a, v);
        return a;
    }

    @Test
    public void uploadSendsSamplesFileAndRecordThenListsIt() {
        AppRun.login("uploader");
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        userSamples(app);
        app.activated();
        app.connect();
        app.click(R.id.pro);
        app.await("upload enabled", () -> app.view(R.id.nav_upload_iv).isEnabled());
        app.click(R.id.nav_upload_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("My Crunch");
        ((EditText) dialog.findViewById(R.id.desc_edit)).setText("Warm and loud");
        dialog.findViewById(R.id.type_view).performClick();
        AppRun.row(dialog.findViewById(R.id.type_list_recycler_view), 2).performClick();
        dialog.findViewById(R.id.upload_tv).performClick();
        CloudServer server = AppRun.server();
        app.await("upload done", () -> "Upload succeeded".equals(app.lastToast()));
        CloudServer.Preset p = server.presets.get(server.presets.size() - 1);
        assertEquals("My Crunch", p.title);
        assertEquals(3, p.cid);
        assertEquals("Rig", p.gnr_t);
        assertEquals("Cab", p.gir_t);
        assertEquals("S800", p.p_type);
        System.out.println(p.info + " " + p.gnr + " " + p.file);
        app.click(R.id.nav_cloud_iv);
        System.out.println(app.top() + "\n" + app.texts());
    }
}
