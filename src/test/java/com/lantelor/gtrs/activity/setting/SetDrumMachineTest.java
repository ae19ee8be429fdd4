/*
 * Drives the drum machine screen from Settings: mode buttons, three option wheels, the tempo
 * wheel, play, tap tempo and sync. Every change is checked in the simulated guitar's drum array.
 * The helpers fake finger input. spin drags a wheel by a number of item heights, then advances
 * time while calling computeScroll by hand so the wheel settles. press sends a down and an up at
 * the same instant. bpm rebuilds the tempo from two bytes of the array.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.view.picker.OptionsPickerView;
import com.lantelor.gtrs.mylibrary.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetDrumMachineTest {

    private static WheelView<?> wheel(AppRun app, int pickerId) {
        // Each picker is read and driven through its first wheel only.
        return ((OptionsPickerView) app.view(pickerId)).getOptionsWv1();
    }

    private static int selected(WheelView<?> w) {
        return ReflectionHelpers.getField(w, "selectedItemPosition");
    }

    /** Drags the wheel by {@code items} rows (positive: to later items), lets go and lets it settle. */
    private static void spin(AppRun app, WheelView<?> w, int items) {
        // itemHeight is a private method called by reflection; times items it gives the drag
        // distance in pixels.
        float h = ReflectionHelpers.callInstanceMethod(w, "itemHeight");
        long t = SystemClock.uptimeMillis();
        // A first move just past the touch slop makes the wheel take the gesture as a drag. Its
        // sign follows items, and moving up (negative y) goes to later items.
        int slop = ViewConfiguration.get(w.getContext()).getScaledTouchSlop() + 1;
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, -Integer.signum(items) * slop, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -items * h, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -items * h, 0));
        // Three rounds of 300 ms, each followed by a direct computeScroll, move the wheel's scroll
        // on with the advanced time; 100 ms more lets the settled value be sent.
        for (int i = 0; i < 3; i++) {
            app.advance(300);
            w.computeScroll();
        }
        app.advance(100);
    }

    private static void press(AppRun app, int id) {
        long t = SystemClock.uptimeMillis();
        app.view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.view(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        app.advance(100);
    }

    private static int bpm(AppRun app) {
        // Low byte in drum[4], high byte in drum[5]: 150 bpm is 150 and 0, and 260 bpm is 4 and 1
        // (4 + 256).
        return app.guitar.drum[4] | app.guitar.drum[5] << 8;
    }

    @Test
    public void modeStyleTempoVolumePlayTapAndSync() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        assertTrue(app.view(R.id.rhythm_item_view).findViewById(R.id.item_view).performClick());
        app.idle();
        assertTrue(app.top() instanceof SetDrumMachineActivity);
        int[] drum = app.guitar.drum;

        app.click(R.id.metronome_btn);
        app.advance(100);
        // Metronome sets drum[1] to 1 and hides the sync row; drum kit sets it back to 0 and shows
        // the row again.
        assertEquals(1, drum[1]);
        assertEquals(View.GONE, app.view(R.id.syncLayout).getVisibility());
        app.click(R.id.drum_kit_btn);
        app.advance(100);
        assertEquals(0, drum[1]);
        assertEquals(View.VISIBLE, app.view(R.id.syncLayout).getVisibility());

        spin(app, wheel(app, R.id.first_picker_view), 3);
        assertEquals(3, drum[2]);
        // After the first wheel moves 3 rows, the third wheel sits at 10; moving it 5 more rows
        // gives 15, which the guitar holds in drum[6].
        assertEquals(10, selected(wheel(app, R.id.third_picker_view)));
        spin(app, wheel(app, R.id.third_picker_view), 5);
        assertEquals(15, drum[6]);

        // tempo 40..260: the wheel stops at its ends
        spin(app, wheel(app, R.id.second_picker_view), 500);
        // 500 rows is far more than the 221 tempos from 40 to 260, so the wheel stops at its last
        // item. Going back 500 stops it at position 0, which is 40 bpm.
        assertEquals(260, bpm(app));
        spin(app, wheel(app, R.id.second_picker_view), -500);
        assertEquals(40, bpm(app));
        assertEquals(0, selected(wheel(app, R.id.second_picker_view)));

        press(app, R.id.paly_iv);
        // Each press toggles drum[0] and the play button's selected state together.
        assertEquals(1, drum[0]);
        assertTrue(app.view(R.id.paly_iv).isSelected());
        press(app, R.id.paly_iv);
        assertEquals(0, drum[0]);

        // two taps 400 ms apart: the guitar takes about 150 bpm and the tempo wheel follows
        press(app, R.id.dm_wave_view);
        app.advance(300);
        // press advances 100 ms and 300 ms more pass here, so the taps are 400 ms apart: 60000 /
        // 400 = 150 bpm.
        press(app, R.id.dm_wave_view);
        app.advance(100);
        assertTrue(bpm(app) > 140 && bpm(app) < 160);
        // Wheel position is bpm minus 40, since position 0 stands for 40.
        assertEquals(bpm(app) - 40, selected(wheel(app, R.id.second_picker_view)));

        spin(app, wheel(app, R.id.sync_picker_view), 1);
        assertEquals(1, app.guitar.drumSync);

        // without the guitar, play is ignored
        app.guitar.dropLink();
        // The 500 ms lets the lost link be handled before the play press.
        app.advance(500);
        press(app, R.id.paly_iv);
        assertFalse(app.view(R.id.paly_iv).isSelected());
        assertEquals(0, drum[0]);
    }
}
