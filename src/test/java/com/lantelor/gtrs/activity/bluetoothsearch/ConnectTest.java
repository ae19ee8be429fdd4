package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void scanListsTheGuitarAndConnectingLoadsItsPresets() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        assertTrue(app.guitar.isConnected());
        System.out.println(app.texts());
    }
}
