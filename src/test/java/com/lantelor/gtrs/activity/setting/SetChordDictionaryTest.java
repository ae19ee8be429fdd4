/*
 * Opens the chord dictionary from Settings and picks a root and a chord type from two pop-up
 * lists, then steps through the chord's shapes. shown joins the two labels, the note string and
 * the chord map's shape index into one line, so each step is checked with a single assertion. The
 * prev and next buttons are enabled only where a shape lies in that direction.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetChordDictionaryTest {

    /** Opens the pop-up of {@code selectId} and picks its row {@code row}. */
    private static void choose(AppRun app, int selectId, int row) {
        app.click(selectId);
        // The pop-up is the latest PopupWindow Robolectric recorded, and its list is found by id
        // in the content view; AppRun.row then returns the row to click.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.preset_recycler_view);
        AppRun.row(list, row).performClick();
        app.idle();
    }

    private static String shown(AppRun app) {
        return ((TextView) app.view(R.id.valueSelect1)).getText() + " " + ((TextView) app.view(R.id.valueSelect2)).getText()
                + " " + ReflectionHelpers.getField(app.view(R.id.mergeSoundView), "mergeStr")
                + " #" + ReflectionHelpers.getField(app.view(R.id.chordMapView), "currentIndex");
    }

    @Test
    public void rootAndTypeChooseTheChordAndPrevNextStepThroughItsShapes() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        // performClick returns true only when a listener ran, so this fails if the item has no
        // click handler.
        assertTrue(app.view(R.id.leesson_item_view).findViewById(R.id.item_view).performClick());
        app.idle();
        assertEquals("C Maj C,E,G #0", shown(app));

        // Row 9 of the root list and row 6 of the type list give A and 7, whose notes are A, C#, E
        // and G.
        choose(app, R.id.valueSelect1, 9);
        choose(app, R.id.valueSelect2, 6);
        assertEquals("A 7 A,C#,E,G #0", shown(app));
        // This chord has two shapes, #0 and #1. On the first, prev is disabled; after one next,
        // next is disabled.
        assertFalse(app.view(R.id.last).isEnabled());
        app.click(R.id.next);
        assertEquals("A 7 A,C#,E,G #1", shown(app));
        assertTrue(app.view(R.id.last).isEnabled());
        assertFalse(app.view(R.id.next).isEnabled());
        app.click(R.id.last);
        assertEquals("A 7 A,C#,E,G #0", shown(app));
        assertTrue(app.view(R.id.next).isEnabled());
    }
}
