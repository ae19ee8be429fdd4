/*
 * Exercises the preset header on the screen reached by home(). One test opens the drop-down,
 * clicks row 6 and expects the popup closed, the guitar on slot 6 and the title "1C. Preset 1C".
 * The other opens Save, checks that the Confirm label fits its button, and expects toasts refusing
 * a blank name and one with Chinese characters. It then saves "My Clean (2)" to slot 9 and checks
 * the slot's name, the current slot, a value stored in the slot and the title.
 */
package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.standin.GuitarStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The preset drop-down and Save of the header every main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class PresetHeaderTest {

    /**
     * The shared starting point for both tests: start, accept the consent, connect and open pro.
     */
    private static AppRun home() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        return app;
    }

    private static String title(AppRun app) {
        return ((TextView) app.view(R.id.preset_title_tv)).getText().toString();
    }

    @Test
    public void pickingAPresetInTheDropDownSwitchesTheGuitar() {
        AppRun app = home();
        // The expected titles fit bank = slot / 4 and letter = A + slot % 4: slot 0 gives 0A, slot
        // 6 gives 1C (6/4 = 1, 6%4 = 2), slot 9 gives 2B.
        assertEquals("0A. Preset 0A", title(app));
        app.click(R.id.preset_view);
        // The popup is reached through the screen's presetCustomPopWindow field and then its
        // mPopupWindow field, so renaming either field breaks this line.
        PopupWindow pop = ReflectionHelpers.getField(ReflectionHelpers.getField(app.top(), "presetCustomPopWindow"), "mPopupWindow");
        AppRun.row(pop.getContentView().findViewById(R.id.preset_recycler_view), 6).performClick();
        app.advance(100);
        assertFalse(pop.isShowing());
        assertEquals(6, app.guitar.current);
        assertEquals("1C. Preset 1C", title(app));
    }

    @Test
    public void savingNamesTheSlotInTheGuitarAndRefusesBadNames() {
        AppRun app = home();
        app.click(R.id.nav_save_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // wide enough to read: the Confirm label fits in its button
        TextView confirm = dialog.findViewById(R.id.confirmBtn);
        // The label's measured width must not exceed the button width minus its total left and
        // right padding; a longer label would be cut off.
        assertTrue(confirm.getPaint().measureText(confirm.getLayout().getText().toString())
                <= confirm.getWidth() - confirm.getTotalPaddingLeft() - confirm.getTotalPaddingRight());
        EditText name = dialog.findViewById(R.id.title);
        // A name of spaces only is expected to give the no-name toast.
        name.setText("  ");
        app.clickInDialog(R.id.confirmBtn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloud_upload_no_name_tips), app.lastToast());
        name.setText("Clean 清音");
        app.clickInDialog(R.id.confirmBtn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_allow_chinese_format), app.lastToast());
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(9);
        name.setText("My Clean (2)");
        app.clickInDialog(R.id.confirmBtn);
        app.advance(100);
        assertFalse(dialog.isShowing());
        assertEquals("My Clean (2)", app.guitar.slotName(9));
        assertEquals(9, app.guitar.current);
        // the slot now holds the sound that was playing (slot 0's amp gain 20), not its factory one (29)
        assertEquals(20, GuitarStandIn.word(app.guitar.slots[9], 0x82, 2));
        // Slot 9 gives bank 2 and letter B, followed by the new name.
        assertEquals("2B. My Clean (2)", title(app));
    }
}
