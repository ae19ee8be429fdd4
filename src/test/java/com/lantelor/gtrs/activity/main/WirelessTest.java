package com.lantelor.gtrs.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.capture.CaptureActivity;
import com.lantelor.gtrs.manager.ActiveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WirelessTest {

    @Test
    public void activatedGuitarTurnsItsTransmitterOnAndOffAndPicksChannels() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        // activation: the blank serial enables the scan; the QR read goes to the server, then to the guitar
        Activity search = app.top();
        app.await("the scan offered", () -> search.findViewById(R.id.scanBtn).isEnabled());
        search.findViewById(R.id.scanBtn).performClick();
        app.idle();
        Activity capture = app.top();
        assertTrue(capture instanceof CaptureActivity);
        capture.finish();
        app.idle();
        shadowOf(search).receiveResult(capture.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "GT800A00001"));
        app.await("the serial written to the guitar", () -> app.guitar.serialText().startsWith("GT800A00001")
                && ActiveManager.getInstance().getActiveEntity() != null);

        app.click(R.id.pro);
        app.await("the wireless entry", () -> app.view(R.id.nav_wifi_iv).getVisibility() == View.VISIBLE);
        app.click(R.id.nav_wifi_iv);
        assertTrue(app.top() instanceof WirelessActivity);
        assertEquals("2400", ((TextView) app.view(R.id.versionValue)).getText().toString());

        app.click(R.id.wifi);
        app.advance(200);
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
