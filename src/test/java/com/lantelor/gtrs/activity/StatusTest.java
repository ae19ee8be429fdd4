package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.FstActivity;
import com.lantelor.gtrs.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    private static final int[] SEGMENTS = {R.id.battery_level_1_ll, R.id.battery_level_2_ll, R.id.battery_level_3_ll,
            R.id.battery_level_4_ll, R.id.battery_level_5_ll};

    @Test
    public void screensShowBatteryPedalAndWirelessAndKeepTheScreenOnAsSet() {
        AppRun app = AppRun.start();
        app.guitar.pedal = 1;
        app.guitar.wireless[0] = 1;
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.advance(1000);
        app.guitar.setBattery(1, 1);
        app.advance(100);
        assertStatus(app, 2);
        assertTrue(keepsScreenOn(app));

        app.click(R.id.nav_setting_iv);
        app.advance(600);
        assertTrue(app.top() instanceof SettingActivity);
        assertStatus(app, 2);
        app.view(R.id.sleep_item_view).findViewById(R.id.item_view).performClick();
        Dialog sleep = ShadowDialog.getLatestDialog();
        sleep.findViewById(R.id.long_light_btn).performClick();
        sleep.dismiss();
        assertFalse(keepsScreenOn(app));
        app.click(R.id.nav_fst_iv);
        assertTrue(app.top() instanceof FstActivity);
        assertFalse(keepsScreenOn(app));
    }

    /** Battery segments shown for the guitar's level, charging shown, pedal and wireless marked on. */
    private static void assertStatus(AppRun app, int segments) {
        for (int i = 0; i < SEGMENTS.length; i++) {
            assertEquals("segment " + i, i < segments ? View.VISIBLE : View.INVISIBLE, app.view(SEGMENTS[i]).getVisibility());
        }
        assertEquals(View.VISIBLE, app.view(R.id.battery_charge_iv).getVisibility());
        assertTrue(app.view(R.id.nav_fst_iv).isSelected());
        assertTrue(app.view(R.id.nav_wifi_iv).isSelected());
    }

    private static boolean keepsScreenOn(AppRun app) {
        return (app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
