/*
 * Owns the app's single Bluetooth Low Energy link to the device. It connects, negotiates the MTU,
 * subscribes to notifications, turns notification bytes into parsed commands and routes them to
 * the managers and EventBus, and builds the command frames for device settings. Each frame starts
 * with 0xAA 0x55, and bytes 2 and 3 hold the count of bytes from the command byte at index 4
 * onward, low byte first: 0x02,0x01 means 258. Most frames go through write() into a FIFO list
 * that one Handler runnable drains. Setup runs as bindDevice, onReady, requestMtu, startNotify,
 * then the bootloader command or the initial preset fetch; unbindDevice resets the shared state.
 */
package com.lantelor.gtrs.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleMtuCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteEntityCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.EntityData;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.drum.DrumMachineLightModel;
import com.lantelor.gtrs.entity.drum.DrumMachineModel;
import com.lantelor.gtrs.entity.firmware.FirmwareInfoModel;
import com.lantelor.gtrs.entity.global.GlobalParamsModel;
import com.lantelor.gtrs.entity.ir.IRModuleGearModel;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.entity.looper.LooperModel;
import com.lantelor.gtrs.entity.mixer.MixerModel;
import com.lantelor.gtrs.entity.pedal.PedalLightModel;
import com.lantelor.gtrs.entity.pedal.VirtualPedalModel;
import com.lantelor.gtrs.entity.preset.AmpModel;
import com.lantelor.gtrs.entity.preset.CabModel;
import com.lantelor.gtrs.entity.preset.DelayModel;
import com.lantelor.gtrs.entity.preset.EqModel;
import com.lantelor.gtrs.entity.preset.ModModel;
import com.lantelor.gtrs.entity.preset.NgModel;
import com.lantelor.gtrs.entity.preset.OdBoostModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.entity.preset.ReverbModel;
import com.lantelor.gtrs.entity.tc.TCNameModel;
import com.lantelor.gtrs.entity.tone.ToneAckAnswerModel;
import com.lantelor.gtrs.entity.tone.ToneBypassStateModel;
import com.lantelor.gtrs.entity.tuner.TunerModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * A lazily created singleton. Its public fields are shared state that the connection callbacks,
 * the send queue and the firmware, tone-file and parameter managers all read or set.
 */
public class GBleController {

    /**
     * Public and not final, so code can read or replace it without going through getInstance.
     */
    public static GBleController instance;
    private static final String TAG = "GBleController";
    /**
     * The packet length for writeBleBigData only. It starts at 20 and takes whatever MTU the
     * device grants in onMtuChanged. The queued write paths do not read it.
     */
    private int mtuLength = 20;

    /**
     * Synchronized, so two threads cannot both see null and build two controllers. The first call
     * also builds the no-argument Handler field, which binds to the calling thread's Looper, so
     * that call must come from a thread that has one.
     */
    public synchronized static GBleController getInstance() {
        if (instance == null) {
            instance = new GBleController();
        }
        return instance;
    }

    /**
     * 是否连接设备
     */
    public BleDevice currentBleDevice;
    /**
     * Connected only when a device has been stored by onConnectionChanged and the library still
     * reports it connected. A null device, or one that has dropped, gives false.
     */
    public boolean isConnectedBleDevice() {
        return currentBleDevice != null && currentBleDevice.isConnected();
    }

    /**
     * When true, disconnect toasts, connection-state events and heartbeats are suppressed, and a
     * successful notify subscription starts the firmware path instead of the preset fetch. It is
     * set here by bindDevice and by a successful 0xc4 write.
     */
    public boolean isBootLoaderMode;

    /**
     * 连接蓝牙设备
     */
    public void bindDevice(BleDevice bleDevice,boolean isBootLoaderMode) {
        // Stored before connecting because the connection callbacks read it later. The parse cache
        // and activation data are cleared first, so data from an earlier link is not mixed with
        // the new one.
        this.isBootLoaderMode = isBootLoaderMode;
        //每次开始都清空缓存
        BleParseUtil.getInstance().cleanBuffer();
        ActiveManager.getInstance().cleanData();
        // The library drives the connection through these callbacks. A state change updates
        // currentBleDevice and the UI, and onReady starts the MTU request, which then leads to the
        // notification subscription.
        Ble.getInstance().connect(bleDevice, new BleConnectCallback<BleDevice>() {
            //连接状态改变回调
            @Override
            public void onConnectionChanged(BleDevice device) {
                // The order of these checks matters: a state that is connected, connecting or
                // disconnected each takes one branch. Any other state only reaches the event post
                // below.
                if (device.isConnected()) {
                    LogManager.getInstance().writeBleState(true);
                    // This is the only place currentBleDevice is assigned a live device. Until
                    // this callback fires, write() drops every command because the device is still
                    // null.
                    currentBleDevice = device;
                } else if (device.isConnecting()) {
                    LogUtils.e("连接中...");
                } else if (device.isDisconnected()) {
                    LogManager.getInstance().writeBleState(false);
                    LogUtils.e("未连接...");
                    //断开连接 通知界面
                    if (!GBleController.getInstance().isBootLoaderMode){
                        ToastUtils.showShort(StringUtils.getString(R.string.ble_disconnect));
                    }
                    // The library's cached service data for this address is refreshed after each
                    // disconnect, so a reconnect does not reuse it.
                    Ble.getInstance().refreshDeviceCache(device.getBleAddress());
                }

                //不是刷程序的模式 就要通知界面状态改变
                if (!isBootLoaderMode){
                    // Posted for every state change, connecting included, but only outside
                    // bootloader mode, so the UI does not react to the link drops that firmware
                    // flashing causes.
                    EventBus.getDefault().post(new BleConnectionStateEvent(device.getConnectionState()));
                }
            }

            //连接取消回调
            @Override
            public void onConnectCancel(BleDevice device) {
                super.onConnectCancel(device);
                LogUtils.e("连接取消");
            }

            //连接成功订阅通知回调
            @Override
            public void onReady(BleDevice device) {
                // Notifications are enabled only after the MTU step in requestMtu finishes, so
                // data that follows is parsed and split at the agreed size.
                super.onReady(device);
                LogUtils.e("onReady");
                //数据最大长度
                requestMtu();
            }

            @Override
            public void onConnectFailed(BleDevice device, int errorCode) {
                super.onConnectFailed(device, errorCode);
            }
        });
    }

    /**
     * 解绑设备
     */
    public boolean isGetAllData;//是否正在获取初始化数据
    /**
     * Resets activation retries, the initial-fetch flag and pedal state, and clears the parse
     * buffer. Removing every pending Handler callback stops the heartbeat loop, scheduled queue
     * runs, 50 ms retries and delayed tasks after disconnect. The queued byte arrays in wirteList
     * are cleared too.
     */
    public void unbindDevice() {
        // Disconnects only a device that is still connected. The fields below are reset either
        // way, so calling this twice, or after the link has already dropped, is harmless.
        if (currentBleDevice != null && currentBleDevice.isConnected()) {
            Ble.getInstance().disconnect(currentBleDevice);
        }
        // Clears activation retry state so that the next connection starts counting from zero.
        ActiveManager.getInstance().retryGetCode = false;
        ActiveManager.getInstance().retryCount = 0;
        isGetAllData = false;
        // Once this is null, write() returns at once and setBleHeartbeatConnection sends nothing,
        // so nothing queued after unbinding reaches the library.
        this.currentBleDevice = null;
        //每次开始都清空缓存
        BleParseUtil.getInstance().cleanBuffer();
        GlobalParamsManager.getInstance().pedalConnectionState = false;
        wirteHandler.removeCallbacksAndMessages(null);
        wirteList.clear();
    }

    /**
     * 写入数据 -- 队列插入
     */
    private Handler wirteHandler = new Handler();
    /**
     * A FIFO of converted frames. Only the head is written; it is removed once the library accepts
     * the write, or in the large-data path once the last chunk succeeds or any chunk fails.
     */
    private List<byte[]> wirteList = new ArrayList<>();
    /**
     * The single driver of the queue. Each successful write schedules it again: after 20 ms when
     * frames remain, otherwise after 1300 ms. When it finds the list empty it sends a heartbeat
     * instead, but only when no initial fetch is running, the link is not in bootloader mode and
     * heartbeats are on. If none of these branches applies it posts nothing, and the loop stops
     * until write, initData or startWirteHeartBleRunnable posts it again.
     */
    Runnable wirteRunnable = new Runnable() {
        @Override
        public void run() {
            if (wirteList.size() != 0) {
                wirteCount = 0;
                // The head stays in the list while it is being written. writeBle removes it after
                // acceptance, so a refused write is retried with the same bytes.
                writeBle(wirteList.get(0));
            } else if (!isGetAllData && !isBootLoaderMode && isSendHeartPack) {
                //队列为空 且不在获取初始化数据 且不在升级模式 发送心跳包
                setBleHeartbeatConnection();
            }
        }
    };
    private int wirteCount = 0;
    /**
     * Used as the Handler token for the 50 ms retries, so removeCallbacksAndMessages with this
     * token cancels only retries and leaves tone-file inserts and other delayed tasks in place.
     */
    private final Object wirteRetryToken = new Object();
    /**
     * Converts the int command array to bytes and appends it. With no device stored, the command
     * is dropped without notice, not held for later.
     */
    public void write(int[] cmdArr) {
        if (currentBleDevice == null) {
            return;
        }
        wirteList.add(ConverterUtils.getWirteCmdData(cmdArr));
        // A size of 1 means the list was empty before this add, so no write chain is running and
        // the runnable is started now. With more entries, the running chain will reach this frame
        // in its turn. Any 1300 ms heartbeat run still pending is removed when writeBle handles
        // this frame.
        if (wirteList.size() <= 1) {
            wirteHandler.post(wirteRunnable);
        }
    }

    /**
     * 写入tc文件
     */
    public void wirteToneFileData(byte[] cmdArr) {
        //延迟200ms后插入队列
        wirteHandler.postDelayed(() -> {
            // Enqueued 200 ms after the call, on the same Handler, so unbindDevice drops an insert
            // that has not run yet. It uses the byte[] converter, not the int[] one.
            wirteList.add(ConverterUtils.getWirteCmdByteData(cmdArr));
            if (wirteList.size() <= 1) {
                wirteHandler.post(wirteRunnable);
            }
        },200);
    }

    /**
     * Skips the queue and writes at once. Because its command byte is not the heartbeat, writeBle
     * first cancels pending queue runs and retries.
     */
    public void wireteFirmwareFileData(byte[] cmdArr){
        writeBle(ConverterUtils.getWirteCmdByteData(cmdArr));
    }

    /**
     * Read both by the runnable and by writeBle, so clearing it stops heartbeats that are already
     * scheduled, not only new ones.
     */
    public boolean isSendHeartPack = true;
    //开始监听
    public void startWirteHeartBleRunnable() {
        // The runnable is restarted only when heartbeats were off and the queue is empty. In that
        // state the chain has stopped and nothing else would post it. Otherwise a running chain
        // picks the flag up on its own.
        boolean wasStopped = !isSendHeartPack;
        isSendHeartPack = true;
        if (wasStopped && wirteList.isEmpty()) {
            wirteHandler.removeCallbacks(wirteRunnable);
            wirteHandler.post(wirteRunnable);
        }
    }

    //停止监听
    public void stopWirteHeartBleRunnable() {
        // Only the flag is cleared here. A heartbeat run already scheduled still fires, finds the
        // flag off and posts nothing more, which ends the loop.
        wirteCount = 0;
        isSendHeartPack = false;
    }

    /**
     * Turns heartbeats on, then replaces any pending run with one 100 ms from now, so exactly one
     * chain starts, whatever startWirteHeartBleRunnable posted.
     */
    public void initData() {
        startWirteHeartBleRunnable();
        wirteHandler.removeCallbacks(wirteRunnable);
        wirteHandler.postDelayed(wirteRunnable, 100);
    }

    /**
     * Sends the first 300 bytes, then, once that write succeeds, calls itself on the remainder.
     * For example, 650 bytes go out as 300, then 300, then 50. The queue head is removed after
     * the final chunk, or when a chunk fails; a failed tone-file or firmware frame is reported.
     */
    private void writeLargeDataBle(byte[] data, byte currentCmd) {
        // Splits the frame into the first 300 bytes and the rest. Only the rest is carried into
        // the next recursive call, so each call sends at most 300 bytes.
        List<Byte> byteList1 = new ArrayList<>();
        List<Byte> byteList2 = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            if (byteList1.size() < 300) {
                byteList1.add(data[i]);
            } else {
                byteList2.add(data[i]);
            }
        }

        byte[] byteArray1 = new byte[byteList1.size()];
        byte[] byteArray2 = new byte[byteList2.size()];
        for (int i = 0; i < byteList1.size(); i++) {
            byteArray1[i] = byteList1.get(i);
        }
        for (int i = 0; i < byteList2.size(); i++) {
            byteArray2[i] = byteList2.get(i);
        }


        // Unlike writeBle, this path moves the queue forward only from the library's result
        // callback, so the next frame waits until the final chunk is confirmed.
        Ble.getInstance().writeByUuid(currentBleDevice, byteArray1, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(BleDevice bleDevice, BluetoothGattCharacteristic characteristic) {
                //剩余数据全部发送完后 删除队列第一位
                Log.e("bledebug", "11111111111     " + byteArray1.length);
                // An empty remainder means this was the last chunk. The frame is done, and the
                // queue either moves on after 20 ms or idles toward a heartbeat after 1300 ms.
                if (byteArray2.length == 0) {
                    if (wirteList.size() > 0) {
                        wirteList.remove(0);
                    }
                    boolean hasData = wirteList.size() > 0;
                    wirteHandler.postDelayed(wirteRunnable, hasData ? 20 : 1300);
                } else {
                    writeLargeDataBle(byteArray2, currentCmd);
                }
            }

            @Override
            public void onWriteFailed(BleDevice bleDevice, int failedCode) {
                super.onWriteFailed(bleDevice, failedCode);
                LogUtils.e("写入失败", failedCode);
                if (wirteList.size() > 0) {
                    wirteList.remove(0);
                }
                boolean hasData = wirteList.size() > 0;
                wirteHandler.postDelayed(wirteRunnable, hasData ? 20 : 1300);
                // The dropped frame's job is told, as in writeBle.
                if ((currentCmd & 0xff) == 144) {
                    SetToneFileManager.getInstance().wirteFail();
                } else if ((currentCmd & 0xff) == FirmwareUpdateManager.getInstance().firmwareUpdateSendCmd) {
                    FirmwareUpdateManager.getInstance().installFirmwareFail();
                }
            }
        });

    }

    public void writeBle(byte[] value) {
        // The command byte sits at index 4 of every converted frame, after the two header bytes
        // and the two length bytes. The method relies on the array being at least 5 bytes long.
        byte currentCmd = value[4];

        // Any frame other than a heartbeat clears pending queue runs and retries first, so a
        // scheduled heartbeat or retry cannot interleave with it. Tone-file inserts and other
        // delayed tasks are kept.
        if ((currentCmd & 0xff) != 0xdb) {
            wirteHandler.removeCallbacks(wirteRunnable);
            wirteHandler.removeCallbacksAndMessages(wirteRetryToken);
        }
        //数据过长时分包发送
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE && value.length > 400) {
            writeLargeDataBle(value, currentCmd);
            return;
        }

        //没有连接设备 直接退出
        if (currentBleDevice == null) {
            return;
        }

        //如果当前不允许发送心跳包 且要发送的是心跳包 则直接退出
        if (currentCmd == (byte) 0xdb && !isSendHeartPack) {
            return;
        }

        LogManager.getInstance().writeOutputData(value);
        // The boolean result is the library's immediate acceptance of the write. The queue logic
        // below uses only this result; the callbacks handle the follow-up steps for each command.
        boolean sign = Ble.getInstance().writeByUuid(currentBleDevice, value, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(BleDevice bleDevice, BluetoothGattCharacteristic characteristic) {
                LogUtils.e("写入成功", currentCmd & (0xFF));
                // During the initial fetch, confirming a 0xd6 frame chains the request for the
                // preset at index 0, which is how that fetch moves forward.
                if ((currentCmd & 0xff) == 0xd6 && isGetAllData) {
                    GBleController.getInstance().getBleSinglePresetData(0);
                } else if ((currentCmd & 0xff) == 0xc4) {
                    // The flag is set before the firmware manager is told, so the disconnect that
                    // may follow is handled as bootloader mode: no toast and no state event.
                    GBleController.getInstance().isBootLoaderMode = true;
                    FirmwareUpdateManager.getInstance().enterBootloader();
                } else if ((currentCmd & 0xff) == 0xff) {
                    FirmwareUpdateManager.getInstance().installFirmwareSuccess();
                }
            }

            @Override
            public void onWriteFailed(BleDevice bleDevice, int failedCode) {
                super.onWriteFailed(bleDevice, failedCode);

                // The failed bytes are serialized to JSON and reported as a caught exception to
                // the crash reporting library, then logged by command.
                CrashReport.postCatchedException(new Throwable(GsonUtils.toJson(value)));
                LogUtils.e("写入失败", currentCmd & (0xFF));
                // Failed tone-file frames (144, that is 0x90) go to the tone-file manager. 196
                // (0xc4), 0x02 and the firmware manager's send command each end the firmware
                // install.
                if ((currentCmd & 0xff) == 144) {
                    SetToneFileManager.getInstance().wirteFail();
                } else if ((currentCmd & 0xff) == 196) {
                    FirmwareUpdateManager.getInstance().installFirmwareFail();
                } else if ((currentCmd & 0xff) == 0x02 || (currentCmd & 0xff) == FirmwareUpdateManager.getInstance().firmwareUpdateSendCmd) {
                    FirmwareUpdateManager.getInstance().installFirmwareFail();
                }
            }
        });

        //写入失败 50ms后重发
        if (!sign) {
            // When the library refuses the write, pending queue runs and retries are cleared and
            // the same bytes are retried 50 ms later. This repeats for as long as the library
            // keeps refusing.
            wirteHandler.removeCallbacks(wirteRunnable);
            wirteHandler.removeCallbacksAndMessages(wirteRetryToken);
            // postAtTime with the token marks the retry, so the next non-heartbeat writeBle or a
            // later refusal can cancel it.
            wirteHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    writeBle(value);
                }
            }, wirteRetryToken, SystemClock.uptimeMillis() + 50);
        }

        //写入成功 删除队列第一位并继续发送队列
        if (sign) {
            // The head is removed on acceptance, not on the onWriteSuccess callback, so a frame
            // the library accepts but later fails to deliver is not written again.
            if (wirteList.size() > 0) {
                wirteList.remove(0);
            }
            boolean hasData = wirteList.size() > 0;
            // Example: with three frames queued, each accepted write runs the next one 20 ms
            // later. After the last, the runnable waits 1300 ms and then sends a heartbeat if one
            // is allowed.
            wirteHandler.postDelayed(wirteRunnable, hasData ? 20 : 1300);
        }
    }

    /**
     * Not part of the queue. The library splits the data itself into mtuLength-sized packets with
     * 200 ms between them. Example: 1000 bytes at the default length of 20 go out as 50 packets.
     */
    public void writeBleBigData(byte[] value) {

        //没有连接设备 直接退出
        if (currentBleDevice == null) {
            return;
        }
        // Masked to 0–255, so the heartbeat check compares plain ints. writeBle instead compares a
        // signed byte with (byte) 0xdb.
        int currentCmd = value[4] & 0xff;

        //如果当前不允许发送心跳包 且要发送的是心跳包 则直接退出
        if (currentCmd == 0xdb && !isSendHeartPack) {
            return;
        }

        EntityData entityData = new EntityData.Builder()
                .setAutoWriteMode(true)//开启自动分包
                .setAddress(currentBleDevice.getBleAddress())//设置写入设备的地址
                .setData(value)//设置写入数据
                .setPackLength(mtuLength)//分包后的包长
                .setDelay(200)//每包延迟
                .build();

        Ble.getInstance().writeEntity(entityData, new BleWriteEntityCallback<BleDevice>() {
            @Override
            public void onWriteSuccess() {
                LogUtils.e("writeBleBigData", "onWriteSuccess", "命令类型: " + currentCmd);
            }

            @Override
            public void onWriteFailed() {
                LogUtils.e("writeBleBigData", "onWriteFailed", "命令类型: " + currentCmd);
                // Every failure of this path ends the firmware install, whatever the command byte
                // was.
                FirmwareUpdateManager.getInstance().installFirmwareFail();
            }

            @Override
            public void onWriteProgress(double progress) {
                //其中progress为当前发送包的进度
                LogUtils.e("writeBleBigData", "onWriteProgress", "当前发送进度: " + progress, "命令类型: " + currentCmd);
            }

            @Override
            public void onWriteCancel() {
                LogUtils.e("writeBleBigData", "onWriteCancel", "命令类型: " + currentCmd);
            }
        });


    }

    /**
     * 请求mtu相关长度
     */
    private void requestMtu() {
        if (!isConnectedBleDevice()) {
            return;
        }
        // API 21 is the first level where the Android GATT API can request an MTU. On older
        // devices notifications start at once and mtuLength stays 20.
        if (Build.VERSION.SDK_INT >= 21) {
            // Asks for 512. The device may grant less, and the granted value is what gets stored.
            Ble.getInstance().setMTU(currentBleDevice.getBleAddress(), 512, new BleMtuCallback<BleDevice>() {
                @Override
                public void onMtuChanged(BleDevice device, int mtu, int status) {
                    super.onMtuChanged(device, mtu, status);
                    LogUtils.e("最大支持MTU：" + mtu);
                    mtuLength = mtu;
                    // Notifications are enabled only from this callback. If the MTU callback never
                    // arrives, the subscription, and with it the whole initial fetch, never
                    // starts.
                    startNotify(device);
                }
            });
        } else {
            LogUtils.e("设备不支持MTU");
            startNotify(currentBleDevice);
        }
    }

    /**
     * 开启通知
     */
    private void startNotify(BleDevice device) {
        // Listens on a second characteristic of the same service the writes use. Each
        // notification's bytes go to the shared parse cache, so a frame that spans several
        // notifications is put back together before it is dispatched.
        Ble.getInstance().enableNotifyByUuid(device, true, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), new BleNotifyCallback<BleDevice>() {
            @Override
            public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
                // A new list for each notification. The parser adds one map for each complete
                // command it finds, which may be none, one or several.
                ArrayList<Map> informationList = new ArrayList<>();
                //解析数据
                BleParseUtil.getInstance().addDataToCache(characteristic.getValue(), informationList);
                //解析命令
                parseCmdData(informationList);
            }

            @Override
            public void onNotifySuccess(BleDevice device) {
                super.onNotifySuccess(device);

                LogUtils.e("onNotifySuccess");
                //只在没有在升级的时候才去获取初始数据
                if (isBootLoaderMode) {
                    // The subscription is the last setup step. In bootloader mode the firmware
                    // manager sends its first command; otherwise the preset fetch starts, and it
                    // ends when a handshake arrives.
                    FirmwareUpdateManager.getInstance().send0x00Cmd();
                } else {
                    //订阅成功，开始获取初始化信息
                    GlobalParamsManager.getInstance().startGetPresetData();
                }
            }

            @Override
            public void onNotifyFailed(BleDevice device, int failedCode) {
                super.onNotifyFailed(device, failedCode);
                LogUtils.e("onNotifyFailed");
            }

            @Override
            public void onNotifyCanceled(BleDevice device) {
                super.onNotifyCanceled(device);
                LogUtils.e("取消订阅");
            }
        });
    }

    /**
     * 解析命令数据
     */
    private void parseCmdData(List<Map> list) {
        // Handles each parsed map in arrival order. Each holds a string under "cmd" and a payload
        // under "value". Unknown cmd strings are skipped because there is no default branch, and a
        // missing cmd makes the string switch throw.
        for (Map map : list) {
            String cmd = (String) map.get("cmd");
            switch (cmd) {
                case "tcName":
                    TCNameModel tcNameModel = (TCNameModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().setTCNameModel(tcNameModel);
                    break;
                case "pedalConnectionState":
                    int state = (int) ((Map) map.get("value")).get("state");
                    // States 1 and 3 count as connected; any other value counts as disconnected.
                    // The raw map is still forwarded so subscribers can tell the states apart.
                    GlobalParamsManager.getInstance().pedalConnectionState = state == 1 || state == 3;
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x66, (Map) map.get("value")));
                    break;
                case "guitarParams":
                    IRModuleStateModel irModuleStateModel = (IRModuleStateModel) ((Map) map.get("value")).get("irState");
                    GlobalParamsManager.getInstance().setIrModuleState(irModuleStateModel);
                    break;
                case "irEqModule":
                    IRModuleGearModel irModuleGearModel = (IRModuleGearModel) ((Map) map.get("value")).get("ir");
                    GlobalParamsManager.getInstance().setIrModuleData(irModuleGearModel);
                    break;
                case "usbData":
                    List<Integer> usbValueList = (List<Integer>) map.get("value");
                    // A one-element list defaults the second value to 0. An empty list would throw
                    // on get(0).
                    GlobalParamsManager.getInstance().saveUseModel(usbValueList.get(0), usbValueList.size() > 1 ? usbValueList.get(1) : 0);
                    break;
                case "looperData":
                    LooperModel looperModel = (LooperModel) ((Map) map.get("value")).get("looper");
                    SetLooperDataManager.getInstance().refreshData(looperModel);
                    break;
                case "switchPresetSeriaNumber":
                    int index = (int) ((Map) map.get("value")).get("number");
                    GlobalParamsManager.getInstance().switchCurrentPreset(index, true);
                    break;
                case "currentPresetData":
                    PresetItemModel presetItemModel = (PresetItemModel) ((Map) map.get("value")).get("preset");
                    // The preset index selects the tag, so it must be within PERSET_TAG_LIST. The
                    // tag is set before the model is stored and the event is posted.
                    presetItemModel.setTag(Constant.PERSET_TAG_LIST[presetItemModel.getPresetIndex()]);
                    GlobalParamsManager.getInstance().setCurrentPresetItemEntity(presetItemModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x67));
                    break;
                case "currentPresetOdModule":
                    OdBoostModel odBoostModel = (OdBoostModel) ((Map) map.get("value")).get("model");
                    // Each module reply replaces one module of the stored current preset, then
                    // posts the event code that subscribers match for that module.
                    // currentPresetModel must already be set by a currentPresetData reply.
                    GlobalParamsManager.getInstance().currentPresetModel.setOd(odBoostModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x71));
                    break;
                case "currentPresetAmpModule":
                    AmpModel ampModel = (AmpModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setAmp(ampModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x72));
                    break;
                case "currentPresetCabModule":
                    CabModel cabModel = (CabModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setCab(cabModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x6B));
                    break;
                case "currentPresetNgModule":
                    NgModel ngModel = (NgModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setNg(ngModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x73));
                    break;
                case "currentPresetModModule":
                    ModModel modModel = (ModModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setMod(modModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x74));
                    break;
                case "currentPresetDelayModule":
                    DelayModel delayModel = (DelayModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setDelay(delayModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x70));
                    break;
                case "currentPresetReverbModule":
                    ReverbModel reverbModel = (ReverbModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setReverb(reverbModel);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x75));
                    break;
                case "currentPresetEqModule":
                    EqModel reverbModel1 = (EqModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().currentPresetModel.setEq(reverbModel1);
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x76));
                    break;
                case "handshake":
                    //终止获取预设数据的定时器
                    GlobalParamsManager.getInstance().endGetPresetData();
                    // The handshake ends the preset fetch and starts the next request. The
                    // firmware info reply then leads to a wireless-state request.
                    GBleController.getInstance().getFirmwareVersionInfo();
                    break;
                case "fstModeData":
                    List<Integer> fstList = (List<Integer>) map.get("value");
                    // Copied into a new list before it is handed over, together with 0xc7, the
                    // command that was answered.
                    FstDataManager.getInstance().refreshData(new ArrayList<>(fstList), 0xc7);
                    break;
                case "power":
                    EventBus.getDefault().post(new BleCmdMsgEvent(0x65, (Map) map.get("value")));
                    break;
                case "ackAnswer":
                    ToneAckAnswerModel toneAckAnswerModel = (ToneAckAnswerModel) ((Map) map.get("value")).get("model");
                    LogUtils.e(GsonUtils.toJson(toneAckAnswerModel));
                    // Each acknowledgement sends the tone-file manager the frame number it
                    // confirms, so the next tone-file frame follows it.
                    SetToneFileManager.getInstance().transmissionTcFile(toneAckAnswerModel.getFrameNumber(), true);
                    break;
                case "globalParams":
                    GlobalParamsModel globalParamsModel = (GlobalParamsModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().setCurrentGlobalParamsModel(globalParamsModel);
                    break;
                case "drumMachineParams":
                    DrumMachineModel drumMachineModel = (DrumMachineModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().setCurrentDrumMachineModel(drumMachineModel);
                    break;
                case "mixerVolume":
                    MixerModel mixerModel = (MixerModel) ((Map) map.get("value")).get("mixer");
                    GlobalParamsManager.getInstance().setMixerParamsModel(mixerModel);
                    break;
                case "tunerData":
                    TunerModel tunerModel = (TunerModel) ((Map) map.get("value")).get("tuner");
                    EventBus.getDefault().post(tunerModel);
                    break;
                case "activeData":
                    String sn = (String) map.get("value");
                    ActiveManager.getInstance().setSn(sn);
                    break;
                case "pedalLight":
                    PedalLightModel pedalLightModel = (PedalLightModel) ((Map) map.get("value")).get("model");
                    EventBus.getDefault().post(pedalLightModel);
                    break;
                case "bypassState":
                    ToneBypassStateModel toneBypassStateModel = (ToneBypassStateModel) ((Map) map.get("value")).get("model");
                    GlobalParamsManager.getInstance().setToneBypassStateModel(toneBypassStateModel);
                    break;
                case "drumMachineLight":
                    DrumMachineLightModel drumMachineLightModel = (DrumMachineLightModel) ((Map) map.get("value")).get("model");
                    SetDrumMachineManager.getInstance().refreshData(drumMachineLightModel);
                    break;
                case "virtualPedal":
                    VirtualPedalModel virtualPedalModel = (VirtualPedalModel) ((Map) map.get("value")).get("model");
                    EventBus.getDefault().post(virtualPedalModel);
                    break;
                case "eraseCmdReply":
                    FirmwareUpdateManager.getInstance().startInstallFirmware();
                    break;
                case "aModeFirmWareInfo":
                    FirmwareInfoModel modelAMode = (FirmwareInfoModel) ((Map) map.get("value")).get("model");
                    // The info is applied three seconds later, and only if activation data exists
                    // by then; otherwise it is dropped. The wireless-state request below is sent
                    // at once either way.
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        if (ActiveManager.getInstance().getActiveEntity() != null) {
                            GlobalParamsManager.getInstance().setFirmwareInfoModel(modelAMode);
                        }
                    },3000);
                    GBleController.getInstance().getWirelessState();
                    break;
                case "bModeFirmWareInfo":
                    FirmwareInfoModel modelB = (FirmwareInfoModel) ((Map) map.get("value")).get("model");
                    // A bootloader-side firmware reply goes straight into the firmware manager's
                    // next step.
                    FirmwareUpdateManager.getInstance().send0x02Cmd(modelB);
                    break;
                case "singlePresetData":
                    PresetItemModel presetItemModelSingle = (PresetItemModel) ((Map) map.get("value")).get("preset");
                    GlobalParamsManager.getInstance().processPresetData(presetItemModelSingle);
                    break;
                case "backupData":
                    List<Integer> backupList = (List<Integer>) map.get("value");
                    ResetManager.getInstance().saveBackup(backupList);
                    break;
            }
        }
    }

    /**
     * 发送命令相关
     */

    //获取所有数据
    public void getBleAllData() {
        // The frame length 0x02 counts the command byte and its one parameter. The same rule gives
        // every frame here its length bytes.
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0x94, 0x00});

    }

    //获取单独预设
    public void getBleSinglePresetData(int i) {
        // Sent again with index 0 by writeBle once a 0xd6 write succeeds during the initial fetch.
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0x96, i});
    }

    //切换预设
    public void switchCurrentPreset(int presetIndex) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0x98, presetIndex});
    }

    /**
     * Frame of 25 entries: 5 header entries and 20 name slots, so the length byte is 21 (0x15).
     * Longer names are cut to 20 chars and shorter ones end in zeros. Example: "GT" gives 71, 84
     * and then 18 zeros.
     */
    public void changeBluetoothDeviceName(String name) {
        int[] commandArr = new int[25];
        commandArr[0] = 0xAA;
        commandArr[1] = 0x55;
        commandArr[2] = 0x15;
        commandArr[3] = 0x00;
        commandArr[4] = 0xB3;

        int[] nameArr = new int[20];
        char[] nameChars = name.toCharArray();
        for (int i = 0; i < Math.min(20, nameChars.length); i++) {
            nameArr[i] = (int) nameChars[i];
        }

        for (int i = 0; i < 20; i++) {
            commandArr[i + 5] = nameArr[i];
        }

        write(commandArr);
    }

    public void restorFactory() {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xB2, 0x00});
    }

    /**
     * 保存预设
     * useData为true时发送完整预设数据
     */
    public void saveCurrentPreset(int index, String presetName, PresetItemModel presetItemModel, boolean useData) {
        // With useData the full 262-entry preset frame is sent under 0x97. Otherwise only the
        // index and the 20-slot name go out under 0x99: 26 entries, length 0x16 = 22.
        if (useData) {
            write(getPesetArrData(0x97, index, presetName, presetItemModel));
        } else {
            char[] nameChars = presetName.toCharArray();

            int[] commandArr = new int[6];
            commandArr[0] = 0xAA;
            commandArr[1] = 0x55;
            commandArr[2] = 0x16;
            commandArr[3] = 0x00;
            commandArr[4] = 0x99;
            commandArr[5] = index;

            List<Integer> arrDataList = new ArrayList<>();

            int[] nameArr = new int[20];
            for (int i = 0; i < Math.min(20, nameChars.length); i++) {
                nameArr[i] = (int) nameChars[i];
            }
            for (int i = 0; i < 6; i++) {
                arrDataList.add(commandArr[i]);
            }

            for (int i = 0; i < 20; i++) {
                arrDataList.add(nameArr[i]);
            }
            int[] dataArr = new int[arrDataList.size()];
            for (int i = 0; i < arrDataList.size(); i++) {
                dataArr[i] = arrDataList.get(i);
            }
            write(dataArr);
        }
    }

    //在线试音
    public void tryToPreset(PresetItemModel presetItemModel) {
        // Uses the same full preset layout under 0x9C with index 0 and an empty name, so all 20
        // name slots are zero.
        write(getPesetArrData(0x9C, 0, "", presetItemModel));
    }

    /**
     * 获取保存的数据
     */
    public int[] getPesetArrData(int key, int index, String presetName, PresetItemModel presetItemModel) {

        // A fixed layout of 262 entries: header 0–5, name 6–25, then blocks of 24 starting at 26,
        // 50, 74, 98, 122, 146 and 170, the order at 194–201, the EQ at 202–245 and a reserved
        // area at 246–261. 262 − 4 = 258, the length written below.
        int[] dataArr = new int[262];

        int[] commandArr = new int[6];
        commandArr[0] = 0xAA;
        commandArr[1] = 0x55;
        // getU8Arr's element 0 goes into byte 2 and element 1 into byte 3. The module setters
        // below place a value's elements the other way round, [1] before [0].
        commandArr[2] = BleParseUtil.getU8Arr(258)[0];
        commandArr[3] = BleParseUtil.getU8Arr(258)[1];

        commandArr[4] = key;
        commandArr[5] = index;

        // A name longer than 20 chars is cut; slots past a shorter name keep Java's default of
        // zero.
        int[] tempArr = new int[20];
        char[] nameChars = presetName.toCharArray();

        for (int i = 0; i < Math.min(20, nameChars.length); i++) {
            tempArr[i] = (int) nameChars[i];
        }

        for (int i = 0; i < 6; i++) {
            dataArr[i] = commandArr[i];
        }

        //添加预设名称
        for (int i = 0; i < 20; i++) {
            dataArr[i + 6] = tempArr[i];
        }

        //添加过载
        int[] odArr = presetItemModel.getOd().getCmdArr();
        for (int i = 0; i < odArr.length; i++) {
            dataArr[i + 26] = odArr[i];
        }

        //添加音头
        int[] ampArr = presetItemModel.getAmp().getCmdArr();
        for (int i = 0; i < ampArr.length; i++) {
            dataArr[i + 50] = ampArr[i];
        }

        //添加箱头
        int[] cabArr = presetItemModel.getCab().getCmdArr();
        for (int i = 0; i < cabArr.length; i++) {
            dataArr[i + 74] = cabArr[i];
        }

        //添加噪声门
        int[] ngArr = presetItemModel.getNg().getCmdArr();
        for (int i = 0; i < ngArr.length; i++) {
            dataArr[i + 98] = ngArr[i];
        }

        //添加颤音效果器
        int[] modArr = presetItemModel.getMod().getCmdArr();
        for (int i = 0; i < modArr.length; i++) {
            dataArr[i + 122] = modArr[i];
        }

        //添加延时效果器
        int[] delayArr = presetItemModel.getDelay().getCmdArr();
        for (int i = 0; i < delayArr.length; i++) {
            dataArr[i + 146] = delayArr[i];
        }

        //添加混响效果器
        int[] reverbArr = presetItemModel.getReverb().getCmdArr();
        for (int i = 0; i < reverbArr.length; i++) {
            dataArr[i + 170] = reverbArr[i];
        }

        //效果器顺序
        List<Integer> orderList = presetItemModel.getOrderList();
        // Exactly eight order slots are read, so orderList must hold at least eight entries or get
        // throws.
        dataArr[0 + 194] = orderList.get(0);
        dataArr[1 + 194] = orderList.get(1);
        dataArr[2 + 194] = orderList.get(2);
        dataArr[3 + 194] = orderList.get(3);
        dataArr[4 + 194] = orderList.get(4);
        dataArr[5 + 194] = orderList.get(5);
        dataArr[6 + 194] = orderList.get(6);
        dataArr[7 + 194] = orderList.get(7);

        // The EQ block spans 44 slots, 202 through 245, up to the reserved area.
        int[] eqArr = presetItemModel.getEq().getCmdArr();
        for (int i = 0; i < eqArr.length; i++) {
            dataArr[i + 202] = eqArr[i];
        }

        //保留位
        for (int i = 0; i < 16; i++) {
            // The reserved area is zeroed again after the EQ copy, so entries 246–261 always go
            // out as zero.
            dataArr[i + 246] = 0;
        }

        return dataArr;
    }

    /**
     * 设置混音音量
     */
    public void setMixerParams(MixerModel mixerModel) {
        // Four volumes of one entry each after the command, so length 0x05.
        write(new int[]{0xAA, 0x55, 0x05, 0x00, 0xB7, mixerModel.getGuitar_vol(), mixerModel.getBle_vol(), mixerModel.getOtg_vol(), mixerModel.getTotal_vol()});
    }

    /**
     * 设置ir模块均衡档位
     */
    public void setIRModuleParams(IRModuleGearModel irModuleGearModel) {
        // The gear is one entry; each of the six values takes two entries, element [1] of getU8Arr
        // first. 1 + 1 + 12 = 14 gives 0x0E.
        int[] cmd = new int[]{0xAA, 0x55, 0x0E, 0x00, 0x87, irModuleGearModel.getGear(), BleParseUtil.getU8Arr(irModuleGearModel.getModel())[1], BleParseUtil.getU8Arr(irModuleGearModel.getModel())[0],
                BleParseUtil.getU8Arr(irModuleGearModel.getTreable())[1], BleParseUtil.getU8Arr(irModuleGearModel.getTreable())[0],
                BleParseUtil.getU8Arr(irModuleGearModel.getMid())[1], BleParseUtil.getU8Arr(irModuleGearModel.getMid())[0],
                BleParseUtil.getU8Arr(irModuleGearModel.getMid_shift())[1], BleParseUtil.getU8Arr(irModuleGearModel.getMid_shift())[0],
                BleParseUtil.getU8Arr(irModuleGearModel.getBass())[1], BleParseUtil.getU8Arr(irModuleGearModel.getBass())[0],
                BleParseUtil.getU8Arr(irModuleGearModel.getLevel())[1], BleParseUtil.getU8Arr(irModuleGearModel.getLevel())[0]};
        LogUtils.e(cmd);
        write(cmd);
    }

    /**
     * 设置ir模块档位开关
     */
    public void saveIRModuleSwitch(IRModuleStateModel irModuleStateModel) {
        // The bypass and the model index are single entries, so length 3.
        int[] cmd = new int[]{0xAA, 0x55, 0x03, 0x00, 0xB1, irModuleStateModel.getBypass(), irModuleStateModel.getModelIndex()};
        write(cmd);
        LogUtils.e(GsonUtils.toJson(irModuleStateModel), cmd);
    }

    /**
     * 设置全局参数
     */
    public void saveGlobalParams(GlobalParamsModel globalParamsModel) {
        // Sixteen single-entry parameters plus the command give 17 (0x11). Their order here is the
        // order they go out in.
        int[] paramsArr = new int[]{0xAA, 0x55, 0x11, 0x00, 0xB0, globalParamsModel.getInput_gain(), globalParamsModel.getBass(), globalParamsModel.getMiddle(), globalParamsModel.getHigh(),
                globalParamsModel.getResonate(), globalParamsModel.getOutput_mode(), globalParamsModel.getTune_hz(), globalParamsModel.getTune_state(), globalParamsModel.getTune_sw(),
                globalParamsModel.getCab_sw(), globalParamsModel.getGlobal_bypass_state(), globalParamsModel.getPower_saving_mode_time(),
                globalParamsModel.getButton_mode_control(), globalParamsModel.getOutput_device_switch(), globalParamsModel.getInvalid_value_1(), globalParamsModel.getInvalid_value_2()};
        write(paramsArr);
    }

    /**
     * 设置鼓机
     */
    public void saveDrumMachineParams(DrumMachineModel drumMachineModel) {
        LogUtils.e(GsonUtils.toJson(drumMachineModel));
        // The two zero entries are fixed fillers. The bmp value is split with getU8Arr's element
        // [0] first here, unlike the module setters.
        int[] paramsArr = new int[]{0xAA, 0x55, 0x09, 0x00, 0xBA, drumMachineModel.getDmSwitch(), drumMachineModel.getMode(), drumMachineModel.getStyle(), 0x00,
                BleParseUtil.getU8Arr(drumMachineModel.getBmp())[0], BleParseUtil.getU8Arr(drumMachineModel.getBmp())[1], drumMachineModel.getVol(), 0x00};
        write(paramsArr);
    }

    /**
     * 设置ir各档位旁通状态
     */
    public void setIrBypassState(ToneBypassStateModel toneBypassStateModel) {
        // One bypass entry for each of five gears, so length 6.
        int[] paramsArr = new int[]{0xAA, 0x55, 0x06, 0x00, 0xB6, toneBypassStateModel.getFirstGearBypass(), toneBypassStateModel.getSecondGearBypass(), toneBypassStateModel.getThirdGearBypass(), toneBypassStateModel.getFourthGearBypass(), toneBypassStateModel.getFifthGearBypass()};
        write(paramsArr);
    }

    /**
     * 过载
     */
    public void setEffectorOdBoostModule(OdBoostModel odBoostModel) {
        int model = 0;

        // A module that is turned off is sent with model 0. A module that is on but has model 0 is
        // sent as 1, so an enabled module never goes out as model 0.
        if (odBoostModel.isModuleState()) {
            model = odBoostModel.getModel() == 0 ? 1 : odBoostModel.getModel();
        }

        // Four values of two entries each, high part order as in the other module setters, so
        // length 1 + 8 = 9.
        int[] cmd = new int[]{0xAA, 0x55, 0x09, 0x00, 0x80,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(odBoostModel.getGain())[1], BleParseUtil.getU8Arr(odBoostModel.getGain())[0],
                BleParseUtil.getU8Arr(odBoostModel.getTone())[1], BleParseUtil.getU8Arr(odBoostModel.getTone())[0],
                BleParseUtil.getU8Arr(odBoostModel.getVol())[1], BleParseUtil.getU8Arr(odBoostModel.getVol())[0]};

        LogUtils.e(cmd);
        write(cmd);
    }

    /**
     * 音头
     */
    public void setEffectorAmpModule(AmpModel ampModel) {
        int model = 0;
        if (ampModel.isModuleState()) {
            model = ampModel.getModel() == 0 ? 1 : ampModel.getModel();
        }

        int[] dataArr = new int[]{0xAA, 0x55, 0x0F, 0x00, 0x82,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(ampModel.getGain())[1], BleParseUtil.getU8Arr(ampModel.getGain())[0],
                BleParseUtil.getU8Arr(ampModel.getBass())[1], BleParseUtil.getU8Arr(ampModel.getBass())[0],
                BleParseUtil.getU8Arr(ampModel.getMid())[1], BleParseUtil.getU8Arr(ampModel.getMid())[0],
                BleParseUtil.getU8Arr(ampModel.getTreble())[1], BleParseUtil.getU8Arr(ampModel.getTreble())[0],
                BleParseUtil.getU8Arr(ampModel.getPresence())[1], BleParseUtil.getU8Arr(ampModel.getPresence())[0],
                BleParseUtil.getU8Arr(ampModel.getMst())[1], BleParseUtil.getU8Arr(ampModel.getMst())[0]};
        write(dataArr);
    }

    /**
     * 箱头
     */
    public void setEffectorCabModule(CabModel cabModel) {
        int model = 0;
        if (cabModel.isModuleState()) {
            // Unlike the other modules, an enabled cab with model 0 defaults to 20, not 1.
            model = cabModel.getModel() == 0 ? 20 : cabModel.getModel();
        }
        int[] dataArr = new int[]{0xAA, 0x55, 0x0B, 0x00, 0x83,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(cabModel.getTube())[1], BleParseUtil.getU8Arr(cabModel.getTube())[0],
                BleParseUtil.getU8Arr(cabModel.getCenter())[1], BleParseUtil.getU8Arr(cabModel.getCenter())[0],
                BleParseUtil.getU8Arr(cabModel.getDistance())[1], BleParseUtil.getU8Arr(cabModel.getDistance())[0],
                BleParseUtil.getU8Arr(cabModel.getMic())[1], BleParseUtil.getU8Arr(cabModel.getMic())[0]
        };
        write(dataArr);
    }

    /**
     * 噪声门
     */
    public void setEffectorNgModule(NgModel ngModel) {
        int model = 0;
        if (ngModel.isModuleState()) {
            model = ngModel.getModel() == 0 ? 1 : ngModel.getModel();
        }
        int[] dataArr = new int[]{0xAA, 0x55, 0x0B, 0x00, 0x81,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(ngModel.getThreshould())[1], BleParseUtil.getU8Arr(ngModel.getThreshould())[0],
                BleParseUtil.getU8Arr(ngModel.getThres())[1], BleParseUtil.getU8Arr(ngModel.getThres())[0],
                BleParseUtil.getU8Arr(ngModel.getRatio())[1], BleParseUtil.getU8Arr(ngModel.getRatio())[0],
                BleParseUtil.getU8Arr(ngModel.getLevel())[1], BleParseUtil.getU8Arr(ngModel.getLevel())[0]};
        write(dataArr);
    }

    /**
     * 颤音
     */
    public void setEffectorModModule(ModModel modModel) {
        int model = 0;
        if (modModel.isModuleState()) {
            model = modModel.getModel() == 0 ? 1 : modModel.getModel();
        }
        int[] dataArr = new int[]{0xAA, 0x55, 0x0D, 0x00, 0x84,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(modModel.getRate())[1], BleParseUtil.getU8Arr(modModel.getRate())[0],
                BleParseUtil.getU8Arr(modModel.getMix())[1], BleParseUtil.getU8Arr(modModel.getMix())[0],
                BleParseUtil.getU8Arr(modModel.getFeedback())[1], BleParseUtil.getU8Arr(modModel.getFeedback())[0],
                BleParseUtil.getU8Arr(modModel.getDepth())[1], BleParseUtil.getU8Arr(modModel.getDepth())[0],
                BleParseUtil.getU8Arr(modModel.getPitch())[1], BleParseUtil.getU8Arr(modModel.getPitch())[0],
        };
        write(dataArr);
    }

    /**
     * 延时
     */
    public void setEffectorDelayModule(DelayModel delayModel) {
        int model = 0;
        if (delayModel.isModuleState()) {
            model = delayModel.getModel() == 0 ? 1 : delayModel.getModel();
        }

        int[] dataArr = new int[]{0xAA, 0x55, 0x0B, 0x00, 0x85,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(delayModel.getLevel())[1], BleParseUtil.getU8Arr(delayModel.getLevel())[0],
                BleParseUtil.getU8Arr(delayModel.getFeedback())[1], BleParseUtil.getU8Arr(delayModel.getFeedback())[0],
                BleParseUtil.getU8Arr(delayModel.getTime())[1], BleParseUtil.getU8Arr(delayModel.getTime())[0],
                BleParseUtil.getU8Arr(delayModel.getSub_d())[1], BleParseUtil.getU8Arr(delayModel.getSub_d())[0],
        };
        write(dataArr);
    }

    /**
     * 混响
     */
    public void setEffectorReverbModule(ReverbModel reverbModel) {
        int model = 0;
        if (reverbModel.isModuleState()) {
            model = reverbModel.getModel() == 0 ? 1 : reverbModel.getModel();
        }
        int[] dataArr = new int[]{0xAA, 0x55, 0x0B, 0x00, 0x86,
                BleParseUtil.getU8Arr(model)[1], BleParseUtil.getU8Arr(model)[0],
                BleParseUtil.getU8Arr(reverbModel.getPre_delay())[1], BleParseUtil.getU8Arr(reverbModel.getPre_delay())[0],
                BleParseUtil.getU8Arr(reverbModel.getLevel())[1], BleParseUtil.getU8Arr(reverbModel.getLevel())[0],
                BleParseUtil.getU8Arr(reverbModel.getDecay())[1], BleParseUtil.getU8Arr(reverbModel.getDecay())[0],
                BleParseUtil.getU8Arr(reverbModel.getTone())[1], BleParseUtil.getU8Arr(reverbModel.getTone())[0]
        };
        write(dataArr);
    }

    //设置eq
    public void setEffectorEqModule(EqModel eqModel) {
        // Entries 1 through 21 of the list are sent and entry 0 is skipped, so the list needs at
        // least 22 entries. 21 values of two entries plus the command give 43 (0x2B).
        List<Integer> cmdList1 = eqModel.getCmd();
        int[] dataArr = new int[]{0xAA, 0x55, 0x2B, 0x00, 0x89,
                BleParseUtil.getU8Arr(cmdList1.get(1))[1], BleParseUtil.getU8Arr(cmdList1.get(1))[0],
                BleParseUtil.getU8Arr(cmdList1.get(2))[1], BleParseUtil.getU8Arr(cmdList1.get(2))[0],
                BleParseUtil.getU8Arr(cmdList1.get(3))[1], BleParseUtil.getU8Arr(cmdList1.get(3))[0],
                BleParseUtil.getU8Arr(cmdList1.get(4))[1], BleParseUtil.getU8Arr(cmdList1.get(4))[0],
                BleParseUtil.getU8Arr(cmdList1.get(5))[1], BleParseUtil.getU8Arr(cmdList1.get(5))[0],
                BleParseUtil.getU8Arr(cmdList1.get(6))[1], BleParseUtil.getU8Arr(cmdList1.get(6))[0],
                BleParseUtil.getU8Arr(cmdList1.get(7))[1], BleParseUtil.getU8Arr(cmdList1.get(7))[0],
                BleParseUtil.getU8Arr(cmdList1.get(8))[1], BleParseUtil.getU8Arr(cmdList1.get(8))[0],
                BleParseUtil.getU8Arr(cmdList1.get(9))[1], BleParseUtil.getU8Arr(cmdList1.get(9))[0],
                BleParseUtil.getU8Arr(cmdList1.get(10))[1], BleParseUtil.getU8Arr(cmdList1.get(10))[0],
                BleParseUtil.getU8Arr(cmdList1.get(11))[1], BleParseUtil.getU8Arr(cmdList1.get(11))[0],
                BleParseUtil.getU8Arr(cmdList1.get(12))[1], BleParseUtil.getU8Arr(cmdList1.get(12))[0],
                BleParseUtil.getU8Arr(cmdList1.get(13))[1], BleParseUtil.getU8Arr(cmdList1.get(13))[0],
                BleParseUtil.getU8Arr(cmdList1.get(14))[1], BleParseUtil.getU8Arr(cmdList1.get(14))[0],
                BleParseUtil.getU8Arr(cmdList1.get(15))[1], BleParseUtil.getU8Arr(cmdList1.get(15))[0],
                BleParseUtil.getU8Arr(cmdList1.get(16))[1], BleParseUtil.getU8Arr(cmdList1.get(16))[0],
                BleParseUtil.getU8Arr(cmdList1.get(17))[1], BleParseUtil.getU8Arr(cmdList1.get(17))[0],
                BleParseUtil.getU8Arr(cmdList1.get(18))[1], BleParseUtil.getU8Arr(cmdList1.get(18))[0],
                BleParseUtil.getU8Arr(cmdList1.get(19))[1], BleParseUtil.getU8Arr(cmdList1.get(19))[0],
                BleParseUtil.getU8Arr(cmdList1.get(20))[1], BleParseUtil.getU8Arr(cmdList1.get(20))[0],
                BleParseUtil.getU8Arr(cmdList1.get(21))[1], BleParseUtil.getU8Arr(cmdList1.get(21))[0],
        };
        write(dataArr);
    }

    /**
     * 设置效果器顺序列表
     */
    public void setEffectorModuleOrderList(List<Integer> orderList) {
        // Any other size sends nothing and reports nothing, so a caller cannot tell that the order
        // was not written.
        if (orderList.size() == 8) {
            int[] cmd = new int[]{0xAA, 0x55, 0x09, 0x00, 0xA0,
                    orderList.get(0), orderList.get(1), orderList.get(2), orderList.get(3),
                    orderList.get(4), orderList.get(5), orderList.get(6), orderList.get(7)
            };
            write(cmd);
        }
    }


    /**
     * 更新looper模块
     */
    public void setLooperModule() {
        LooperModel looperModel = SetLooperDataManager.getInstance().looperModel;
        // Reads the looper model held by the looper manager, not a parameter. The last two entries
        // are fixed at 0 and 1.
        write(new int[]{0xAA, 0x55, 0x05, 0x00, 0xD7, looperModel.getMode(), looperModel.getLooperVol(), 0, 1});
    }

    /**
     * 获取looper模块
     */
    public void getLooperModule() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xD8});
    }

    /**
     * 连接踏板
     */
    public void connectionPedal(int mode) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xBC, mode});
    }

    /**
     * 设置按钮触发方式
     */
    public void setButtonTriggerFunction(int mode) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xD4, mode});
    }

    /**
     * 踏板指示灯开关
     */
    public void setPedalLightSwitch(int state) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xB9, state});
    }

    /**
     * 初始获取数据屏蔽开关
     */
    public void setGetInitialDataShieldSwitch(int state) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xD6, state});
    }

    /**
     * 获取固件信息
     */
    public void getFirmwareVersionInfo() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xF1});
    }

    /**
     * 获取激活信息
     */
    public void getActiveInfo() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xD9});
    }

    public void setActiveInfo() {
        ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
        // The full serial is the stored serial, "_", the color, and then "_" and the type if a
        // type is set. It is saved in ActiveManager before the frame is built.
        String fullSn = ActiveManager.getInstance().getSn() + "_" + activeEntity.getP_color();
        if (!TextUtils.isEmpty(activeEntity.getP_type())) {
            fullSn += "_" + activeEntity.getP_type();
        }
        ActiveManager.getInstance().setFullSn(fullSn);
        char[] nameChars = fullSn.toCharArray();
        int[] commandArr = new int[5];
        commandArr[0] = 0xAA;
        commandArr[1] = 0x55;
        commandArr[2] = 0x1F;
        commandArr[3] = 0x00;
        commandArr[4] = 0xDA;
        List<Integer> arrDataList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            arrDataList.add(commandArr[i]);
        }

        for (int i = 0; i < nameChars.length; i++) {
            arrDataList.add((int) nameChars[i]);
        }

        // Pads with spaces, not zeros, to 35 entries: 5 header entries plus 30 chars, matching the
        // length 0x1F = 31. Example: a 6-char serial is followed by 24 spaces.
        for (int i = arrDataList.size(); i < 35; i++) {
            arrDataList.add((int) ' ');
        }

        int[] dataArr = new int[arrDataList.size()];
        for (int i = 0; i < arrDataList.size(); i++) {
            dataArr[i] = arrDataList.get(i);
        }

        write(dataArr);
    }

    /**
     * 恢复出厂设置吉他的预设
     */
    public void resetGuitarPreset() {
        int currentIndex = ResetManager.getInstance().currentIndex;
        // Takes the 256-value slice for the current index from the backup data; index 2 gives
        // values 512 to 767. infoData must hold (index + 1) × 256 values.
        List<Integer> dataList = ResetManager.getInstance().infoData.subList(currentIndex * 256, (currentIndex + 1) * 256);
        List<Integer> newList = new ArrayList<>(dataList);
        // Prepended in reverse so the frame reads AA 55 02 01 DD index: length 0x0102 = 258, which
        // is 256 values plus the command and the index.
        newList.add(0, currentIndex);
        newList.add(0, 0xDD);
        newList.add(0, 0x01);
        newList.add(0, 0x02);
        newList.add(0, 0x55);
        newList.add(0, 0xAA);

        int[] dataArr = new int[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            dataArr[i] = newList.get(i);
        }

        write(dataArr);
    }

    /**
     * 开始备份
     */
    public void startToBackup() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xDC});
    }

    /**
     * 继续备份
     */
    public void nextBackup() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xDE});
    }

    /**
     * 恢复激活出厂设置
     */
    public void resetActiveInfo() {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xFC, 0xEE});
    }

    /**
     * 蓝牙心跳连接
     */
    public void setBleHeartbeatConnection() {
        if (currentBleDevice != null) {
            // Calls writeBle directly, without using the queue list, which is why writeBle neither
            // cancels runnable posts for this command nor has a head to remove when the list is
            // empty.
            writeBle(ConverterUtils.getWirteCmdData(new int[]{0xAA, 0x55, 0x02, 0x00, 0xDB, 0x00}));
        }
    }

    /**
     * 恢复出厂设置后重新获取数据
     */
    public void restoreFactoryReacquireData() {
        // Posted on the queue Handler, so an unbindDevice within these three seconds cancels the
        // refetch.
        wirteHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalParamsManager.getInstance().startGetPresetData();
            }
        }, 3000);
    }

    /**
     * 快速调音
     */
    public void switchQuickTone(boolean state) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xDF, state ? 1 : 0});
    }

    /**
     * 开关USB音频
     */
    public void switchUsbModel(boolean open, boolean totalVol) {
        // The meaning is inverted on the wire: totalVol true is sent as 0 and false as 1. Both
        // values are stored in GlobalParamsManager before the frame is queued.
        int totalVolNum = totalVol ? 0 : 1;

        GlobalParamsManager.getInstance().usbModel = open ? 1 : 0;
        GlobalParamsManager.getInstance().totalVolModel = totalVolNum;

        write(new int[]{0xAA, 0x55, 0x03, 0x00, 0xBE, open ? 1 : 0, totalVolNum});
    }

    /**
     * 快捷调整
     */
    public void setQuickTone(int level) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xC5, level});
    }

    /**
     * 获取FST模式状态
     */
    public void getFstState() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xC6});
    }

    /**
     * 开关FST模式
     */
    public void switchFstMode(boolean open) {
        // Open is sent as 0x01 and closed as 0x03. No other value is used.
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xC8, open ? 0x01 : 0x03});
    }

    /**
     * 开始同步节奏
     */
    public void switchDrumSync(int state) {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xC9, state});
    }

    /**
     * 获取同步信息
     */
    public void getDrumSyncParams() {
        write(new int[]{0xAA, 0x55, 0x01, 0x00, 0xCB});
    }

    /**
     * 获取无线传输状态
     */
    public void getWirelessState() {
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xE3, 0x01});
    }

    /**
     * 设置无线传输状态
     */
    public void sendWirelessState(boolean open, int state) {
        write(new int[]{0xAA, 0x55, 0x03, 0x00, 0xE4, open ? 1 : 0, state});
    }

    //发送GNR数据
    public void sendGnrData(int key, int index, List<Integer> dataList) {
        // The header is prepended in reverse order. Its length bytes 0x03,0x02 give 0x0203 = 515,
        // which equals the command, key and index plus a 512-value list.
        List<Integer> newList = new ArrayList<>(dataList);
        newList.add(0, index);
        newList.add(0, key);
        newList.add(0, 0x9A);
        newList.add(0, 0x02);
        newList.add(0, 0x03);
        newList.add(0, 0x55);
        newList.add(0, 0xAA);

        int[] dataArr = new int[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            dataArr[i] = newList.get(i);
        }

        write(dataArr);
    }

    //发送GNR名称数据
    public void sendGnrName(int key, int index, String gnrName) {
        char[] nameChars = gnrName.toCharArray();
        List<Integer> dataList = new ArrayList<>();

        // The name is cut or zero-padded to exactly 50 values, so the length 0x35 = 53 holds for
        // any name.
        for (int i = 0; i < Math.min(50, nameChars.length); i++) {
            dataList.add((int) nameChars[i]);
        }

        for (int i = dataList.size(); i < 50; i++) {
            dataList.add((int) 0);
        }

        List<Integer> newList = new ArrayList<>(dataList);
        newList.add(0, index);
        newList.add(0, key);
        newList.add(0, 0x9A);
        newList.add(0, 0);
        newList.add(0, 0x35);
        newList.add(0, 0x55);
        newList.add(0, 0xAA);

        int[] dataArr = new int[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            dataArr[i] = newList.get(i);
        }

        write(dataArr);
    }

    //发送GIR数据
    public void sendGirData(int key, int index, List<Integer> dataList) {
        // Same layout as sendGnrData but with command 0x92. The fixed length 515 again fits a
        // 512-value list.
        List<Integer> newList = new ArrayList<>(dataList);
        newList.add(0, index);
        newList.add(0, key);
        newList.add(0, 0x92);
        newList.add(0, 0x02);
        newList.add(0, 0x03);
        newList.add(0, 0x55);
        newList.add(0, 0xAA);

        int[] dataArr = new int[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            dataArr[i] = newList.get(i);
        }

        write(dataArr);
    }

    //发送GIR名称数据
    public void sendGirName(int key, int index, String gnrName) {
        // Same 50-value name frame as sendGnrName, under command 0x92.
        char[] nameChars = gnrName.toCharArray();
        List<Integer> dataList = new ArrayList<>();

        for (int i = 0; i < Math.min(50, nameChars.length); i++) {
            dataList.add((int) nameChars[i]);
        }

        for (int i = dataList.size(); i < 50; i++) {
            dataList.add((int) 0);
        }

        List<Integer> newList = new ArrayList<>(dataList);
        newList.add(0, index);
        newList.add(0, key);
        newList.add(0, 0x92);
        newList.add(0, 0);
        newList.add(0, 0x35);
        newList.add(0, 0x55);
        newList.add(0, 0xAA);

        int[] dataArr = new int[newList.size()];
        for (int i = 0; i < newList.size(); i++) {
            dataArr[i] = newList.get(i);
        }

        write(dataArr);
    }

    //开始接收GNR指令
    public void startToReceiveGnr(int index) {
        // Starts a GNR transfer for an index; nextGnr then asks for each further group by key and
        // index.
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0x88, index});
    }

    //GNR指令数据下一组
    public void nextGnr(int key, int index) {
        write(new int[]{0xAA, 0x55, 0x03, 0x00, 0x9B, key, index});
    }

    //开始接收GIR指令
    public void startToReceiveGir(int index) {
        // Starts a GIR transfer; nextGir asks for each further group with command 0x93.
        write(new int[]{0xAA, 0x55, 0x02, 0x00, 0xA2, index});
    }

    //GIR指令数据下一组
    public void nextGir(int key, int index) {
        write(new int[]{0xAA, 0x55, 0x03, 0x00, 0x93, key, index});
    }
}
