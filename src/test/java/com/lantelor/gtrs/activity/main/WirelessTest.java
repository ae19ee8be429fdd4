package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.ActiveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WirelessTest {

    @Test
    public void activatedGuitarShowsItsFrequencyTurnsTheTransmitterOnAndOffAndPicksChannels() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        app.connect();
        // The activation info comes from the server after connecting. Both it and the visible
        // entry on Home are awaited before the entry is clicked.
        app.await("the activation info", () -> ActiveManager.getInstance().getActiveEntity() != null);
        app.click(R.id.pro);
        app.await("the wireless entry", () -> app.view(R.id.nav_wifi_iv).getVisibility() == View.VISIBLE);
        app.click(R.id.nav_wifi_iv);
        assertTrue(app.top() instanceof WirelessActivity);
        assertEquals("2400", ((TextView) app.view(R.id.versionValue)).getText().toString());

        app.click(R.id.wifi);
        app.advance(200);
        // wireless[0] holds the on flag and wireless[1] the channel: button C writes 2 and button
        // A writes 0.
        assertEquals(1, app.guitar.wireless[0]);
        assertEquals(R.mipmap.fst_on, shadowOf(((android.widget.ImageView) app.view(R.id.wifi)).getDrawable()).getCreatedFromResId());
        app.click(R.id.btnC);
        app.advance(200);
        assertEquals(2, app.guitar.wireless[1]);
        assertTrue(app.view(R.id.btnC).isSelected() && !app.view(R.id.btnA).isSelected());
        app.click(R.id.btnA);
        app.advance(200);
        assertEquals(0, app.guitar.wireless[1]);
        assertTrue(app.view(R.id.btnA).isSelected());
        app.click(R.id.wifi);
        app.advance(200);
        assertEquals(0, app.guitar.wireless[0]);
        assertEquals(R.mipmap.fst_off, shadowOf(((android.widget.ImageView) app.view(R.id.wifi)).getDrawable()).getCreatedFromResId());
    }
}
