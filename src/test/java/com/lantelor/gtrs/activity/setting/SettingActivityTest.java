/*
 * Drives three settings dialogs against the simulated guitar: the Bluetooth name, standby time and
 * keep-screen-on. settings() starts the app, connects and opens Settings. item opens a row's
 * dialog and returns it as the latest dialog. click presses a view in that dialog and advances 100
 * ms so the guitar's reply is handled. The rename test follows the new name through to a later
 * scan, and the keep-screen-on check covers a screen opened afterwards.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the guitar's Bluetooth name, standby time and keep-screen-on. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static AppRun settings() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        return app;
    }

    private static Dialog item(AppRun app, int id) {
        app.view(id).findViewById(R.id.item_view).performClick();
        app.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(AppRun app, Dialog d, int id) {
        d.findViewById(id).performClick();
        app.advance(100);
    }

    @Test
    public void renameTheGuitarAndTheNextScanShowsIt() {
        AppRun app = settings();
        Dialog d = item(app, R.id.bt_item_view);
        EditText name = d.findViewById(R.id.name_edit);
        // The field holds the name without the "GTRS" prefix, which the guitar's stored name
        // carries, as the assertion below shows.
        assertEquals("-Test", name.getText().toString());
        // A blank name and a name in Chinese characters are each refused with a toast, and the
        // dialog stays open.
        name.setText("  ");
        click(app, d, R.id.confirm_tv);
        assertEquals("Please enter a name", app.lastToast());
        name.setText("吉他");
        click(app, d, R.id.confirm_tv);
        assertEquals(app.top().getString(R.string.not_allow_chinese_format), app.lastToast());
        assertTrue(d.isShowing());
        name.setText("-Test");
        click(app, d, R.id.confirm_tv);
        assertFalse(d.isShowing());
        assertEquals("GTRS-Test", app.guitar.name);

        d = item(app, R.id.bt_item_view);
        ((EditText) d.findViewById(R.id.name_edit)).setText("Stage 2");
        click(app, d, R.id.confirm_tv);
        assertEquals("GTRSStage 2", app.guitar.name);
        // the guitar goes away and the search screen scans again
        app.click(R.id.logo_view);
        app.click(R.id.logo_view);
        app.guitar.dropLink();
        // Six seconds pass after the link drops before the connect button starts the scan.
        app.advance(6000);
        app.click(R.id.connectBtn);
        app.await("a scan result", () -> ((RecyclerView) app.view(R.id.searchRv)).getAdapter().getItemCount() > 0);
        assertTrue(app.texts().contains("Stage 2"));
    }

    @Test
    public void standbyTimeAndKeepScreenOn() {
        AppRun app = settings();
        Dialog d = item(app, R.id.sleep_item_view);
        click(app, d, R.id.guitar_standby_view);
        assertEquals(View.VISIBLE, d.findViewById(R.id.guitar_standby_select_view).getVisibility());
        // 15 minutes is sent to global[11] as 15, and "close" as 255; picking an option hides the
        // choice list.
        click(app, d, R.id.gsi_15minute);
        assertEquals(15, app.guitar.global[11]);
        assertEquals("15 min", ((TextView) d.findViewById(R.id.sleep_duration_tv)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.guitar_standby_select_view).getVisibility());
        click(app, d, R.id.guitar_standby_view);
        click(app, d, R.id.gsi_close);
        assertEquals(255, app.guitar.global[11]);

        View keepOn = d.findViewById(R.id.long_light_btn);
        assertTrue(keepOn.isSelected() && keptOn(app));
        click(app, d, R.id.long_light_btn);
        // The getBoolean default is true, so the stored long_light_switch value must actually be
        // false for this to pass.
        assertFalse(keepOn.isSelected() || keptOn(app) || SPUtils.getInstance().getBoolean("long_light_switch", true));
        click(app, d, R.id.bg_view);
        assertFalse(d.isShowing());
        app.click(R.id.nav_fst_iv);
        assertFalse("a screen opened later follows the choice", keptOn(app));
    }

    private static boolean keptOn(AppRun app) {
        // Tests the keep-screen-on bit in the window flags of whichever activity is on top.
        return (app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
