/*
 * Reads a firmware file from the path in GlobalParamsManager's current network firmware info,
 * splits it into 512-byte frames grouped by the tags its 128-byte header lists, and writes them to
 * the BLE device one at a time. update() must run first: it creates mHandler, fills modelList and
 * ends by sending the 0xC4 command. startInstallFirmware() then queues the first frame, and each
 * matching reply passed to receiveReplyCmd() queues the next until the last reply triggers the
 * reboot command. enterBootloader(), reconnectDevice() and the runnables at the end rescan for the
 * saved MAC address and rebind the device, sharing upadteBleDevice and the two handlers.
 */
package com.lantelor.gtrs.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.firmware.FirmwareFrameModel;
import com.lantelor.gtrs.entity.firmware.FirmwareInfoModel;
import com.lantelor.gtrs.mylibrary.util.FileIOUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;
import com.lantelor.gtrs.util.common.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序升级处理类
 */
public class FirmwareUpdateManager {

    /**
     * Message code that FirmareHandler answers by sending the frame at wirteIndex.
     */
    public int SEND_FIRMWARE_DATA = 20001;

    /**
     * Frames in file order, tag by tag; rebuilt by each update() and emptied whenever any tag's
     * bounds fall outside the file.
     */
    private List<FirmwareFrameModel> modelList;

    private byte[] firmwareData = null;
    /**
     * Holds the first 128 bytes of the file; byte 48 is the value send0x02Cmd forwards.
     */
    private byte[] firmwareHeaderData = new byte[128];

    /**
     * Index of the frame to send next, which also equals the number of frames the device has
     * acknowledged so far.
     */
    private int wirteIndex = 0;

    /**
     * Device found by a scan whose address matches updateBleMacAddress; reconnectDevice and
     * delayRunnable bind to it.
     */
    private BleDevice upadteBleDevice;
    private String updateBleMacAddress;

    /**
     * 通知升级的回复指令
     */
    public int firmwareUpdateReplyCmd = -1;
    /**
     * 当前发送的升级指令
     */
    public int firmwareUpdateSendCmd = -1;

    /**
     * Created lazily in update(); enterBootloader and startInstallFirmware dereference it, so they
     * need update() to have run since the last release().
     */
    public FirmareHandler mHandler;
    public OnFirmwareUpdateListener onFirmwareUpdateListener;

    public static FirmwareUpdateManager _instance;

    /**
     * Lazily creates the single shared instance, taking the class lock only while it is still
     * null.
     */
    public static FirmwareUpdateManager getInstance() {
        if (_instance == null) {
            synchronized (FirmwareUpdateManager.class) {
                if (_instance == null) {
                    _instance = new FirmwareUpdateManager();
                }
            }
        }
        return _instance;
    }

    /**
     * 发送升级程式
     */
    public void update() {
        if (mHandler == null) {
            mHandler = new FirmareHandler();
        }
        wirteIndex = 0;
        modelList = new ArrayList<>();
        //升级之前的蓝牙地址
        updateBleMacAddress = SPUtils.getInstance().getString("before_ble_device_mac");
        String localPath = GlobalParamsManager.getInstance().currentNetFirmwareInfo.localPath;
        parseLocalFirmwareFile(localPath);
    }

    /**
     * 解析本地文件
     */
    private void parseLocalFirmwareFile(String localPath) {

        // A null result ends the update through installFirmwareFail instead of parsing.
        firmwareData = FileIOUtils.readFile2BytesByStream(localPath);
        if (firmwareData != null) {
            parseFirmwareHeader();
        } else {
            ToastUtils.showShort(R.string.install_fail);
            installFirmwareFail();
        }

    }

    /**
     * 解析文件头
     */
    private void parseFirmwareHeader() {
        // A file shorter than the 128-byte header cannot be parsed, so the update fails at once.
        if (firmwareData.length < firmwareHeaderData.length) {
            modelList.clear();
            installFirmwareFail();
            return;
        }
        for (int i = 0; i < firmwareHeaderData.length; i++) {
            firmwareHeaderData[i] = firmwareData[i];
        }

        int tagLength = firmwareData.length;
        int tagNumber = firmwareData[47];
        LogUtils.e("数据长度和tag数", tagLength, tagNumber);

        // tag头的基偏移量
        int indexHeader = 127;
        int tagCutStart;
        int tagCutEnd;
        int framCount = 0;
        // Each pass reads a tag descriptor relative to indexHeader: start address at +10..+13, end
        // at +14..+17 and length at +18..+21, each decoded by getTagU32Position. The first
        // descriptor is based at 127, later ones at the previous tag's end.
        for (int i = 0; i < tagNumber; i++) {
            // Checks that all 12 descriptor bytes, +10 through +21, lie inside the file; one bad
            // tag also clears frames from earlier tags, so the whole update fails rather than
            // sending part of the image.
            if (!isRangeInFirmware((long) indexHeader + 10, 12)) {
                modelList.clear();
                break;
            }
            //取每个band里的字节
            byte[] tagCutStartArr = new byte[]{
                    firmwareData[indexHeader + 10],//tag起始地址
                    firmwareData[indexHeader + 11],
                    firmwareData[indexHeader + 12],
                    firmwareData[indexHeader + 13]
            };
            byte[] tagDataLengthArr = new byte[]{
                    firmwareData[indexHeader + 18],//tag长度
                    firmwareData[indexHeader + 19],
                    firmwareData[indexHeader + 20],
                    firmwareData[indexHeader + 21]
            };
            byte[] tagCutEndArr = new byte[]{
                    firmwareData[indexHeader + 14],//tag结束地址
                    firmwareData[indexHeader + 15],
                    firmwareData[indexHeader + 16],
                    firmwareData[indexHeader + 17]
            };

            // Both addresses are stored one higher than the array offsets used here, hence the
            // minus one; the decoded length below is only logged.
            tagCutStart = getTagU32Position(tagCutStartArr[0], tagCutStartArr[1], tagCutStartArr[2], tagCutStartArr[3]) - 1;//tag起始地址
            tagCutEnd = getTagU32Position(tagCutEndArr[0], tagCutEndArr[1], tagCutEndArr[2], tagCutEndArr[3]) - 1;//tag结束地址
            int dataLength = getTagU32Position(tagDataLengthArr[0], tagDataLengthArr[1], tagDataLengthArr[2], tagDataLengthArr[3]);//tag长度

            LogUtils.e(StringUtils.format("第%s个TAG", i + 1), tagCutStart, tagCutEnd);
            LogUtils.e("dataLength-->" + dataLength, "tagEnd - tagStart-->" + (tagCutEnd - tagCutStart));

            //每个版本命令数据总长度的帧数
            framCount = (tagCutEnd - tagCutStart) / 512;
            if ((tagCutEnd - tagCutStart) % 512 != 0) {
                framCount += 1;
            }
            LogUtils.e("获取tag的数据总长度的帧数=" + framCount);

            // Before copying, checks that offsets 22 to 31 of the block 513 bytes before the tag
            // start, and all framCount*512 bytes from the start, are inside the file. The last
            // frame is a whole 512 bytes, so it can include bytes past tagCutEnd.
            if (framCount > 0 && (!isRangeInFirmware((long) tagCutStart - 1 - 512 + 22, 10)
                    || !isRangeInFirmware(tagCutStart, (long) framCount * 512))) {
                modelList.clear();
                break;
            }

            for (int j = 0; j < framCount; j++) {
                //需要一个字节数组，保存其中数据
                FirmwareFrameModel model = new FirmwareFrameModel();
                //标记该模型属于第几个tag
                model.setTagIndex(i);
                // The tag's send command, reply command and base sector sit in the block that
                // begins 513 bytes before the tag data.
                int tempStart = tagCutStart - 1 - 512;
                //发送
                int tagSendCmd = firmwareData[tempStart + 22] & 0xFF;
                model.setSendCmd(tagSendCmd);
                //返回
                int tagRceiveCmd = firmwareData[tempStart + 23] & 0xFF;
                model.setReplyCmd(tagRceiveCmd);
                //扇区
                int tagSector = getTagU32Position(firmwareData[tempStart + 28], firmwareData[tempStart + 29], firmwareData[tempStart + 30], firmwareData[tempStart + 31]);
                // Consecutive frames target consecutive sectors: a base sector of 10 gives 10, 11
                // and 12 for a three-frame tag.
                tagSector += j;
                model.setSector(tagSector);

                //发送的数据--512个字节
                byte[] tagData = new byte[512];
                for (int k = 0; k < tagData.length; k++) {
                    // Frame j copies file bytes tagCutStart + j*512 through tagCutStart + j*512 +
                    // 511.
                    tagData[k] = firmwareData[j * 512 + tagCutStart + k];
                }
                model.setData(tagData);
                modelList.add(model);
            }
            // 下一个tag头从本tag结束地址开始读取
            indexHeader = tagCutEnd;
        }

        // An empty list results from a zero tag count or a bounds failure. Otherwise the heartbeat
        // writes are stopped before the 0xC4 command goes out.
        if (modelList.size() == 0) {
            if (onFirmwareUpdateListener != null) {
                onFirmwareUpdateListener.installFail();
            }
        } else {
            GBleController.getInstance().stopWirteHeartBleRunnable();
            send0xC4Cmd();
        }

    }

    /**
     * True only when the range [start, start + length) lies within firmwareData; doing the sum in
     * long keeps a large decoded address from overflowing int.
     */
    private boolean isRangeInFirmware(long start, long length) {
        return start >= 0 && start + length <= firmwareData.length;
    }

    /**
     * Masks each byte to 0..255 and hands the four to BleParseUtil.u8tou32 in reverse order,
     * fourth byte first, to form the 32-bit value.
     */
    private int getTagU32Position(byte first, byte second, byte third, byte fourth) {

        return BleParseUtil.u8tou32(
                fourth & 0xFF,
                third & 0xFF,
                second & 0xFF,
                first & 0xFF
        );
    }

    /**
     * 进入boot
     */
    public void enterBootloader() {
        // Unbinds the device, then after 5 s starts a scan and arms checkConnectRunnable 13 s
        // later as a fallback. A scan hit on the saved address stops scanning and binds 3 s later
        // through delayRunnable.
        LogUtils.e("来过");
        GBleController.getInstance().unbindDevice();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("断开、扫描");
                mConnectHandler.postDelayed(checkConnectRunnable, 13000);
                Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
                    @Override
                    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                        LogUtils.e("onLeScan -11--");
                        if (device.getBleAddress().equals(updateBleMacAddress)) {
                            LogUtils.e("onLeScan -22--");
                            if (Ble.getInstance().isScanning()) {
                                Ble.getInstance().stopScan();
                            }
                            upadteBleDevice = device;
                            if (mHandler != null) {
                                mHandler.postDelayed(delayRunnable, 3000);
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * 重连设备
     */
    public void reconnectDevice() {
        // Resets the retry counter so checkReConnectRunnable gets its full run of checks, then
        // binds with false, unlike delayRunnable, which passes true.
        reconnectCount = 0;
        GBleController.getInstance().bindDevice(upadteBleDevice, false);
        mConnectHandler.postDelayed(checkReConnectRunnable, 2000);
    }


    /**
     * 发送0xC4指令
     */
    public void send0xC4Cmd() {
        // The command writers share the first four values and differ in the last; send0x02Cmd adds
        // one more payload value.
        GBleController.getInstance().writeBle(ConverterUtils.getWirteCmdData(new int[]{0xAA,
                0x55,
                0x01,
                0x00,
                0xC4}));
    }


    /**
     * 发送0x00指令
     */
    public void send0x00Cmd() {
        GBleController.getInstance().writeBle(ConverterUtils.getWirteCmdData(new int[]{0xAA,
                0x55,
                0x01,
                0x00,
                (byte) 0x00}));
    }


    /**
     * 发送0x02指令
     */
    public void send0x02Cmd(FirmwareInfoModel firmwareInfoModel) {
        // The model is only logged; the payload is header byte 48 from the most recently parsed
        // file.
        LogUtils.e(GsonUtils.toJson(firmwareInfoModel));
        GBleController.getInstance().writeBle(ConverterUtils.getWirteCmdData(new int[]{0xAA,
                0x55,
                0x02,
                0x00,
                (byte) 0x02,
                firmwareHeaderData[48]
        }));
    }

    /**
     * 重启设备指令
     */
    public void rebootDeviceCmd() {
        GBleController.getInstance().writeBle(ConverterUtils.getWirteCmdData(new int[]{0xAA,
                0x55,
                0x01,
                0x00,
                0xFF}));
    }

    /**
     * 开始发送升级程式
     */
    public void startInstallFirmware() {
        // Reports the frame total, resets the index and queues the first frame on mHandler;
        // modelList and mHandler both come from update().
        if (onFirmwareUpdateListener != null) {
            onFirmwareUpdateListener.startInstall(modelList.size());
        }
        wirteIndex = 0;
        mHandler.sendEmptyMessage(SEND_FIRMWARE_DATA);
    }

    /**
     * 发送升级数据
     */
    public void sendUpadteCmd() {
        // A late message after the last frame sends nothing.
        if (wirteIndex >= modelList.size()) {
            return;
        }
        // Recorded so receiveReplyCmd can recognise this frame's acknowledgement.
        firmwareUpdateSendCmd = modelList.get(wirteIndex).getSendCmd();
        firmwareUpdateReplyCmd = modelList.get(wirteIndex).getReplyCmd();

        LogUtils.e("-----来过---readIndex--" + wirteIndex);
        // 519 bytes: a 7-byte prefix of four fixed values, the send command and two sector bytes
        // from getU8Arr, followed by the 512 data bytes at offsets 7 to 518.
        byte[] writeBytes = new byte[519];
        writeBytes[0] = (byte) 0xAA;
        writeBytes[1] = 0x55;
        writeBytes[2] = 0x03;
        writeBytes[3] = 0x02;

        writeBytes[4] = (byte) modelList.get(wirteIndex).getSendCmd();
        writeBytes[5] = (byte) BleParseUtil.getU8Arr(modelList.get(wirteIndex).getSector())[1];
        writeBytes[6] = (byte) BleParseUtil.getU8Arr(modelList.get(wirteIndex).getSector())[0];
        byte[] tagData = modelList.get(wirteIndex).getData();
        int index = 0;
        for (int i = 0; i < tagData.length; i++) {
            index = i + 7;
            writeBytes[index] = tagData[i];
        }
        GBleController.getInstance().wireteFirmwareFileData(writeBytes);
    }

    /**
     * 收到对应的回复指令后发送下一帧，最后一帧完成后发送重启指令
     */
    public void receiveReplyCmd(List<Integer> byteArr) {
        if (modelList != null && modelList.size() != 0) {
            // The reply's fifth value must equal this frame's reply command; any other reply
            // leaves the index unchanged and sends nothing.
            if (byteArr.get(4) == firmwareUpdateReplyCmd) {
                wirteIndex++;
                if (onFirmwareUpdateListener != null) {
                    // Progress is acknowledged frames over the total as a rounded percentage: 3 of
                    // 12 gives 25.
                    double progress = (double) wirteIndex / (double) modelList.size() * 100;
                    onFirmwareUpdateListener.installProgressRate(wirteIndex, Math.round(progress));
                }
                // After the last acknowledgement, the device gets the reboot command instead of
                // another frame.
                if (wirteIndex == modelList.size()) {
                    rebootDeviceCmd();
                } else {
                    mHandler.sendEmptyMessage(SEND_FIRMWARE_DATA);
                }
            }
        }
    }

    /**
     * 升级失败
     */
    public void installFirmwareFail() {
        if (onFirmwareUpdateListener != null) {
            onFirmwareUpdateListener.installFail();
        }
    }

    /**
     * 升级成功
     */
    public void installFirmwareSuccess() {
        if (onFirmwareUpdateListener != null) {
            onFirmwareUpdateListener.installSuccess();
        }
    }


    public void setOnFirmwareUpdateListener(OnFirmwareUpdateListener onFirmwareUpdateListener) {
        this.onFirmwareUpdateListener = onFirmwareUpdateListener;
    }

    /**
     * 消息轮询机制
     */
    class FirmareHandler extends Handler {
        public FirmareHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_FIRMWARE_DATA) {
                sendUpadteCmd();
            }
        }
    }


    public interface OnFirmwareUpdateListener {

        /**
         * 开始安装
         *
         * @param total 总数
         */
        void startInstall(int total);

        /**
         * 安装中
         *
         * @param index    第几个
         * @param progress 进度
         */
        void installProgressRate(int index, double progress);

        /**
         * 安装成功
         */
        void installSuccess();

        /**
         * 安装失败
         */
        void installFail();

    }

    /**
     * Runs the connection checks on the main looper, separately from mHandler.
     */
    public Handler mConnectHandler = new Handler(Looper.getMainLooper());

    public int reconnectCount = 0;

    /**
     * Polls every 2 s while unconnected. After reconnectDevice the counter climbs from 0 to 4, and
     * the fifth check stops once it exceeds 3. Once connected, it starts fetching preset data.
     */
    private Runnable checkReConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (GBleController.getInstance().isConnectedBleDevice()) {
                GlobalParamsManager.getInstance().startGetPresetData();
            } else {
                if (reconnectCount > 3) {
                    return;
                }
                reconnectCount++;
                mConnectHandler.postDelayed(checkReConnectRunnable, 2000);
            }

        }
    };


    /**
     * Waits in 1 s steps while a scan runs. If connected, it clears every pending callback on
     * mConnectHandler, including checkReConnectRunnable; otherwise it rescans and checks again in
     * 11 s, repeating until a connection appears or release() runs.
     */
    private Runnable checkConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (Ble.getInstance().isScanning()) {
                mConnectHandler.postDelayed(this, 1000);
                return;
            }
            if (GBleController.getInstance().isConnectedBleDevice()) {
                mConnectHandler.removeCallbacksAndMessages(null);
            } else {
                mConnectHandler.postDelayed(checkConnectRunnable, 11000);
                Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
                    @Override
                    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                        if (device.getBleAddress().equals(updateBleMacAddress)) {
                            if (Ble.getInstance().isScanning()) {
                                Ble.getInstance().stopScan();
                            }
                            upadteBleDevice = device;
                            if (mHandler != null) {
                                mHandler.postDelayed(delayRunnable, 1000);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Binds to the device the last matching scan stored, passing true.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("重连设备");
            GBleController.getInstance().bindDevice(upadteBleDevice, true);
        }
    };

    /**
     * Cancels the fallback connection check, then clears and drops mHandler, so the next update()
     * builds a new one.
     */
    public void release() {
        mConnectHandler.removeCallbacks(checkConnectRunnable);
        if (mHandler != null) {
            // mHandler's queue is cleared; the pending connection check on mConnectHandler is cancelled above.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

}
