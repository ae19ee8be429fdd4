/*
 * Follows a preset from upload through the download screen into a guitar slot. SchemeUtil opens
 * the download screen by preset id, and the download is checked against the server's per-user
 * download list. The import dialog that follows writes the preset into slot 5 under a new title. A
 * second visit must then label the button Import.
 */
package com.lantelor.gtrs.activity.net.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.UploadCloudDialogTest;
import com.lantelor.gtrs.standin.server.CloudServer;
import com.lantelor.gtrs.util.common.SchemeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @Test
    public void downloadAndImportIntoSlotThenNextVisitOffersImport() {
        AppRun app = UploadCloudDialogTest.ready("importer");
        CloudServer.Preset p = UploadCloudDialogTest.upload(app, "Import Me");
        SchemeUtil.invokeDownloadActivity(app.top(), p.id);
        app.idle();
        app.await("details", () -> app.texts().contains("Import Me"));
        app.click(R.id.download);
        app.await("downloaded", () -> "Download complete".equals(app.lastToast()));
        // The first entry in this user's download list on the server must be this preset's id.
        assertEquals(p.id, (int) AppRun.server().downloads.get(AppRun.server().user("importer").id).get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(5);
        app.idle();
        ((EditText) dialog.findViewById(R.id.title)).setText("Imported");
        dialog.findViewById(R.id.confirmBtn).performClick();
        app.await("imported", () -> "Import succeeded".equals(app.lastToast()) && app.guitar.current == 5);
        assertEquals("Imported", app.guitar.slotName(5));
        assertEquals(103, app.guitar.word(app.guitar.slots[5], 0x82, 1));
        assertEquals("Rig", app.guitar.gnr.name(15));
        assertEquals("Cab", app.guitar.gir.name(15));
        // the next visit offers the import straight away
        app.top().finish();
        // idle lets the finish complete before the download screen is opened again.
        app.idle();
        SchemeUtil.invokeDownloadActivity(app.top(), p.id);
        app.idle();
        // Because this user has already downloaded the preset, the button offers the import
        // straight away.
        assertEquals("Import", ((Button) app.view(R.id.download)).getText().toString());
    }
}
