/*
 * Checks the search screen's connect button in two states. With the guitar in its bootloader, it
 * accepts the link but the attempt hangs and the button reads "Cancel". Pressing it and confirming
 * the dialog drops the link, clears currentBleDevice and shows "Retry". After a normal connect, a
 * single press disconnects with no dialog, shows "Retry" and leaves pro selected.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GBleController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {

    @Test
    public void theButtonCancelsAnAttemptAfterAskingAndDisconnectsAtOnce() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.connectBtn);
        app.await("the guitar in the scan list", () -> ((RecyclerView) app.view(R.id.searchRv)).getAdapter().getItemCount() > 0);
        // The guitar takes the link but does not answer (stuck in its bootloader): the attempt hangs.
        app.guitar.bootloader = true;
        // Row 0 is the guitar found by the scan.
        app.clickRow(R.id.searchRv, 0);
        app.advance(200);
        assertEquals("Cancel", button(app));
        // The link is up even though the attempt has not finished, so Cancel has to tear down a
        // live link.
        assertTrue(app.guitar.isConnected());
        app.click(R.id.connectBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
        app.advance(100);
        assertFalse(app.guitar.isConnected());
        assertNull(GBleController.getInstance().currentBleDevice);
        assertEquals("Retry", button(app));

        app.guitar.bootloader = false;
        app.connect();
        // No dialog is handled here: one press plus 100 ms is expected to end the link.
        app.click(R.id.connectBtn);
        app.advance(100);
        assertFalse(app.guitar.isConnected());
        assertEquals("Retry", button(app));
        assertTrue(app.view(R.id.pro).isSelected());
    }

    private static String button(AppRun app) {
        return ((TextView) app.view(R.id.connectBtn)).getText().toString();
    }
}
