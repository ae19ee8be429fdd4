package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void checkUpdateDownloadsEntersBootloaderInstallsAndReconnectsWithTheNewVersion() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        activate(app);
        app.connect();
        app.await("the update prompt", () -> app.texts().contains("Fixes known issues"));
        dialogClick(app, R.id.cancel);
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        app.view(R.id.reset_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        System.out.println("DIALOG " + app.texts());
        dialogClick(app, R.id.main_check_update_cv);
        System.out.println("TOP " + app.top());
        app.advance(1000);
        System.out.println("CARD " + app.texts());
        app.click(R.id.firmware_lastest_version_update_tv);
        app.await("the install", () -> app.view(R.id.firmware_install_view).getVisibility() == View.VISIBLE
                && ((SeekBar) app.view(R.id.firmware_install_seekbar)).getProgress() == 1);
        System.out.println("INSTALL " + app.texts() + app.guitar.sectors.keySet());
        app.advance(21000);
        System.out.println("DONE " + app.texts());
        app.click(R.id.firmware_install_complete_tv);
        app.await("the new version", () -> app.guitar.isConnected() && !app.guitar.bootloader && GlobalParamsManager.getInstance().currentAFirmwareInfoModel != null && "V1.1.0".equals(GlobalParamsManager.getInstance().currentAFirmwareInfoModel.getAppVersion()));
        System.out.println("END " + app.top() + app.texts());
    }

    static void activate(AppRun app) {
        String sn = "GT800A00001";
        for (int i = 0; i < sn.length(); i++) {
            app.guitar.serial[i] = sn.charAt(i);
        }
    }

    static void dialogClick(AppRun app, int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle();
    }
}
