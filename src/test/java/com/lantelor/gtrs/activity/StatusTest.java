/*
 * Checks the status header on two screens. Before connecting, the guitar's pedal and first
 * wireless value are set to 1. After the pro screen has run, setBattery(1, 1) is applied.
 * assertStatus then expects two of the five battery segments visible, the charge icon visible, and
 * the pedal and wireless icons selected, first on the home screen and again after settings opens.
 */
package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * The segments in order. In assertStatus, index i is VISIBLE when i < segments and INVISIBLE
     * otherwise, not GONE: with 2, indexes 0 and 1 show and 2 to 4 are invisible.
     */
    private static final int[] SEGMENTS = {R.id.battery_level_1_ll, R.id.battery_level_2_ll, R.id.battery_level_3_ll,
            R.id.battery_level_4_ll, R.id.battery_level_5_ll};

    @Test
    public void screensShowBatteryPedalAndWireless() {
        AppRun app = AppRun.start();
        app.guitar.pedal = 1;
        app.guitar.wireless[0] = 1;
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.advance(1000);
        // The battery changes only after the screen has run for 1000 ms, so the header has to
        // follow a later change, not just the value read while connecting.
        app.guitar.setBattery(1, 1);
        app.advance(100);
        assertStatus(app, 2);

        app.click(R.id.nav_setting_iv);
        // The 600 ms advance lets settings come to the top before it is checked.
        app.advance(600);
        assertTrue(app.top() instanceof SettingActivity);
        assertStatus(app, 2);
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
}
