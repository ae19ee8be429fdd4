package com.lantelor.gtrs.activity.net.cloud;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.UploadCloudDialogTest;
import com.lantelor.gtrs.standin.server.CloudServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Its own class: the try in CloudTryTest leaves the guitar link in a state a second start cannot reuse. */
@RunWith(RobolectricTestRunner.class)
public class CloudTryFailureTest {

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** The preset's GNR sample is gone from the server (404): the try stops and the loader closes. */
    @Test
    public void aMissingSampleFileClosesTheLoader() {
        AppRun app = UploadCloudDialogTest.ready("tryfail");
        CloudServer.Preset p = CloudActivityTest.seed(900, "Broken", "tryfail", "S800", 0);
        p.cid = 3;
        p.gnr = AppRun.server().baseUrl() + "com/gnr/missing.GNR";
        p.gnr_t = "Gone";
        app.click(R.id.nav_cloud_iv);
        app.clickRow(R.id.typeRv, 2);
        app.await("listed", () -> "Broken".equals(CloudActivityTest.firstTitle(app)));
        AppRun.row(app.view(R.id.listRv), 0).findViewById(R.id.tryBtn).performClick();
        app.await("the loader closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
