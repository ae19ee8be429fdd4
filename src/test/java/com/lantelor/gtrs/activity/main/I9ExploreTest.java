package com.lantelor.gtrs.activity.main;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GBleController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import cn.com.heaton.blelibrary.ble.Ble;

@RunWith(RobolectricTestRunner.class)
public class I9ExploreTest {
    @Test
    public void a() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.activated();
        app.connect();
        app.advance(1500);
    }
    @Test
    public void b() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        System.out.println("BLE " + Ble.getInstance().isScanning() + " " + Ble.getInstance().isBleEnable() + " dev " + GBleController.getInstance().currentBleDevice);
        app.click(R.id.connectBtn);
        app.advance(3000);
        System.out.println("BLE2 " + Ble.getInstance().isScanning() + " " + app.texts());
        android.bluetooth.BluetoothAdapter ad = RuntimeEnvironment.getApplication().getSystemService(android.bluetooth.BluetoothManager.class).getAdapter();
        System.out.println("SCAN " + org.robolectric.Shadows.shadowOf(ad.getBluetoothLeScanner()).getScanCallbacks());
    }
}
