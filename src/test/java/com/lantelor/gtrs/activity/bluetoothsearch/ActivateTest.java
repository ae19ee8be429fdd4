/*
 * Follows the activation of a guitar with no serial. After connecting, the scan tips appear
 * unasked and are confirmed. Scanning "XX000" gives an "Unknown serial number" toast, leaves the
 * serial empty and keeps the scan button. A second scan with the printed serial, padded with
 * spaces, is accepted: the guitar reads back the serial with "_black_1" added, the code view shows
 * the bare serial, the scan button goes and the server records only this activation. Clicking the
 * code then shows the guitar's card.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {

    /** A blank guitar: the scan tips open by themselves, an unknown serial is refused, the printed one activates. */
    @Test
    public void scanningTheSerialActivatesTheGuitar() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.await("the scan tips", () -> app.texts().contains("scan the QR code"));
        app.clickInDialog(R.id.confirmBtn);
        app.scan("XX000");
        app.await("the refusal", () -> "Unknown serial number".equals(app.lastToast()));
        assertEquals("", app.guitar.serialText());
        assertEquals(View.VISIBLE, app.view(R.id.scanBtn).getVisibility());

        app.click(R.id.scanBtn);
        app.clickInDialog(R.id.confirmBtn);
        // The spaces around the serial must be trimmed, since the guitar, the code view and the
        // server all hold "GT800A00001" without them.
        app.scan(" GT800A00001 ");
        app.await("the serial read back", () -> app.view(R.id.code).getVisibility() == View.VISIBLE);
        assertEquals("GT800A00001_black_1", app.guitar.serialText());
        assertEquals("GT800A00001", ((TextView) app.view(R.id.code)).getText().toString());
        assertEquals(View.GONE, app.view(R.id.scanBtn).getVisibility());
        assertTrue(AppRun.server().activations.containsKey("GT800A00001"));
        // The refused serial left no activation on the server.
        assertFalse(AppRun.server().activations.containsKey("XX000"));

        app.click(R.id.code);
        assertTrue(app.texts(), app.texts().contains("S800\nColor\nBlack\nBody\nBasswood"));
    }
}
