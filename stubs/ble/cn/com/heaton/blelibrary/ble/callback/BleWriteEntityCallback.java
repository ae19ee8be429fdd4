// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleWriteEntityCallback<T> {

    /** Every packet was written. */
    public abstract void onWriteSuccess();

    public abstract void onWriteFailed();

    /** Share of the data written so far, 0..1. */
    public void onWriteProgress(double progress) {
    }

    public void onWriteCancel() {
    }
}
