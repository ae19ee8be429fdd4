/*
 * Backs up, then starts a restore with its two confirmations. It runs main looper tasks one at a
 * time until the percent label reads 91–99 %, then finishes the top screen. It checks that the
 * restore still ends with its success toast and that the screen below is not finishing.
 */
package com.lantelor.gtrs.fragment.user;

import static com.lantelor.gtrs.fragment.user.UserBackupFragmentTest.confirm;
import static com.lantelor.gtrs.fragment.user.UserBackupFragmentTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Its own class: the app's singletons and the guitar link carry over between the methods of one class. */
@RunWith(RobolectricTestRunner.class)
public class UserBackupLeaveTest {

    @Test
    public void leavingInTheLastSecondOfARestoreClosesNoOtherScreen() {
        AppRun.login("leaver");
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_user_iv);
        app.click(R.id.backup);
        app.advance(500);
        tap(app, R.id.backup);
        confirm(app);
        app.await("backed up", () -> "Backup succeeded".equals(app.lastToast()));
        tap(app, R.id.restore);
        confirm(app);
        confirm(app);
        // one task at a time, so that the screen closes while the bar runs its last second, past 90 %
        TextView percent = UserBackupFragmentTest.page(app).findViewById(R.id.percentRestore);
        // The loop stops after 20 s of wall time. The pattern "9[1-9]%" matches 91% through 99%
        // only, not 90% or 100%.
        long end = System.currentTimeMillis() + 20000;
        while (!percent.getText().toString().matches("9[1-9]%") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The screen just below the top is taken before the top is finished.
        Activity below = app.screens.get(app.screens.size() - 2).get();
        app.top().finish();
        app.idle();
        // 1.5 s of clock time lets the rest of the restore run.
        app.advance(1500);
        assertTrue(ShadowToast.showedToast("Restore succeeded"));
        assertFalse(below.isFinishing());
    }
}
