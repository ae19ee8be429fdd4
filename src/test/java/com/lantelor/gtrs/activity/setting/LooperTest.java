/*
 * Exercises the looper screen opened from Settings against the simulated guitar, stepping through
 * record, play, overdub, stop, volume and delete. A button press only sends a command. The asserts
 * after advancing time check both the guitar's looper mode, which runs 0 to 5 across the steps,
 * and the screen's buttons, timer text and wave percent. press and touch build MotionEvents by
 * hand because the buttons act on touch-down rather than on click.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.widget.set.VoiceChangeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The looper from Settings: the screen follows the guitar's reports only. */
@RunWith(RobolectricTestRunner.class)
public class LooperTest {

    @Test
    public void recordPlayOverdubStopVolumeDelete() {
        ShadowChoreographer.setPaused(true); // the timer animates in looper time
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        app.view(R.id.light_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        assertFalse("disabled until the guitar replies", app.view(R.id.btn_record).isEnabled());
        // This press hits a disabled button, so the guitar's looper mode is still 0 afterwards.
        // After the guitar's reply, record is enabled, play stays disabled until something is
        // recorded, and volume shows 50.
        press(app, R.id.btn_record);
        assertEquals(0, app.guitar.looperMode);
        app.advance(500);
        assertTrue(app.view(R.id.btn_record).isEnabled());
        assertFalse(app.view(R.id.btn_play).isEnabled());
        assertEquals("50", text(app, R.id.vol_size));

        press(app, R.id.btn_record);
        app.advance(3000);
        assertEquals(1, app.guitar.looperMode);
        assertTrue(app.view(R.id.btn_record).isSelected() && app.view(R.id.btn_play).isEnabled());
        // The time label ends in "s". After 3 s of recording, the shown seconds must fall between
        // 2.5 and 3.5.
        float shown = Float.parseFloat(text(app, R.id.time).replace("s", ""));
        assertTrue(shown > 2.5f && shown < 3.5f);
        // The wave percent is the shown time over 80, for example 3.0 s gives 0.0375, within
        // 0.002.
        assertEquals(shown / 80, ((VoiceChangeView) app.view(R.id.voiceView)).getPercent(), 0.002);
        // Reads the animator's private listener list by reflection; several reports must share one
        // update listener rather than add one each.
        List<?> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(app.top(), "valueAnimator"), "mUpdateListeners");
        assertEquals("one timer listener after several reports", 1, listeners.size());

        press(app, R.id.btn_play);
        app.advance(1500);
        assertEquals(2, app.guitar.looperMode);
        assertTrue(app.guitar.looperTotal > 2500 && app.view(R.id.btn_play).isSelected());
        // During playback the shown time, in milliseconds, stays below the loop's total length.
        assertTrue(Float.parseFloat(text(app, R.id.time).replace("s", "")) * 1000 < app.guitar.looperTotal);

        press(app, R.id.btn_record);
        app.advance(300);
        assertEquals(3, app.guitar.looperMode);
        assertTrue(app.view(R.id.btn_record).isSelected() && !app.view(R.id.btn_play).isSelected());

        press(app, R.id.btn_stop);
        app.advance(300);
        assertEquals(4, app.guitar.looperMode);
        assertTrue(app.view(R.id.btn_stop).isSelected());
        assertEquals("", text(app, R.id.time));

        SeekBar volume = app.view(R.id.seekBar);
        // A touch at the right edge, inside the padding, puts the seek bar at its maximum, which
        // reaches the guitar as volume 100.
        touch(volume, volume.getWidth() - volume.getPaddingRight());
        app.advance(300);
        assertEquals(100, app.guitar.looperVol);
        assertEquals("100", text(app, R.id.vol_size));

        press(app, R.id.btn_del);
        app.advance(300);
        assertEquals(5, app.guitar.looperMode);
        // Delete clears the loop length, disables play again and resets the wave percent to
        // exactly 0.
        assertEquals(0, app.guitar.looperTotal);
        assertFalse(app.view(R.id.btn_play).isEnabled());
        assertEquals(0, ((VoiceChangeView) app.view(R.id.voiceView)).getPercent(), 0);
    }

    private static String text(AppRun app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The looper buttons act on touch-down. */
    private static void press(AppRun app, int id) {
        // x = 1 keeps the touch inside the view's bounds; idle runs what the touch-down posted.
        touch(app.view(id), 1);
        app.idle();
    }

    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and one point, with the up 10 ms later, so the view sees
        // a tap at x.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 1, 0));
    }
}
