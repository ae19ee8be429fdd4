/*
 * Checks that a data fetch which stops making progress is cut off. The test subscribes itself to
 * BleInitDataEvent: each event records the time, and once progress reaches 30 the guitar is put in
 * its bootloader so no further progress comes. After binding, the link must still be up and
 * fetching 5.5 s after the bind, then gone with no current device 5.1 s after the last progress
 * event.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.GBleController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StallTest {
    private AppRun app;
    private long lastProgress;

    /** Halfway through the fetch the guitar stops answering (stuck in its bootloader). */
    @Subscribe
    public void onProgress(BleInitDataEvent event) {
        lastProgress = SystemClock.uptimeMillis();
        // The |= keeps bootloader true once set, so a later event below 30 cannot clear it.
        app.guitar.bootloader |= event.progress >= 30;
    }

    @Test
    public void aFetchWithNoProgressForFiveSecondsIsUnbound() {
        app = AppRun.start();
        app.click(R.id.agree);
        app.click(R.id.connectBtn);
        app.await("the guitar in the scan list", () -> ((RecyclerView) app.view(R.id.searchRv)).getAdapter().getItemCount() > 0);
        // Registering only now, after the scan list has filled and just before the bind, makes
        // lastProgress come from this fetch alone.
        EventBus.getDefault().register(this);
        long bind = SystemClock.uptimeMillis();
        app.clickRow(R.id.searchRv, 0);
        // The target is 5500 ms after the bind, less the time already spent, because advance takes
        // a duration from now.
        app.advance(bind + 5500 - SystemClock.uptimeMillis());
        assertTrue("5.5 s after the bind, less than 5 s after the last progress", app.guitar.isConnected() && GBleController.getInstance().isGetAllData);
        // The link must be gone 5100 ms after the last progress event, 100 ms beyond the
        // five-second limit.
        app.advance(lastProgress + 5100 - SystemClock.uptimeMillis());
        assertFalse(app.guitar.isConnected());
        assertNull(GBleController.getInstance().currentBleDevice);
    }
}
