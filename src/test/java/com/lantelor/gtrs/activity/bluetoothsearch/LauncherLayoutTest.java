package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.widget.search.BluetoothSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherLayoutTest {

    @Test
    public void theLauncherLayoutHoldsEveryViewItLooksUpInItsType() {
        BluetoothSearchActivity screen = Robolectric.buildActivity(BluetoothSearchActivity.class).create().get();
        View root = LayoutInflater.from(screen).inflate(R.layout.activity_bluetooth_search, null);
        assertTrue(root.findViewById(R.id.dialogContent) instanceof TextView);
        assertTrue(root.findViewById(R.id.dialogContentBg) instanceof CardView);
        assertTrue(root.findViewById(R.id.searchView) instanceof BluetoothSearchView);
        assertTrue(root.findViewById(R.id.connectBtn) instanceof Button);
        for (int id : new int[]{R.id.play, R.id.quick, R.id.pro, R.id.scanBtn}) {
            assertTrue(root.findViewById(id) instanceof ImageView);
        }
        assertTrue(root.findViewById(R.id.code) instanceof TextView);
        assertTrue(root.findViewById(R.id.version) instanceof TextView);
        assertTrue(root.findViewById(R.id.searchRv) instanceof RecyclerView);
        for (int id : new int[]{R.id.dialogBg, R.id.bluetooch_list_group, R.id.search_list_bg, R.id.agree, R.id.exit}) {
            assertTrue(root.findViewById(id) != null);
        }
    }
}
