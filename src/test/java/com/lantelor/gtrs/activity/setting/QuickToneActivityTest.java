/*
 * Turns on quick-tone mode, picks a genre in the left list and a tone in the right, and checks the
 * index the guitar receives. It also checks the name the save dialog suggests and that leaving the
 * screen turns the mode off again.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.QuickToneAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickToneActivityTest {

    @Test
    public void pickAGenreAndAToneWhileQuickToneModeIsOn() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.quick);
        app.advance(300);
        assertEquals(1, app.guitar.quickTone);
        // Row 1 of the genre list is Blues, which fills the right list with its tones.
        app.clickRow(R.id.leftRv, 1);
        assertTrue(app.texts().contains("Blues Crunch"));
        app.clickRow(R.id.rightRv, 2);
        app.advance(300);
        // The index counts across genres: four Pop tones, plus row 2 within Blues, gives 4 + 2 =
        // 6.
        assertEquals("Blues, third tone: 4 Pop tones come first", 6, app.guitar.quickToneIndex);
        assertEquals(2, ((QuickToneAdapter) ((RecyclerView) app.view(R.id.rightRv)).getAdapter()).getSelectIndex());
        // Save offers the tone's name
        app.click(R.id.nav_save_iv);
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("Blues Drive", ((EditText) save.findViewById(R.id.title)).getText().toString());
        // Dismissed without saving, so the next click reaches the screen behind it.
        save.dismiss();
        app.click(R.id.logo_view);
        app.advance(300);
        assertEquals(0, app.guitar.quickTone);
    }
}
