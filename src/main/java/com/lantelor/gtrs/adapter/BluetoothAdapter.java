/*
 * Feeds a RecyclerView with BLE devices, inflating one row per device and handing that row's
 * device to BluetoothViewHolder to draw. The list is held by reference, so add and removeAll
 * change the caller's list as well, while setData swaps in another list; every change redraws all
 * rows. A row tap reports its position through the optional OnBluetoothItemListener.
 */
package com.lantelor.gtrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothAdapter extends RecyclerView.Adapter<BluetoothViewHolder> {

    List<BleDevice> list;
    Context context;

    public BluetoothAdapter(Context context, List<BleDevice> list) {
        this.context = context;
        this.list = list;
    }

    public List<BleDevice> getAllData() {
        return list;
    }

    public void add(BleDevice bleDevice) {
        this.list.add(bleDevice);
        this.notifyDataSetChanged();
    }

    public BleDevice getItem(int position) {
        return list.get(position);
    }

    /**
     * Clears in place rather than replacing, so getAllData and the list given to the constructor
     * both see the emptied list.
     */
    public void removeAll() {
        if (list != null) {
            list.clear();
        }
        this.notifyDataSetChanged();
    }

    public void setData(List<BleDevice> list1) {
        // A null argument becomes a new empty list so getItemCount never works on null.
        if (list1 == null) {
            list = new ArrayList<>();
        } else {
            list = list1;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public BluetoothViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_bluetooth_list_item_view,
                parent, false);
        BluetoothViewHolder viewHolder = new BluetoothViewHolder(inflate, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BluetoothViewHolder holder, final int position) {
        holder.bindData(getItem(position));
        // The position is the one captured at bind time; the listener field is read at click time,
        // so it can be set after rows are already shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBluetoothItemListener != null) {
                    onBluetoothItemListener.onClickItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    OnBluetoothItemListener onBluetoothItemListener;

    public void setOnBluetoothItemListener(OnBluetoothItemListener onBluetoothItemListener) {
        this.onBluetoothItemListener = onBluetoothItemListener;
    }

    public interface OnBluetoothItemListener {
        void onClickItem(int position);
    }
}
