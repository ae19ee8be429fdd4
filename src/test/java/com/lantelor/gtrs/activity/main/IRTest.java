package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IR screen, activated guitar on gear IV (index 1). */
@RunWith(RobolectricTestRunner.class)
public class IRTest {

    /** As in a new app process: no activation known yet (the test methods share the app's singletons). */
    @Before
    public void newProcess() {
        ActiveManager.getInstance().cleanData();
    }

    private static AppRun ir() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        // ir[1] is the current gear. ir[0] starts at 0 and is the module's on flag, as the switch
        // test shows.
        app.guitar.ir[1] = 1;
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.gearTitleView);
        return app;
    }

    @Test
    public void theSwitchTurnsTheIrModuleOnAndOff() {
        AppRun app = ir();
        app.click(R.id.ir_module_switch_view);
        app.advance(100);
        // The first tap sets ir[0] to 1 and selects the switch icon, while the gear stays 1.
        assertArrayEquals(new int[]{1, 1}, app.guitar.ir);
        assertTrue(app.view(R.id.ir_module_switch_iv).isSelected());
        app.click(R.id.ir_module_switch_view);
        app.advance(100);
        assertArrayEquals(new int[]{0, 1}, app.guitar.ir);
    }

    @Test
    public void aPickedToneGoesOverInAcknowledgedFramesThenTheHeartbeatResumes() {
        AppRun app = ir();
        app.click(R.id.select_tone_ll);
        assertEquals(View.VISIBLE, app.view(R.id.ir_st_view).getVisibility());
        app.clickRow(R.id.ir_st_rv, 3);
        String importing = app.top().getString(R.string.tone_importing);
        assertTrue(app.texts().contains(importing));
        // Picking row 3 writes '3' as the first character of gear 1's tone name; waiting for it
        // means that frame has reached the guitar.
        app.await("the tone name frame", () -> app.guitar.tcName[1][0] == '3');
        app.advance(300);
        assertFalse(app.texts().contains(importing));
        // After the transfer the heartbeat flag is back on and gear 1's bypass is 0.
        assertTrue(GBleController.getInstance().isSendHeartPack);
        assertEquals(0, app.guitar.gearBypass[1]);
        // the file's values (text after the dashed line, up to "},") as 4-byte little-endian floats
        String file = GlobalParamsManager.getInstance().currentIRModuleToneModel.getFileName();
        String text = ResourceUtils.readAssets2String(file).split("------------------------------/")[1];
        String[] values = text.substring(0, text.indexOf("},")).replace("\n", "").split(",");
        // 2052 bytes hold 513 floats of four bytes each; positions past the parsed values stay 0.
        int[] expected = new int[2052];
        for (int i = 0; i < values.length; i++) {
            int bits = Float.floatToIntBits(Float.parseFloat(values[i].trim()));
            for (int b = 0; b < 4; b++) {
                // Byte b of each float is its bits shifted right by 8*b, low byte first. For
                // example 1.0f, bits 0x3F800000, gives 0, 0, 128, 63.
                expected[4 * i + b] = (bits >> (8 * b)) & 0xFF;
            }
        }
        assertArrayEquals(expected, app.guitar.toneFile[1]);
        // Row 3 is tagged 04 on screen.
        assertEquals("04", ((TextView) app.view(R.id.ir_tone_tag_tv)).getText().toString());
    }

    @Test
    public void theEqKnobsShapeTheGearsTone() {
        AppRun app = ir();
        // 54 of 270 degrees is a fifth of the arc: treble goes from 24 to 33.6, stored as 34. The
        // -27 degree bass turn gives 24 - 4.8 = 19.2, stored as 19.
        app.turn(app.view(R.id.asb_treble), 54);
        app.turn(app.view(R.id.asb_bass), -27);
        // the level knob stops at the end of its table (+4 dB)
        app.turn(app.view(R.id.asb_level), 270);
        app.advance(100);
        // model, treble, mid, mid_shift, bass, level as high byte, low byte: treble 24 + 54/270*48, bass 24 - 27/270*48
        assertArrayEquals(new int[]{0, 0, 0, 34, 0, 24, 0, 50, 0, 19, 0, 32}, app.guitar.gearEq[1]);
    }
}
