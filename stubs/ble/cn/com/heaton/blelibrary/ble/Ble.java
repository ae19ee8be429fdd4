// Stand-in replacement of the BLE library (cn.com.heaton.blelibrary) for this project, over android.bluetooth.
package cn.com.heaton.blelibrary.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.EntityData;

/**
 * Scan, connect, MTU, notifications and writes over android.bluetooth. GATT events arrive on
 * binder threads; each is handed to the main looper, where all state lives, and every callback
 * of the caller is posted there. A GATT runs one operation at a time: while a write waits for its
 * answer, the next one is refused (writeByUuid returns false).
 */
@SuppressLint("MissingPermission")
public class Ble {
    /** onConnectFailed code when the connect timeout runs out. */
    private static final int CONNECT_TIMEOUT = -1;
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static Ble sInstance;

    private final Options mOptions;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> mLinks = new HashMap<>();
    private final Set<String> mSeen = new HashSet<>();
    private final Runnable mScanTimeout = this::stopScan;
    private BleScanCallback<BleDevice> mScanCallback;
    private boolean mScanning;
    private BleWriteEntityCallback<BleDevice> mEntityCallback;

    private Ble(Options options, Context context) {
        mOptions = options;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Options options() {
        return new Options();
    }

    /** Null until Ble.options()...create(context) ran. */
    public static Ble getInstance() {
        return sInstance;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBleEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---------------------------------------------------------------- scan

    public boolean isScanning() {
        return mScanning;
    }

    /** onStart, one onLeScan per advertisement, onStop after the scan period or on stopScan(). */
    public void startScan(BleScanCallback<BleDevice> callback) {
        BluetoothLeScanner scanner = isBleEnable() ? adapter().getBluetoothLeScanner() : null;
        if (mScanning || scanner == null) {
            return;
        }
        mScanning = true;
        mScanCallback = callback;
        mSeen.clear();
        mHandler.post(callback::onStart);
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mLeCallback);
        mHandler.postDelayed(mScanTimeout, mOptions.scanPeriod);
    }

    public void stopScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mHandler.removeCallbacks(mScanTimeout);
        BluetoothLeScanner scanner = isBleEnable() ? adapter().getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(mLeCallback);
        }
        mHandler.post(mScanCallback::onStop);
    }

    private final ScanCallback mLeCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mHandler.post(() -> onFound(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("scan failed " + errorCode);
            mHandler.post(Ble.this::stopScan);
        }
    };

    private void onFound(ScanResult result) {
        if (!mScanning) {
            return;
        }
        String address = result.getDevice().getAddress();
        BleDevice device = link(address).device;
        ScanRecord record = result.getScanRecord();
        String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : nameOf(result.getDevice());
        if (name != null) {
            device.setBleName(name);
        }
        if (mOptions.ignoreRepeat && !mSeen.add(address)) {
            return;
        }
        mScanCallback.onLeScan(device, result.getRssi(), record == null ? null : record.getBytes());
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- connection

    /** The one link (and BleDevice) of an address. */
    private Link link(String address) {
        Link link = mLinks.get(address);
        if (link == null) {
            link = new Link(new BleDevice(address, null));
            mLinks.put(address, link);
        }
        return link;
    }

    /**
     * onConnectionChanged with connecting, then connected, then onReady once the services are
     * found. A stack error while connecting is retried up to the retry count, then reported as
     * disconnected and onConnectFailed; so is the connect timeout, without retry.
     */
    public void connect(BleDevice device, BleConnectCallback<BleDevice> callback) {
        Link link = link(device.getBleAddress());
        link.device = device;
        link.connectCallback = callback;
        if (link.state == BleDevice.DISCONNECT) {
            link.retry = 0;
            open(link);
        }
    }

    private void open(Link link) {
        setState(link, BleDevice.CONNECTING);
        BluetoothAdapter adapter = adapter();
        BluetoothDevice remote = adapter == null ? null : adapter.getRemoteDevice(link.device.getBleAddress());
        if (remote != null) {
            link.gatt = Build.VERSION.SDK_INT >= 23
                    ? remote.connectGatt(mContext, mOptions.autoConnect, link, BluetoothDevice.TRANSPORT_LE)
                    : remote.connectGatt(mContext, mOptions.autoConnect, link);
        }
        mHandler.postDelayed(link.timeout, link.gatt == null ? 0 : mOptions.connectTimeout);
    }

    private void onTimeout(Link link) {
        if (link.state != BleDevice.CONNECTING) {
            return;
        }
        log("connect timeout " + link.device.getBleAddress());
        close(link);
        setState(link, BleDevice.DISCONNECT);
        failed(link, CONNECT_TIMEOUT);
    }

    private void failed(Link link, int code) {
        BleDevice device = link.device;
        BleConnectCallback<BleDevice> callback = link.connectCallback;
        mHandler.post(() -> callback.onConnectFailed(device, code));
    }

    /** The device shows the new state when its onConnectionChanged runs, so each call sees its own state. */
    private void setState(Link link, int state) {
        if (link.state == state) {
            return;
        }
        link.state = state;
        BleDevice device = link.device;
        log(device.getBleAddress() + " state " + state);
        BleConnectCallback<BleDevice> callback = link.connectCallback;
        mHandler.post(() -> {
            device.setConnectionState(state);
            if (callback != null) {
                callback.onConnectionChanged(device);
            }
        });
    }

    /** Drops the GATT and every pending operation of the link. */
    private void close(Link link) {
        mHandler.removeCallbacks(link.timeout);
        if (link.gatt != null) {
            link.gatt.disconnect();
            link.gatt.close();
            link.gatt = null;
        }
        link.writeCallback = null;
        link.mtuCallback = null;
        link.notifyCallback = null;
    }

    /** Drops the link at once; onConnectionChanged(disconnected) follows, and onConnectCancel if it was still connecting. */
    public void disconnect(BleDevice device) {
        Link link = mLinks.get(device.getBleAddress());
        if (link == null || link.state == BleDevice.DISCONNECT) {
            return;
        }
        boolean connecting = link.state == BleDevice.CONNECTING;
        close(link);
        setState(link, BleDevice.DISCONNECT);
        BleDevice current = link.device;
        BleConnectCallback<BleDevice> callback = link.connectCallback;
        if (connecting && callback != null) {
            mHandler.post(() -> callback.onConnectCancel(current));
        }
    }

    public void disconnectAll() {
        for (Link link : new ArrayList<>(mLinks.values())) {
            disconnect(link.device);
        }
    }

    /** Clears the system's GATT cache of an open link (hidden BluetoothGatt.refresh). */
    public void refreshDeviceCache(String address) {
        Link link = mLinks.get(address);
        if (link == null || link.gatt == null) {
            return;
        }
        try {
            link.gatt.getClass().getMethod("refresh").invoke(link.gatt);
        } catch (Exception e) {
            log("refresh failed " + e);
        }
    }

    // ---------------------------------------------------------------- GATT operations

    private BluetoothGattCharacteristic characteristic(Link link, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = link == null || link.gatt == null || link.state != BleDevice.CONNECTED ? null : link.gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    /** Asks for an MTU; onMtuChanged brings the one granted. False if not connected or refused. */
    public boolean setMTU(String address, int mtu, BleMtuCallback<BleDevice> callback) {
        Link link = mLinks.get(address);
        if (link == null || link.gatt == null || link.state != BleDevice.CONNECTED) {
            return false;
        }
        link.mtuCallback = callback;
        return link.gatt.requestMtu(mtu);
    }

    /** Sets the notification and writes its CCC descriptor; then onNotifySuccess, and onChanged per notification. */
    @SuppressWarnings("deprecation")
    public void enableNotifyByUuid(BleDevice device, boolean enable, UUID serviceUuid, UUID characteristicUuid, BleNotifyCallback<BleDevice> callback) {
        Link link = mLinks.get(device.getBleAddress());
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, characteristicUuid);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CCC);
        if (descriptor != null && link.gatt.setCharacteristicNotification(characteristic, enable)) {
            link.notifyCallback = callback;
            link.notifyEnable = enable;
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            if (link.gatt.writeDescriptor(descriptor)) {
                return;
            }
        }
        mHandler.post(() -> callback.onNotifyFailed(device, BluetoothGatt.GATT_FAILURE));
    }

    /**
     * Returns whether the write was accepted: false when not connected, the characteristic is
     * missing or the GATT is busy. onWriteSuccess or onWriteFailed follows an accepted write.
     */
    @SuppressWarnings("deprecation")
    public boolean writeByUuid(BleDevice device, byte[] data, UUID serviceUuid, UUID characteristicUuid, BleWriteCallback<BleDevice> callback) {
        Link link = mLinks.get(device.getBleAddress());
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, characteristicUuid);
        if (characteristic == null || link.writeCallback != null) {
            return false;
        }
        characteristic.setValue(data);
        if (!link.gatt.writeCharacteristic(characteristic)) {
            return false;
        }
        link.writeCallback = callback;
        return true;
    }

    /** Writes the data in packets of packLength (when auto write mode is on), delay ms apart, each after the last succeeded. */
    public void writeEntity(EntityData entity, BleWriteEntityCallback<BleDevice> callback) {
        mEntityCallback = callback;
        writePacket(entity, 0, callback);
    }

    private void writePacket(EntityData entity, int offset, BleWriteEntityCallback<BleDevice> callback) {
        if (callback != mEntityCallback) {
            return;
        }
        Link link = mLinks.get(entity.getAddress());
        if (link == null || link.state != BleDevice.CONNECTED) {
            mEntityCallback = null;
            mHandler.post(callback::onWriteFailed);
            return;
        }
        byte[] data = entity.getData();
        int end = entity.isAutoWriteMode() ? Math.min(data.length, offset + entity.getPackLength()) : data.length;
        boolean accepted = writeByUuid(link.device, Arrays.copyOfRange(data, offset, end), mOptions.uuidService, mOptions.uuidWriteCha, new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
                if (callback != mEntityCallback) {
                    return;
                }
                callback.onWriteProgress(end / (double) data.length);
                if (end == data.length) {
                    mEntityCallback = null;
                    callback.onWriteSuccess();
                } else {
                    mHandler.postDelayed(() -> writePacket(entity, end, callback), entity.getDelay());
                }
            }

            @Override
            public void onWriteFailed(BleDevice device, int failedCode) {
                if (callback == mEntityCallback) {
                    mEntityCallback = null;
                    callback.onWriteFailed();
                }
            }
        });
        if (!accepted) {
            // GATT busy: the same packet again a little later
            mHandler.postDelayed(() -> writePacket(entity, offset, callback), Math.max(entity.getDelay(), 10));
        }
    }

    public void cancelWriteEntity() {
        BleWriteEntityCallback<BleDevice> callback = mEntityCallback;
        mEntityCallback = null;
        if (callback != null) {
            mHandler.post(callback::onWriteCancel);
        }
    }

    private void log(String message) {
        if (mOptions.logBleEnable) {
            Log.d(mOptions.logTAG, message);
        }
    }

    /** The connection of one address; also its GATT callback. */
    private class Link extends BluetoothGattCallback {
        BleDevice device;
        BluetoothGatt gatt;
        BleConnectCallback<BleDevice> connectCallback;
        BleWriteCallback<BleDevice> writeCallback;
        BleNotifyCallback<BleDevice> notifyCallback;
        BleMtuCallback<BleDevice> mtuCallback;
        boolean notifyEnable;
        int state = BleDevice.DISCONNECT;
        int retry;
        final Runnable timeout = () -> onTimeout(this);

        Link(BleDevice device) {
            this.device = device;
        }

        /** Runs the event on the main looper, unless it comes from a GATT this link no longer holds. */
        private void onMain(BluetoothGatt g, Runnable event) {
            mHandler.post(() -> {
                if (g == gatt) {
                    event.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onMain(g, () -> {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mHandler.removeCallbacks(timeout);
                    setState(this, BleDevice.CONNECTED);
                    if (!gatt.discoverServices()) {
                        disconnect(device);
                    }
                    return;
                }
                boolean connecting = state == BleDevice.CONNECTING;
                close(this);
                if (connecting && retry < mOptions.connectFailedRetryCount) {
                    retry++;
                    log("connect error " + status + ", retry " + retry);
                    open(this);
                    return;
                }
                setState(this, BleDevice.DISCONNECT);
                if (connecting) {
                    failed(this, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onMain(g, () -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnect(device);
                    return;
                }
                BleDevice current = device;
                BleConnectCallback<BleDevice> callback = connectCallback;
                mHandler.post(() -> callback.onReady(current));
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            onMain(g, () -> {
                BleMtuCallback<BleDevice> callback = mtuCallback;
                mtuCallback = null;
                if (callback != null) {
                    BleDevice current = device;
                    mHandler.post(() -> callback.onMtuChanged(current, mtu, status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onMain(g, () -> {
                BleNotifyCallback<BleDevice> callback = notifyCallback;
                if (callback == null || !CCC.equals(descriptor.getUuid())) {
                    return;
                }
                BleDevice current = device;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mHandler.post(() -> callback.onNotifyFailed(current, status));
                } else if (notifyEnable) {
                    mHandler.post(() -> callback.onNotifySuccess(current));
                } else {
                    notifyCallback = null;
                    mHandler.post(() -> callback.onNotifyCanceled(current));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onMain(g, () -> {
                BleWriteCallback<BleDevice> callback = writeCallback;
                writeCallback = null;
                if (callback != null) {
                    BleDevice current = device;
                    mHandler.post(() -> {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onWriteSuccess(current, characteristic);
                        } else {
                            callback.onWriteFailed(current, status);
                        }
                    });
                }
            });
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(g, characteristic, value);
        }

        /** Each notification gets its own characteristic copy, so a later one cannot overwrite its bytes. */
        @SuppressWarnings("deprecation")
        private void changed(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            BluetoothGattCharacteristic copy = new BluetoothGattCharacteristic(characteristic.getUuid(), characteristic.getProperties(), characteristic.getPermissions());
            copy.setValue(value == null ? new byte[0] : value.clone());
            onMain(g, () -> {
                BleNotifyCallback<BleDevice> callback = notifyCallback;
                if (callback != null) {
                    BleDevice current = device;
                    mHandler.post(() -> callback.onChanged(current, copy));
                }
            });
        }
    }

    /** Settings read by create(Context). */
    public static class Options {
        boolean logBleEnable;
        String logTAG = "AndroidBLE";
        boolean autoConnect;
        boolean ignoreRepeat;
        int connectFailedRetryCount;
        long connectTimeout = 10 * 1000;
        long scanPeriod = 12 * 1000;
        UUID uuidService;
        UUID uuidWriteCha;

        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            return this;
        }

        /**
         * The flag is ignored in this stub. In the library, it decides whether BLE errors are
         * thrown as exceptions.
         */
        public Options setThrowBleException(boolean throwBleException) {
            return this;
        }

        public Options setLogTAG(String logTAG) {
            this.logTAG = logTAG;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /** true: one onLeScan per device and scan, instead of one per advertisement. */
        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectFailedRetryCount(int connectFailedRetryCount) {
            this.connectFailedRetryCount = connectFailedRetryCount;
            return this;
        }

        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Options setUuidService(UUID uuidService) {
            this.uuidService = uuidService;
            return this;
        }

        public Options setUuidWriteCha(UUID uuidWriteCha) {
            this.uuidWriteCha = uuidWriteCha;
            return this;
        }

        /**
         * The UUID is ignored in this stub. In the library, it names the notify characteristic
         * used by the notify calls that take no UUIDs, while this stub offers only
         * enableNotifyByUuid.
         */
        public Options setUuidNotifyCha(UUID uuidNotifyCha) {
            return this;
        }

        public Ble create(Context context) {
            sInstance = new Ble(this, context);
            return sInstance;
        }
    }
}
