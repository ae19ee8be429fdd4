/*
 * Checks that the guitar's own tuner switch opens and closes the tuner screen, and that the tuner
 * follows the guitar. Notes played on the simulated guitar set the note label and needle. The
 * reference pitch buttons stop at 435 and 445 Hz, and the sound button sets a global value. Each
 * action is followed by advancing time so the guitar's reports get handled.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetTunerTest {

    private static String text(AppRun app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Needle step -7..7 as drawn (100: none). */
    private static int needle(AppRun app) {
        // The private refreshIndex is shifted down by 7, so 7 reads as 0, the centred needle; the
        // 100 for no note reads as 93.
        return (int) ReflectionHelpers.getField(app.view(R.id.tunerSoundView), "refreshIndex") - 7;
    }

    @Test
    public void guitarTunerSwitchOpensTheTunerWhichShowsNotesAndSetsPitchAndSound() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        assertTrue(app.top() instanceof HomeActivity);

        // The guitar setting global[8] to 1 opens the tuner; setting it to 0 at the end returns to
        // HomeActivity.
        app.guitar.changeGlobal(8, 1);
        app.advance(200);
        assertTrue(app.top() instanceof SetTunerActivity);
        app.guitar.playNote(440);
        app.advance(100);
        assertEquals("A", text(app, R.id.toneLabel));
        assertEquals(0, needle(app));
        // 447 Hz is above A at 440, so the needle moves to the positive side.
        app.guitar.playNote(447);
        app.advance(100);
        assertTrue(needle(app) > 0);
        app.guitar.playNote(196);
        app.advance(100);
        assertEquals("G", text(app, R.id.toneLabel));

        // reference pitch 435..445 Hz, the buttons stop at the ends
        assertEquals("440Hz", text(app, R.id.hzTv));
        // Five presses raise 440 to 445. The guitar stores the pitch as an offset from 435, so 445
        // is 10, and ten presses down reach 435, which is 0.
        for (int i = 0; i < 5; i++) {
            app.click(R.id.hzUp);
        }
        app.advance(100);
        assertEquals("445Hz", text(app, R.id.hzTv));
        assertFalse(app.view(R.id.hzUp).isEnabled());
        assertEquals(10, app.guitar.global[6]);
        for (int i = 0; i < 10; i++) {
            app.click(R.id.hzDown);
        }
        app.advance(100);
        assertEquals("435Hz", text(app, R.id.hzTv));
        assertFalse(app.view(R.id.hzDown).isEnabled());
        assertTrue(app.view(R.id.hzUp).isEnabled());
        assertEquals(0, app.guitar.global[6]);

        // tuner sound on, then off
        app.click(R.id.voiceBtn);
        app.advance(100);
        // The first press stores 1 and the second stores 2, not 0.
        assertEquals(1, app.guitar.global[7]);
        app.click(R.id.voiceBtn);
        app.advance(100);
        assertEquals(2, app.guitar.global[7]);

        app.guitar.changeGlobal(8, 0);
        app.advance(200);
        assertTrue(app.top() instanceof HomeActivity);
    }
}
