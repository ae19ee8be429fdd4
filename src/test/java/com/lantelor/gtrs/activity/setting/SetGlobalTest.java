/*
 * Opens the global settings screen in a fixed landscape size and walks its four pages: output
 * device, global EQ, input gain and button mode. It checks the values that reach the simulated
 * guitar's global array at fixed indexes. page finds a page's root view through the fragment of
 * the given class among the activity's fragments, and throws an AssertionError if none is
 * attached. click asserts that every click had a listener.
 */
package com.lantelor.gtrs.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.fragment.global.GlobalEquilibriumFragment;
import com.lantelor.gtrs.fragment.global.GlobalFunctionSwitchFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputDeviceFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputGainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h360dp-land")
public class SetGlobalTest {

    /** The view of the page that holds the fragment of class c. */
    static View page(AppRun app, Class<? extends Fragment> c) {
        // Returns the view of the first matching fragment; getView is null if that fragment has
        // not yet created its view.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + c);
    }

    static void click(AppRun app, View v) {
        assertTrue(v.performClick());
        app.idle();
    }

    @Test
    public void outputDeviceCabSwitchEqBypassInputGainAndButtonMode() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.nav_setting_iv);
        click(app, app.view(R.id.global_item_view).findViewById(R.id.item_view));
        assertTrue(app.top() instanceof SetGlobalActivity);
        app.advance(100);
        int[] global = app.guitar.global;

        // output device (index 5 output_mode, 9 cab_sw, 13 the switch)
        View output = page(app, GlobalOutputDeviceFragment.class);
        // Sound-card mixer and then the switch give output mode 2, with both the cab value and the
        // switch at 1.
        click(app, output.findViewById(R.id.sound_card_mixer_view));
        click(app, output.findViewById(R.id.switchBtn));
        app.advance(100);
        assertEquals(2, global[5]);
        assertEquals(1, global[9]);
        assertEquals(1, global[13]);
        // Guitar amplifier gives mode 0 and cab 0 and selects only itself; headset then gives mode
        // 1 with cab 1.
        click(app, output.findViewById(R.id.guitar_amplifier_view));
        app.advance(100);
        assertEquals(0, global[5]);
        assertEquals(0, global[9]);
        assertTrue(output.findViewById(R.id.guitar_amplifier_view).isSelected() && !output.findViewById(R.id.sound_card_mixer_view).isSelected());
        click(app, output.findViewById(R.id.headset_view));
        app.advance(100);
        assertEquals(1, global[5]);
        assertEquals(1, global[9]);

        // global EQ: bass to the top, middle to the bottom, bypass on
        app.click(R.id.global_equilibrium_iv);
        View eq = page(app, GlobalEquilibriumFragment.class);
        // Turning low up by 300 and mid down by 300 drives them to 100 and 0. Index 3 is untouched
        // and stays 50, and bypass sets index 10 to 1.
        app.turn(eq.findViewById(R.id.low), 300);
        app.turn(eq.findViewById(R.id.mid), -300);
        click(app, eq.findViewById(R.id.switchBtn));
        app.advance(100);
        assertEquals(100, global[1]);
        assertEquals(0, global[2]);
        assertEquals(50, global[3]);
        assertEquals(1, global[10]);

        // input gain to its top label (+12dB)
        app.click(R.id.output_gain_iv);
        app.turn(page(app, GlobalOutputGainFragment.class).findViewById(R.id.globalControlView), 300);
        app.advance(100);
        // The gain control turned fully up stores 8 in global[0].
        assertEquals(8, global[0]);

        // button mode: tone, then preset
        app.click(R.id.rotation_function_switch_iv);
        View buttons = page(app, GlobalFunctionSwitchFragment.class);
        click(app, buttons.findViewById(R.id.tone_switch_view));
        app.advance(100);
        // Tone sets index 12 to 0 and the guitar switch view sets 1; only the chosen view stays
        // selected.
        assertEquals(0, global[12]);
        click(app, buttons.findViewById(R.id.guitar_switch_view));
        app.advance(100);
        assertEquals(1, global[12]);
        assertTrue(buttons.findViewById(R.id.guitar_switch_view).isSelected() && !buttons.findViewById(R.id.tone_switch_view).isSelected());
    }
}
