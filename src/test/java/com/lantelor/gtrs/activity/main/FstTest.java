package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FstTest {

    /**
     * Reads which drawable resource the pedal icon was built from, so it can be compared with the
     * on and off mipmap ids.
     */
    private static int icon(AppRun app) {
        return shadowOf(((ImageView) app.view(R.id.fst_wifi_iv)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A pedal label counts as lit when its text color equals the color_00e5ff resource of the
     * screen on top.
     */
    private static boolean lit(AppRun app, int labelId) {
        return ((TextView) app.view(labelId)).getCurrentTextColor() == app.top().getColor(R.color.color_00e5ff);
    }

    @Test
    public void pedalPairingVirtualPedalsAndLayoutSwitch() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_fst_iv);
        assertTrue(app.top() instanceof FstActivity);

        // pair, then unpair the wireless pedal
        app.click(R.id.fst_wifi_iv);
        assertEquals(app.top().getString(R.string.fst_searching), app.lastToast());
        app.advance(500);
        assertEquals(1, app.guitar.pedal);
        assertEquals(R.mipmap.fst_on, icon(app));
        app.click(R.id.fst_wifi_iv);
        app.advance(500);
        assertEquals(0, app.guitar.pedal);
        assertEquals(R.mipmap.fst_off, icon(app));

        // pedals B and C choose presets 1 and 2 of the bank; page up shows the next bank, A takes its first preset
        app.click(R.id.b_fst_nail_view);
        app.advance(300);
        // Pedal B selects preset 1 on the guitar, and the app's global current preset follows, as
        // the check after pedal C shows with index 2.
        assertEquals(1, app.guitar.current);
        assertTrue(lit(app, R.id.b_fst_nail_tv));
        app.click(R.id.c_fst_nail_view);
        app.advance(300);
        assertEquals(2, GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex());
        assertTrue(lit(app, R.id.c_fst_nail_tv));
        app.click(R.id.fst_pageup_iv);
        app.advance(300);
        // Paging steps by four presets: label A showed slot 0 before and shows slot 4 after page
        // up, and tapping it selects preset 4.
        assertTrue(((TextView) app.view(R.id.a_fst_nail_tv)).getText().toString().endsWith(app.guitar.slotName(4)));
        app.click(R.id.a_fst_nail_view);
        app.advance(300);
        assertEquals(4, app.guitar.current);
        assertTrue(lit(app, R.id.a_fst_nail_tv));
        app.click(R.id.fst_pagedown_iv);
        app.advance(300);
        // Page down sets the guitar's bank back to 0, and A shows slot 0's name again.
        assertEquals(0, app.guitar.fstBank);
        assertTrue(((TextView) app.view(R.id.a_fst_nail_tv)).getText().toString().endsWith(app.guitar.slotName(0)));

        // looper layout: the screen changes on the guitar's reply; A records, a long press on A deletes
        app.click(R.id.switchBtn);
        app.advance(100);
        // fstType 2 is the looper layout; the type2 view becomes visible and type1 is hidden.
        assertEquals(2, app.guitar.fstType);
        assertEquals(View.VISIBLE, app.view(R.id.type2).getVisibility());
        assertEquals(View.GONE, app.view(R.id.type1).getVisibility());
        app.click(R.id.a_fst_nail_view);
        app.advance(300);
        // The tap on A sets looperMode 1 and selects the record view.
        assertEquals(1, app.guitar.looperMode);
        assertTrue(app.view(R.id.fst_rec).isSelected());
        app.view(R.id.a_fst_nail_view).performLongClick();
        app.advance(300);
        // The long press sets looperMode 5 and clears the record view's selection.
        assertEquals(5, app.guitar.looperMode);
        assertTrue(!app.view(R.id.fst_rec).isSelected());
        app.click(R.id.switchBtn);
        app.advance(100);
        // A second switch tap goes back to fstType 1 and shows layout type1 again.
        assertEquals(1, app.guitar.fstType);
        assertEquals(View.VISIBLE, app.view(R.id.type1).getVisibility());
    }
}
