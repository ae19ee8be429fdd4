package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertEquals;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Save and the IR screen refuse without a guitar; a tone pick refuses on a guitar that is not activated. */
@RunWith(RobolectricTestRunner.class)
public class WithoutGuitarTest {

    @Test
    public void saveAndIrNeedAGuitarAndTonesAnActivatedOne() {
        String noDevice = RuntimeEnvironment.getApplication().getString(R.string.connect_gtrs_tips);
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.pro);
        app.click(R.id.nav_save_iv);
        assertEquals(noDevice, app.lastToast());
        app.click(R.id.gearTitleView);
        app.click(R.id.ir_module_switch_view);
        assertEquals(noDevice, app.lastToast());
        app.click(R.id.select_tone_ll);
        app.clickRow(R.id.ir_st_rv, 2);
        assertEquals(noDevice, app.lastToast());
        // back to the start; the guitar holds a serial the server does not know, so no activation info comes
        app.top().finish();
        app.idle();
        app.top().finish();
        app.idle();
        String serial = "GT800A09999_black_1";
        for (int i = 0; i < serial.length(); i++) {
            app.guitar.serial[i] = serial.charAt(i);
        }
        app.connect();
        app.advance(3000);
        app.click(R.id.pro);
        app.click(R.id.gearTitleView);
        app.click(R.id.select_tone_ll);
        app.clickRow(R.id.ir_st_rv, 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_active_tips), app.lastToast());
        assertEquals('0', app.guitar.tcName[0][0]);
    }
}
