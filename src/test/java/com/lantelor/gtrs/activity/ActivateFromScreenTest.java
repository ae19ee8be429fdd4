package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.EffectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivateFromScreenTest {

    /** The lock over the effects of a blank guitar leads to the scan; activation lifts it and shows the wireless button. */
    @Test
    public void theLockOverTheEffectsActivates() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        app.click(R.id.guitarBtn);
        assertTrue(app.top() instanceof EffectorActivity);
        assertEquals(View.VISIBLE, app.view(R.id.lock).getVisibility());
        assertEquals(View.GONE, app.view(R.id.nav_wifi_iv).getVisibility());
        app.await("the scan enabled", () -> app.view(R.id.scanBtn).isEnabled());

        app.click(R.id.lock);
        app.clickInDialog(R.id.confirmBtn);
        app.scan("GT800A00002");
        app.await("the serial read back", () -> "GT800A00002_black_1".equals(app.guitar.serialText()));
        assertEquals(View.GONE, app.view(R.id.lock).getVisibility());
        assertEquals("GT800A00002", ((TextView) app.view(R.id.code)).getText().toString());
        // the product has wireless (set before the entity is stored, then refreshed by its event)
        assertEquals(View.VISIBLE, app.view(R.id.nav_wifi_iv).getVisibility());

        app.click(R.id.code);
        app.await("the guitar's card", () -> app.texts().contains("S800\nColor\nBlack\nBody\nBasswood"));
    }
}
