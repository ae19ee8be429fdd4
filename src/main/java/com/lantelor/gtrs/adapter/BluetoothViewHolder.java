/*
 * Draws one BLE device row: the name with a leading "GTRS" cut off and trimmed, the address, and a
 * highlight when the address equals the one saved under "before_ble_device_mac".
 */
package com.lantelor.gtrs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.SPUtils;

public class BluetoothViewHolder extends RecyclerView.ViewHolder {

    public TextView blueMacAddressTv;
    public ImageView blueConnectedStateIv;
    public TextView blueDeviceNameTv;
    Context context;
    private String beforeBleDeviceMac;

    public BluetoothViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        blueConnectedStateIv = (ImageView) itemView.findViewById(R.id.blue_connected_state_iv);
        blueMacAddressTv = (TextView) itemView.findViewById(R.id.blue_mac_address_tv);
        blueDeviceNameTv = (TextView) itemView.findViewById(R.id.blue_device_name_tv);

        // Read once per holder with "" as default, so with nothing saved no device matches; a
        // later change to the saved address shows only in holders created afterwards.
        beforeBleDeviceMac = SPUtils.getInstance().getString("before_ble_device_mac", "");
    }

    public void bindData(BleDevice item) {
        if (item.getBleName().startsWith("GTRS")) {
            // For example "GTRS 01" becomes "01" once the first four characters are cut and the
            // rest trimmed.
            String name = item.getBleName().substring(4).trim();
            blueDeviceNameTv.setText(name);
        } else {
            blueDeviceNameTv.setText(item.getBleName().trim());
        }
        blueMacAddressTv.setText(item.getBleAddress());

        // A match shows the state icon and colours both texts color_00ff00; INVISIBLE rather than
        // GONE keeps the row's layout the same either way.
        boolean equals = beforeBleDeviceMac.equals(item.getBleAddress());
        blueConnectedStateIv.setVisibility(equals ? View.VISIBLE : View.INVISIBLE);
        blueDeviceNameTv.setTextColor(context.getResources().getColor(equals ? R.color.color_00ff00 :
                R.color.color_c8c8c8));
        blueMacAddressTv.setTextColor(context.getResources().getColor(!equals ? R.color.color_c8c8c8 :
                R.color.color_00ff00));
    }
}
