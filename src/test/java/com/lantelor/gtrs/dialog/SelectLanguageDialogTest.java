/*
 * Drives the app from the consent screen to Settings, opens the language dialog and checks what
 * confirming a spinner choice does. The two helpers read shared AppRun state. open clicks the
 * language row, calls app.idle, and returns the dialog shown last. globalTitle reads the title
 * text of the Global row. The test confirms row 1 and then row 3, each time advancing the clock
 * 2.5 s before it checks locales and translated strings.
 */
package com.lantelor.gtrs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Settings → Language: the choice is applied on confirm and every open screen is rebuilt in it, in its own strings. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageDialogTest {

    private static Dialog open(AppRun app) {
        app.view(R.id.language_item_view).findViewById(R.id.item_view).performClick();
        app.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String globalTitle(AppRun app) {
        return ((TextView) app.view(R.id.global_item_view).findViewById(R.id.set_title_tv)).getText().toString();
    }

    @Test
    public void chooseTheAppLanguage() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.play);
        app.click(R.id.nav_setting_iv);
        Activity before = app.top();
        Dialog d = open(app);
        // wide enough to read: the Confirm label fits in its button
        TextView confirm = d.findViewById(R.id.confirm_tv);
        // The label's text width, measured with the view's own paint, must not exceed its inner
        // width, which is the width minus the total left and right padding; a larger value means
        // the label is cut off.
        assertTrue(confirm.getPaint().measureText(confirm.getLayout().getText().toString())
                <= confirm.getWidth() - confirm.getTotalPaddingLeft() - confirm.getTotalPaddingRight());
        Spinner spinner = d.findViewById(R.id.spinner);
        // Before any choice the spinner sits on row 0.
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        // The clock moves 100 ms between selecting the row and clicking confirm.
        app.advance(100);
        d.findViewById(R.id.confirm_tv).performClick();
        app.advance(2500);
        // A different top activity object shows that the screen was rebuilt. Exactly 3 screens
        // must remain, and each must report Simplified Chinese as its first configuration locale.
        assertNotSame(before, app.top());
        assertEquals(3, app.screens.size());
        for (ActivityController<?> screen : app.screens) {
            assertEquals(Locale.SIMPLIFIED_CHINESE, screen.get().getResources().getConfiguration().getLocales().get(0));
        }
        assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getAppliedLanguage());
        // Reopening the dialog must show row 1 again, so the choice is stored and read back rather
        // than reset to row 0.
        d = open(app);
        assertEquals(1, ((Spinner) d.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertTrue(app.texts().contains("中文简体"));
        assertEquals("全局", globalTitle(app));

        ((Spinner) d.findViewById(R.id.spinner)).setSelection(3);
        app.advance(100);
        d.findViewById(R.id.confirm_tv).performClick();
        app.advance(2500);
        assertEquals(Locale.JAPANESE, LanguageUtils.getAppliedLanguage());
        assertEquals("グローバル", globalTitle(app));
        assertEquals("最新バージョン：1.0.2", app.top().getString(R.string.version_info, "1.0.2"));
    }
}
