/*
 * Two tests of the search screen. The first writes "Crunch Seven" into slot 7 before connecting,
 * then expects 40 presets loaded with that name at index 7, the search view CONNECTED and pro not
 * selected. The second presses connect to start a scan (label "Stop") and presses again to stop
 * it. It then turns the Bluetooth adapter off and expects the open-Bluetooth toast and no scan.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.search.BluetoothSearchView;

import cn.com.heaton.blelibrary.ble.Ble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void scanListsTheGuitarAndConnectingLoadsItsPresets() {
        AppRun app = AppRun.start();
        String name = "Crunch Seven";
        for (int i = 0; i < name.length(); i++) {
            // Characters are written from index 1 of the slot's array onward, leaving index 0 as
            // it was; the name read back is trimmed before the compare, so anything after it in
            // the slot does not matter.
            app.guitar.slots[7][1 + i] = name.charAt(i);
        }
        app.click(R.id.agree);
        app.connect();
        assertEquals(40, GlobalParamsManager.getInstance().currentPresetList.size());
        // Index 7 of the loaded list holds slot 7's name, so the list keeps slot order.
        assertEquals(name, GlobalParamsManager.getInstance().currentPresetList.get(7).getName().trim());
        assertEquals(BluetoothSearchView.SearchStatus.CONNECTED, ((BluetoothSearchView) app.view(R.id.searchView)).getCurrentState());
        assertFalse(app.view(R.id.pro).isSelected());
    }

    @Test
    public void aSecondPressStopsTheSearchAndBluetoothOffIsToldOf() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.connectBtn);
        assertEquals("Stop", ((TextView) app.view(R.id.connectBtn)).getText().toString());
        assertTrue(Ble.getInstance().isScanning());
        app.click(R.id.connectBtn);
        // The 100 ms advance lets the stop take effect before isScanning is checked.
        app.advance(100);
        assertFalse(Ble.getInstance().isScanning());
        assertNotEquals("Stop", ((TextView) app.view(R.id.connectBtn)).getText().toString());

        // Disables the shadow of the system adapter, so the third press must warn rather than
        // scan.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter()).setEnabled(false);
        app.click(R.id.connectBtn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_open_tips), app.lastToast());
        assertFalse(Ble.getInstance().isScanning());
    }
}
