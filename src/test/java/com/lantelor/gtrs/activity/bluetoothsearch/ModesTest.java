/*
 * Connects, then opens the play, quick and pro screens in turn, checking each screen's class and
 * that the logo returns to the search screen. The guitar then changes global value 8 to 1; within
 * 100 ms the tuner screen is on top with HomeActivity beneath it, and the guitar still holds 1.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.activity.setting.PlayMusicActivity;
import com.lantelor.gtrs.activity.setting.QuickToneActivity;
import com.lantelor.gtrs.activity.setting.SetTunerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    @Test
    public void playQuickAndProOpenTheirScreensAndTheTunerSwitchOpensTheTuner() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        // buttons[i] and screens[i] are paired by index, so both arrays must keep the same order
        // and the length 3 the loop uses.
        int[] buttons = {R.id.play, R.id.quick, R.id.pro};
        Class<?>[] screens = {PlayMusicActivity.class, QuickToneActivity.class, HomeActivity.class};
        for (int i = 0; i < 3; i++) {
            app.click(buttons[i]);
            assertEquals(screens[i], app.top().getClass());
            app.click(R.id.logo_view);
            assertTrue(app.top() instanceof BluetoothSearchActivity);
        }

        app.guitar.changeGlobal(8, 1);
        app.advance(100);
        assertEquals(SetTunerActivity.class, app.top().getClass());
        // Index 1 of app.screens is expected to be HomeActivity, the screen left open below the
        // tuner.
        assertEquals(HomeActivity.class, app.screens.get(1).get().getClass());
        assertEquals(1, app.guitar.global[8]);
    }
}
