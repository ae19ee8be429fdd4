package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.ScanTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The lock over the effects of a connected guitar that is not activated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land")
public class LockTest {

    /** A finger down and up on the middle of {@code v}, dispatched to the window as the screen would. */
    private static void tap(AppRun app, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = app.top().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    @Test
    public void aTapOnAnEditorWhileLockedReachesNothing() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.guitarBtn);
        app.advance(1000);
        int[] before = app.guitar.working.clone();
        // the first nav item (OD) is on show: a tap on it would switch the module on; the lock takes it
        tap(app, ((RecyclerView) app.view(R.id.effector_nav_rv)).getChildAt(0));
        app.advance(100);
        assertArrayEquals(before, app.guitar.working);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScanTipsDialog);
    }
}
