/*
 * Dialog listing BLE devices in a vertical RecyclerView backed by BluetoothAdapter. Callers clear
 * it with reset and add devices one at a time with addDevice, which skips devices already listed.
 * Tapping a row passes that device to the listener and closes the dialog.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.BluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListDialog extends Dialog {
    private static final String TAG = "BleDeviceListDialog";
    private View mContentView;

    private RecyclerView mRecyclerView;

    private TextView titleTv;

    private BluetoothAdapter mAdapter;
    /**
     * Empty list handed to the adapter at creation. Rows are then added and removed through the
     * adapter.
     */
    private List<BleDevice> list = new ArrayList<>();

    public BluetoothDeviceListDialog(@NonNull Context context) {
        super(context, R.style.BleDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        titleTv = mContentView.findViewById(R.id.blue_title_tv);
        mRecyclerView = mContentView.findViewById(R.id.blue_list_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new BluetoothAdapter(getContext(), list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnBluetoothItemListener(new BluetoothAdapter.OnBluetoothItemListener() {
            @Override
            public void onClickItem(int position) {
                // Looks up the device by the tapped position in the adapter's current data and
                // casts it, so each item must be a BleDevice.
                BleDevice deviceEntity = (BleDevice) mAdapter.getAllData().get(position);
                if (listener != null) {
                    listener.clickBleDevice(deviceEntity);
                }
                // The dialog closes even when no listener is set.
                dismiss();
            }
        });

    }

    public void reset() {
        // Empties the adapter's rows, so later addDevice calls start from an empty list.
        mAdapter.removeAll();
    }

    public void addDevice(BleDevice device) {
        // The duplicate check uses contains, so it depends on BleDevice's equals; a device that is
        // equal to one already listed is added only once.
        if (!mAdapter.getAllData().contains(device)) {
            mAdapter.add(device);
        }
    }

    public View getmContentView() {
        return mContentView;
    }

    OnConnectBluetoothListener listener;

    public void setOnConnectBluetoothListener(OnConnectBluetoothListener l) {
        listener = l;
    }

    private int getContentViewResId() {
        return R.layout.dialog_bluetooth_device_list;
    }

    public interface OnConnectBluetoothListener {
        void clickBleDevice(BleDevice device);
    }
}
