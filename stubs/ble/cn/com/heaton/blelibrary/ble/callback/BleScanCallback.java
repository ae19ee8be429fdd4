// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleScanCallback<T> {

    /** One call per advertisement received while the scan runs. */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    /** The scan period ran out or stopScan() was called. */
    public void onStop() {
    }
}
