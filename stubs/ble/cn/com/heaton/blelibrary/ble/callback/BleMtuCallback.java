// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleMtuCallback<T> {

    public void onMtuChanged(T device, int mtu, int status) {
    }
}
