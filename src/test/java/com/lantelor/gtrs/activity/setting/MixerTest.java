/*
 * Runs one shared routine, mix, on the mixer reached from two entry screens. Four vertical sliders
 * start at 60 and are dragged to their ends, one is reset by a double tap, and two switches set
 * USB options. Each change is checked in the simulated guitar's mixer and usb arrays. The mixer
 * array's order matches the sliders dragged in that order: guitar, Bluetooth, OTG, then total
 * volume.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The mixer, opened from the search screen's Play and from Settings: sliders, double-tap reset, USB switches. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {

    @Test
    public void playSlidersResetAndUsbSwitchesReachTheGuitar() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.play);
        mix(app, PlayMusicActivity.class);
    }

    @Test
    public void settingsMixerDoesTheSame() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        app.view(R.id.mixer_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        mix(app, SetMixerActivity.class);
    }

    private static void mix(AppRun app, Class<?> screen) {
        // An exact class match makes sure each test's mix runs on the screen it meant to open.
        assertEquals(screen, app.top().getClass());
        assertArrayEquals(new int[]{60, 60, 60, 60}, app.guitar.mixer);
        // 2000 pixels is far more than a slider's height, so each slider stops at a limit: 100
        // when dragged up, 0 when dragged down.
        drag(app.view(R.id.msb_guitar), 2000);
        drag(app.view(R.id.msb_ble), -2000);
        drag(app.view(R.id.msb_otg), 2000);
        drag(app.view(R.id.msb_total_vol), -2000);
        app.advance(300);
        assertArrayEquals(new int[]{100, 0, 100, 0}, app.guitar.mixer);
        // a double tap puts a slider back to 60, on screen and on the guitar
        app.click(R.id.msb_ble);
        app.click(R.id.msb_ble);
        app.advance(300);
        // The slider's private progress field is read by reflection to check the on-screen value
        // as well as the guitar's.
        assertEquals(60, (int) ReflectionHelpers.getField(app.view(R.id.msb_ble), "progress"));
        assertArrayEquals(new int[]{100, 60, 100, 0}, app.guitar.mixer);
        app.click(R.id.switchBtn);
        app.advance(100);
        // The first switch sets usb[0]; the second switch then sets usb[1] while usb[0] stays 1.
        assertArrayEquals(new int[]{1, 0}, app.guitar.usb);
        app.click(R.id.switchTotalBtn);
        app.advance(100);
        assertArrayEquals(new int[]{1, 1}, app.guitar.usb);
    }

    /** Drags the slider by dy pixels (up is positive). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre. Screen y grows downward, so a positive dy moves the finger
        // up.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - dy, 0));
    }
}
