// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleConnectCallback<T> {

    /** The device's connection state changed; read it from the device. */
    public abstract void onConnectionChanged(T device);

    /** disconnect() was called while connecting. */
    public void onConnectCancel(T device) {
    }

    /** Connected and the services are discovered. */
    public void onReady(T device) {
    }

    /** Connecting failed after all retries, or timed out. */
    public void onConnectFailed(T device, int errorCode) {
    }
}
