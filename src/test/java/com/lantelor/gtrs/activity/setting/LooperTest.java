package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperTest {

    @Test
    public void recordOverdubPlayStopDeleteAndVolume() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        app.view(R.id.light_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        System.out.println("top " + app.top() + " rec " + app.view(R.id.btn_record).isEnabled() + " play " + app.view(R.id.btn_play).isEnabled());
        press(app, R.id.btn_record);
        app.advance(200);
        System.out.println("mode " + app.guitar.looperMode + " recSel " + app.view(R.id.btn_record).isSelected() + " play " + app.view(R.id.btn_play).isEnabled());
        for (int i = 0; i < 6; i++) {
            app.advance(500);
            System.out.println("time " + ((TextView) app.view(R.id.time)).getText() + " pct " + ((com.lantelor.gtrs.widget.set.VoiceChangeView) app.view(R.id.voiceView)).getPercent()
                    + " listeners " + ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(app.top(), "valueAnimator"), "mUpdateListeners")).size());
        }
        press(app, R.id.btn_play);
        app.advance(1500);
        System.out.println("mode " + app.guitar.looperMode + " total " + app.guitar.looperTotal + " time " + ((TextView) app.view(R.id.time)).getText() + " playSel " + app.view(R.id.btn_play).isSelected());
    }

    static void press(AppRun app, int id) {
        View v = app.view(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle();
    }
}
