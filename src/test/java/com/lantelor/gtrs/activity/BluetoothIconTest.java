/*
 * Drives the home screen's Bluetooth icon through a disconnect and a reconnect. The test accepts
 * the consent, connects and opens pro, then confirms the icon's dialog and expects the link down
 * and the icon unselected. Pressing the icon again, it picks the guitar from the dialog's list and
 * waits for the link to return with the icon selected, while the home screen stays on top.
 */
package com.lantelor.gtrs.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.manager.GBleController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothIconTest {

    @Test
    public void theBluetoothIconDisconnectsAndConnectsFromAScreen() {
        AppRun app = AppRun.start();
        app.click(R.id.agree);
        app.connect();
        app.click(R.id.pro);
        assertTrue(app.view(R.id.nav_blue_iv).isSelected());
        app.click(R.id.nav_blue_iv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.advance(100);
        assertFalse(app.guitar.isConnected());
        assertFalse(app.view(R.id.nav_blue_iv).isSelected());

        app.click(R.id.nav_blue_iv);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.blue_list_view);
        app.await("the guitar in the dialog's list", () -> list.getAdapter().getItemCount() > 0);
        // A RecyclerView that is never measured and laid out binds no rows, so it is sized by hand
        // to give row 0 a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait also needs isGetAllData false and the icon selected, so the final check runs
        // only after the reconnect has settled.
        app.await("the guitar connected again", () -> app.guitar.isConnected() && !GBleController.getInstance().isGetAllData
                && app.view(R.id.nav_blue_iv).isSelected());
        assertTrue(app.top() instanceof HomeActivity);
    }
}
