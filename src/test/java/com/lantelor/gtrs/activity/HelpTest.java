/*
 * Checks the help overlay on the pro screen. The help icon opens a HelperDialog whose helperView
 * has one child more than the screen's getHelpPositions list, and clicking a point puts that
 * entry's desc into the dialog's desc text.
 */
package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.HelperDialog;
import com.lantelor.gtrs.entity.HelpEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /** The help icon shows a point per entry of the screen's help list (and one for the back icon); a point shows its text. */
    @Test
    public void theHelpIconShowsTheScreensHelpPoints() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_help_iv);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelperDialog && help.isShowing());
        // The list is taken from the screen on top, so the expected count follows whatever that
        // screen returns rather than a fixed number.
        List<HelpEntity> entries = ((BaseMainActivity) app.top()).getHelpPositions();
        ViewGroup points = help.findViewById(R.id.helperView);
        assertEquals(entries.size() + 1, points.getChildCount());
        // Child 1 is paired with entries.get(1), so the extra child is not at index 1.
        points.getChildAt(1).performClick();
        assertEquals(entries.get(1).desc, ((TextView) help.findViewById(R.id.desc)).getText().toString());
    }
}
