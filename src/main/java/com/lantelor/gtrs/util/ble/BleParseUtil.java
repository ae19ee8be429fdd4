/*
 * Reassembles the bytes of BLE notifications into frames and turns each verified frame into app
 * data. addDataToCache masks incoming bytes to 0–255 and groups them into per-frame buffers in
 * cacheList. It opens a new buffer at 0xAA once the previous one is complete. splitCacheData then
 * takes buffers from the front, checks length and CRC, and hands each good frame to
 * formatAndParse. formatAndParse switches on the first payload byte and does one of three things:
 * appends a map with a "cmd" key (usually with a "value" entry) to the caller's list, updates
 * GlobalParamsManager and other managers, or posts an EventBus event. Multi-byte fields are read
 * through getValue and u8tou32, and the byte order differs between message types.
 */
package com.lantelor.gtrs.util.ble;

import android.text.TextUtils;
import android.util.Log;

import com.lantelor.gtrs.R;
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
import com.lantelor.gtrs.event.BleDrumSyncEvent;
import com.lantelor.gtrs.event.BleGirStateEvent;
import com.lantelor.gtrs.event.BleGnrStateEvent;
import com.lantelor.gtrs.event.BleWirelessEvent;
import com.lantelor.gtrs.manager.FirmwareUpdateManager;
import com.lantelor.gtrs.manager.FstDataManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GirManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.GnrManager;
import com.lantelor.gtrs.manager.ResetManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared parser: cacheList persists between calls, so the bytes of one frame that arrive
 * across several notifications are joined before parsing.
 */
public class BleParseUtil {
    public List<Integer> inputBuffer = new ArrayList<>();
    /**
     * Candidate frame buffers in arrival order; only the last one receives new bytes, and
     * splitCacheData consumes from index 0. A new buffer is opened only when the list is empty or
     * the last buffer holds exactly the number of bytes its length field declares.
     */
    List<List<Integer>> cacheList = new ArrayList<>();

    /**
     * Created lazily by getInstance.
     */
    public static BleParseUtil instance;

    /**
     * Gates the debug() log calls; it is set to true here, so every dispatch label is logged.
     */
    boolean isDebug = true;

    /**
     * Creates the instance on the first call; synchronized so that two threads calling at once get
     * the same object.
     */
    public static synchronized BleParseUtil getInstance() {
        if (instance == null) {
            instance = new BleParseUtil();
        }

        return instance;
    }

    /**
     * Appends one BLE notification to the frame buffers, then drains every complete frame through
     * splitCacheData into rcmList. A frame starts with 0xAA and expects 0x55 next. Bytes 2 (low)
     * and 3 (high) carry the payload length, and two CRC bytes end the frame, so its full size is
     * length + 6. For example, length bytes 03 00 give a 9-byte frame: AA 55 03 00, a command
     * byte, two data bytes and two CRC bytes.
     */
    public void addDataToCache(byte[] bytes, List<Map> rcmList) {

        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so the mask turns 0xAA (-86) into 170 and keeps every value
            // in 0–255 for the comparisons below.
            int b = bytes[i] & 0xff;

            // 0xAA opens a new buffer only when the last buffer is exactly full by its length
            // field; inside an incomplete frame, 0xAA is ordinary payload or CRC data.
            if (b == 0xAA) {
                if (cacheList.size() > 0) {
                    List<Integer> cacheBuffer = cacheList.get(cacheList.size() - 1);

                    // At least four bytes are needed before the length field can be read. Example:
                    // the buffer AA 55 02 00 x y r r has size 8 = 2 + 6, so the next 0xAA starts a
                    // new frame.
                    if (cacheBuffer.size() >= 4 && cacheBuffer.size() == getValue(cacheBuffer.get(2), cacheBuffer.get(3)) + 6) {
                        List<Integer> newBuffer = new ArrayList<>();
                        cacheList.add(newBuffer);
                    }
                } else {
                    // With no buffers yet, the first 0xAA always starts one; bytes that arrive
                    // before any 0xAA fail the size check below and are dropped.
                    List<Integer> newBuffer = new ArrayList<>();
                    cacheList.add(newBuffer);
                }
            }

            if (cacheList.size() != 0) {
                List<Integer> ret = cacheList.get(cacheList.size() - 1);
                // A buffer holding only 0xAA must be followed by 0x55 to count as a header.
                // Otherwise the lone 0xAA is moved back into the previous buffer as data, and the
                // current byte follows it there.
                if (ret.size() == 1 && (b != 0x55)) {

                    List<Integer> nList = new ArrayList<>();
                    nList.addAll(ret);
                    cacheList.remove(cacheList.size() - 1);

                    // With no previous buffer to take the stray 0xAA, both it and the current byte
                    // are discarded.
                    if (cacheList.isEmpty()) {
                        continue;
                    }
                    cacheList.get(cacheList.size() - 1).addAll(nList);
                }

                // Every kept byte goes to the newest buffer, whether or not that buffer was just
                // opened.
                cacheList.get(cacheList.size() - 1).add(b);

            }
        }

        // Parsing runs only after the whole notification is buffered, so a frame completed by this
        // chunk is handled in the same call.
        splitCacheData(rcmList);
    }

    /**
     * Recursively consumes buffers from the front of cacheList. Malformed or short buffers are
     * dropped when a later buffer exists, and a complete frame with matching CRC is removed and
     * parsed. Processing stops once the front buffer is incomplete or unverified and nothing
     * follows it. Each successful step recurses, so one call can parse several frames.
     */
    public void splitCacheData(List<Map> rcmList) {
        // More than 5 × 1024 = 5120 bytes in the front buffer makes the device be unbound through
        // GBleController; cacheList itself is not cleared here.
        if (cacheList.size() > 0 && cacheList.get(0).size() > 1024 * 5) {
            GBleController.getInstance().unbindDevice();
            return;
        }
        if (cacheList.isEmpty()) {
            return;
        }
        // Works on a copy, so recursion steps that change cacheList.get(0) do not alter the frame
        // being checked.
        List<Integer> ret = new ArrayList<>(cacheList.get(0));

        // Seven bytes is the smallest frame: four header bytes, one command byte and two CRC
        // bytes. A shorter front buffer is discarded only when another buffer is waiting; on its
        // own it may still grow.
        if (ret.size() < 7) {
            if (cacheList.size() > 1) {
                cacheList.remove(0);
                splitCacheData(rcmList);
            }
            return;
        }
        // The length bytes are little-endian: 0x10, 0x01 give 0x0110 = 272, so a 278-byte frame is
        // expected.
        int length = getValue(ret.get(2), ret.get(3)) + 6;
        // A size mismatch while another buffer follows is handled by taking the first byte of the
        // next buffer (the 0xAA that opened it) as part of this frame. That byte is appended here
        // and the check repeats with one more byte.
        if (ret.size() != length) {
            if (cacheList.size() > 1) {
                int nb = cacheList.get(1).get(0);

                // A buffer holding only its opening 0xAA can only be the last one, since a new
                // buffer opens only after a full one, so removing the last entry removes it.
                if (cacheList.get(1).size() == 1) {
                    cacheList.remove(cacheList.size() - 1);
                }

                cacheList.get(0).add(nb);
                splitCacheData(rcmList);
                return;
            } else {
                // Alone and incomplete, the front buffer waits for more bytes from the next
                // notification.
                return;
            }


        }

        //计算cr值
        int[] crArr = ConverterUtils.getCrcArr(ret);
        // The computed CRC values and the two trailing frame bytes are compared as their
        // comma-separated decimal text, so each element must match on its own.
        StringBuilder str1 = new StringBuilder();
        for (int i = 0; i < crArr.length; i++) {
            str1.append(crArr[i]).append(',');
        }
        StringBuilder str2 = new StringBuilder();
        List<Integer> crcList = ret.subList(ret.size() - 2, ret.size());
        for (int i = 0; i < crcList.size(); i++) {
            str2.append(crcList.get(i)).append(',');
        }

        if (str1.toString().equals(str2.toString())) {

            // Frames whose command byte is 0xbb are not logged; all others are.
            if (ret.get(4) != 0xbb) {
                Log.e("gtrs", "新数据: " + ret.toString() + "  (长度：" + ret.size() + ")");
            }

            // The frame leaves the cache before parsing, so the recursion that follows starts at
            // the next buffer.
            cacheList.remove(0);
            try {
                // A payload shorter than a formatter expects throws IndexOutOfBoundsException from
                // get or subList. The frame is logged and dropped, and the remaining buffers are
                // still processed.
                formatAndParse(ret, rcmList);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.e(ret);
            }
            splitCacheData(rcmList);
        } else {

            // On a CRC mismatch the frame is thrown away only if another buffer follows. Otherwise
            // it stays at the front and is dropped once the next buffer arrives.
            if (cacheList.size() > 1) {
                LogUtils.e(cacheList.get(0));
                LogUtils.e(cacheList.get(0).size());
                cacheList.remove(0);
                splitCacheData(rcmList);
            }
            return;
        }

    }


    /**
     * Dispatches one verified frame by its first payload byte. cmdArr is a view from byte 4 up to,
     * but not including, the two CRC bytes, so cmdArr.get(0) is the command and most formatters
     * skip it with subList(1, ...). Results for the caller are appended to rim. GIR/GNR lists,
     * wireless settings, backup and firmware update state go to the managers or to EventBus
     * instead.
     */
    private void formatAndParse(List<Integer> arr, List<Map> rim) {
        // Called once for each verified frame, whatever its command.
        GlobalParamsManager.getInstance().loadAllDataCmdCount();
        List<Integer> cmdArr = arr.subList(4, arr.size() - 2);
        //获取命令
        int cmd = cmdArr.get(0);


        // Command labels are written partly in decimal and partly in hex: 0xBE is 190, 0xC0–0xC4
        // are 192–196, 0xbb is 187 and 0xca is 202. Several commands, such as 144, 148–150 and
        // 153, are only logged and produce no result.
        switch (cmd) {
            case 144: {
                debug("TC文件传输");
                break;
            }
            case 145: {
                debug("应答ACK ---");
                // Command 145 yields an ackAnswer map holding a gear index and a frame number.
                rim.add(formatAckAnswerMap(cmdArr));
                break;
            }
            case 146: {
                debug("gir数据");
                // GIR and GNR data frames (146, 154) pass the payload without its command byte to
                // their managers, while 147 and 155 only tell the managers to send their next
                // chunk.
                GirManager.getInstance().receiveGir(cmdArr.subList(1, cmdArr.size()));
                break;
            }
            case 147: {
                debug("下位机通知发送下一帧gir");
                GirManager.getInstance().nextSendGir();
                break;
            }
            case 154: {
                debug("gnr数据");
                GnrManager.getInstance().receiveGnr(cmdArr.subList(1, cmdArr.size()));
                break;
            }
            case 155: {
                debug("下位机通知发送下一帧gnr");
                GnrManager.getInstance().nextSendGnr();
                break;
            }
            case 157: {
                // Command 157 only shows a localized toast.
                ToastUtils.showShort(StringUtils.getString(R.string.trySuccess));
                break;
            }
            case 148: {
                debug("APP发送请求MCU所有数据");
                break;
            }
            case 149: {
                debug("MCU发送所有数据到APP");
                break;
            }
            case 150: {
                debug("请求单个preset数据");
                break;
            }
            case 151: {
                debug("发送单个preset数据");
                // Commands 151 and 161 share the preset layout and differ only in the cmd string
                // stored in the map.
                rim.add(formatSinglePresetMap("singlePresetData", cmdArr));
                break;
            }
            case 152: {
                debug("APP发送preset序号切换preset");
                rim.add(formatSwitchPresetSeriaNumberMap(cmdArr));
                break;
            }
            case 153: {
                debug("APP发送保存preset");
                break;
            }

            case 160: {
                debug("APP发送效果链到MCU");
                break;
            }
            case 161: {
                debug("当前PRESET数据");
                rim.add(formatSinglePresetMap("currentPresetData", cmdArr));
                break;
            }
            case 162: {
                debug("请求IR数据");
                break;
            }
            case 163: {
                debug("删除IR数据");
                break;
            }
            case 164: {
                break;
            }
            case 165: {
                debug("请求TC数据");
                break;
            }
            case 166: {
                debug("删除TC数据");
                break;
            }

            case 167: {
                break;
            }
            case 168: {
                debug("GiR标识位");

                // The flags are stored first, then the event tells listeners to reread
                // GlobalParamsManager; the event is posted even when formatGirFlag ignores a frame
                // of the wrong size.
                formatGirFlag(cmdArr);
                EventBus.getDefault().post(new BleGirStateEvent());
                break;
            }
            case 169: {
                debug("GiR名称");
                // formatGirName posts its own BleGirStateEvent, and only when the list is
                // replaced.
                formatGirName(cmdArr);

                break;
            }
            case 170: {
                debug("发送TC标志");
                rim.add(formatTcSignMap(cmdArr));
                break;
            }
            case 171: {
                debug("发送TC名称");
                rim.add(formatTcNameMap(cmdArr));

                break;
            }
            case 172: {
                debug("请求IR状态");
                break;
            }
            case 173: {
                debug("GNR标识位");
                formatGnrFlag(cmdArr);
                EventBus.getDefault().post(new BleGnrStateEvent());
                break;
            }
            case 174: {
                debug("GNR名称");
                formatGnrName(cmdArr);

                break;
            }

            case 176: {
                debug("全局参数 -- " + arr);

                rim.add(formatGlobalParamsMap(cmdArr));
                break;
            }
            case 177: {
                debug("GITAR参数");
                rim.add(formatGuitarParamsMap(cmdArr));
                break;
            }
            case 178: {
                debug("恢复出厂");
                // Posts BleCmdMsgEvent with code 111; no map is added to rim.
                EventBus.getDefault().post(new BleCmdMsgEvent(111));
                break;
            }
            case 179: {
                debug("修改蓝牙");
                break;
            }
            case 180: {
                debug("修改蓝牙名称成功");
                break;
            }
            case 181: {
                debug("握手标识");
                rim.add(formatHandshakeMap(cmdArr));
                break;
            }
            case 208: {
                debug("踏板连接");
                rim.add(formatPedalConnectionMap(cmdArr));
                break;
            }
            case 211: {
                debug("硬件匹配踏板(按键1-8功能)）");
                rim.add(formatHardwareMatchPedalMap(cmdArr));
                break;
            }
            case 183: {
                debug("通道音量控制");
                rim.add(formatMixerVolumeMap(cmdArr));
                break;
            }
            case 182: {
                debug("吉他对应挡位BYPASS状态");
                rim.add(formatBypassMap(cmdArr));
                break;
            }
            case 184: {
                debug("tuner数据");
                rim.add(formatTunerMap(cmdArr));
                break;
            }
            case 185: {
                break;
            }
            case 186: {
                debug("鼓机参数");
                rim.add(formatDrumMachineParamsMap(cmdArr));
                break;
            }
            case 189: {
                debug("鼓机节奏灯控制");
                rim.add(formatDrumMachineLightMap(cmdArr));
                break;
            }
            case 128: {
                debug("OD/BOOST模块");
                rim.add(formatOdModuleMap(cmdArr));
                break;
            }
            case 129: {
                debug("NG模块");
                rim.add(formatNgModuleMap(cmdArr));
                break;
            }
            case 130: {
                debug("AMP模块");
                rim.add(formatAmpModuleMap(cmdArr));
                break;
            }
            case 131: {
                debug("CAB模块");
                rim.add(formatCabModuleMap(cmdArr));
                break;
            }
            case 132: {
                debug("MOD模块");
                rim.add(formatModModuleMap(cmdArr));
                break;
            }
            case 133: {
                debug("Delay模块");
                rim.add(formatDelayModuleMap(cmdArr));
                break;
            }
            case 134: {
                debug("Reverb模块");
                rim.add(formatReverbMapModuleMap(cmdArr));
                break;
            }
            case 137: {
                debug("Eq模块");
                rim.add(formatEqMapModuleMap(cmdArr));
                break;

            }
            case 138: {
                debug("GNR名称  单个");
                formatSimpleGnrName(cmdArr);
                break;
            }
            case 139: {
                debug("GiR名称  单个");
                formatSimpleGirName(cmdArr);
                break;
            }
            case 135: {
                debug("IR的EQ模块");
                rim.add(formatIrEqModuleMap(cmdArr));
                break;
            }
            case 210: {
                debug("虚拟踏板");
                rim.add(formatVirtualPedalMap(cmdArr));
                break;
            }
            case 213: {
                debug("踏板灯");
                rim.add(formatPedalLightMap(cmdArr));
                break;
            }
            case 209:
            case 214: {
                break;
            }

            case 215: {
                debug("looper数据");
                rim.add(formatLooperMap(cmdArr));
                break;
            }
            case 228: {
                // Only a value of exactly 1 marks wireless as open; any other value marks it
                // closed.
                if (cmdArr.get(1) == 1) {
                    GlobalParamsManager.getInstance().isWirelessOpen = true;
                } else {
                    GlobalParamsManager.getInstance().isWirelessOpen = false;
                }
                // The channel is the raw byte after the state byte. It is stored before the event
                // is posted, so listeners reading GlobalParamsManager see both fields updated.
                int channel = cmdArr.get(2);
                GlobalParamsManager.getInstance().wirelessChannel = channel;
                EventBus.getDefault().post(new BleWirelessEvent(GlobalParamsManager.getInstance().isWirelessOpen, channel));
                break;

            }
            case 199: {
                debug("无线踏板踩钉状态");
                rim.add(formatFstModeMap(cmdArr));
                break;
            }
            case 218: {
                debug("激活信息");
                rim.add(formatActiveMap(cmdArr));
                break;
            }

            case 0x03: {
                debug("0x03--擦除命令回复");
                // Command 0x03 carries no fields; the reply is signalled by a map with only a cmd
                // key.
                Map<String, Object> map = new HashMap<>();
                map.put("cmd", "eraseCmdReply");
                rim.add(map);
                break;
            }
            case 0xBE: {
                debug("usb输出模式");
                rim.add(formatUsbMap(cmdArr));
                break;
            }
            case 0xC0: {
                debug("所有参数传输导出（快不带应答）");
                break;
            }
            case 0xC1: {
                debug("上位机请求所有数据导出");
                break;
            }
            case 0xC2: {
                debug("所有参数传输导入（速度慢带应答）");
                break;
            }
            case 0xC3: {
                break;
            }
            case 0xc4: {
                debug("固件升级跳转）");
                break;
            }
            case 0xd4: {
                debug("按键触发事件");
                break;
            }
            case 0xbb: {
                // Power frames add a map holding a level and a tag.
                rim.add(formatPowerMap(cmdArr));
                break;
            }
            case 0xbc: {
                debug("无线踏板进入配对模式");
                break;
            }
            case 0xf1: {
                debug("A模式固件版本信息");
                rim.add(formatAModeFirmwareInfoMap(cmdArr));
                break;
            }
            case 0xc9: {
                // Posts the two bytes after the command directly, without building a map.
                EventBus.getDefault().post(new BleDrumSyncEvent(cmdArr.get(1), cmdArr.get(2)));
                break;
            }
            case 0x01: {
                debug("B模式固件版本信息");
                rim.add(formatBModeFirmwareInfoMap(cmdArr));
                break;
            }

            case 0xde: {
                debug("接收下位机接收备份信息响应");
                // Makes ResetManager send the backup; nothing is added to rim.
                ResetManager.getInstance().sendBackup();
                break;
            }
            case 0xdd: {
                debug("接收下位机备份信息");
                rim.add(formatBackupMap(cmdArr));
                break;
            }
            case 0xca: {
                // The payload is copied into a new ArrayList, so FstDataManager does not keep a
                // view of the frame; 202 equals 0xca, the command itself.
                List<Integer> cmdList = cmdArr.subList(1, cmdArr.size());

                FstDataManager.getInstance().refreshData(new ArrayList<>(cmdList), 202);

                debug("无线踏板进入鼓风格切换模式" + cmdList.toString());
                break;
            }
            case 0xcc: {
                debug("下位机激活并且切换成功");
                // Starts preset loading through GlobalParamsManager.
                GlobalParamsManager.getInstance().startGetPresetData();
                break;
            }
            default: {
                // Unknown commands go to the firmware-update handler with the full frame, header
                // and CRC included, not the payload view.
                FirmwareUpdateManager.getInstance().receiveReplyCmd(arr);
                break;
            }
        }
    }

    /**
     * Payload after the command byte: bytes 0–31 are the device name text, 32–38 the app version
     * and 39–40 the mode, so at least 41 bytes must follow the command.
     */
    private Map<String, Object> formatAModeFirmwareInfoMap(List<Integer> cmdArr) {
        List<Integer> deviceArr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        FirmwareInfoModel model = new FirmwareInfoModel();

        model.setDeviceName(ConverterUtils.intArrToString(deviceArr.subList(0, 32)));
        model.setAppVersion(ConverterUtils.intArrToString(deviceArr.subList(32, 39)));
        model.setMode(ConverterUtils.intArrToString(deviceArr.subList(39, 41)));

        valueMap.put("model", model);

        map.put("cmd", "aModeFirmWareInfo");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Bytes 0–31 are the name, followed by three 7-byte text fields at 32, 39 and 46 and the mode
     * at 53–54, so at least 55 bytes must follow the command.
     */
    private Map<String, Object> formatBModeFirmwareInfoMap(List<Integer> cmdArr) {
        List<Integer> deviceArr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        FirmwareInfoModel model = new FirmwareInfoModel();

        model.setDeviceName(ConverterUtils.intArrToString(deviceArr.subList(0, 32)));
        model.setAppVersion(ConverterUtils.intArrToString(deviceArr.subList(32, 39)));
        model.setAppVersion(ConverterUtils.intArrToString(deviceArr.subList(39, 46)));
        model.setAppVersion(ConverterUtils.intArrToString(deviceArr.subList(46, 53)));
        model.setMode(ConverterUtils.intArrToString(deviceArr.subList(53, 55)));

        valueMap.put("model", model);

        map.put("cmd", "bModeFirmWareInfo");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Reads the single state byte that follows the command.
     */
    private Map<String, Object> formatDrumMachineLightMap(List<Integer> cmdArr) {
        List<Integer> deviceArr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        DrumMachineLightModel model = new DrumMachineLightModel();
        model.setLightState(deviceArr.get(0));

        valueMap.put("model", model);

        map.put("cmd", "drumMachineLight");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Module frames carry 16-bit values high byte first, the reverse of the preset blocks:
     * getValue(arr.get(1), arr.get(0)) with arr[0] = 0x01 and arr[1] = 0x2C gives 300. The first
     * pair is the module type; six pairs, twelve bytes in all, are read here.
     */
    private Map<String, Object> formatModModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        ModModel model = new ModModel();

        int moduleState = getValue(arr.get(1), arr.get(0));
        // moduleState and model come from the same number: 0 means off with model 0, while 3 means
        // on with model 3.
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int rate = getValue(arr.get(3), arr.get(2));
        model.setRate(rate);
        int mix = getValue(arr.get(5), arr.get(4));
        model.setMix(mix);
        int feedback = getValue(arr.get(7), arr.get(6));
        model.setFeedback(feedback);
        int depth = getValue(arr.get(9), arr.get(8));
        model.setDepth(depth);
        int pitch = getValue(arr.get(11), arr.get(10));
        model.setPitch(pitch);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetModModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Delay frames read four big-endian pairs (type, level, feedback, time); onOffState is fixed
     * at 0 rather than read from the frame.
     */
    private Map<String, Object> formatDelayModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        DelayModel model = new DelayModel();

        model.setOnOffState(0);
        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int level = getValue(arr.get(3), arr.get(2));
        model.setLevel(level);
        int feedback = getValue(arr.get(5), arr.get(4));
        model.setFeedback(feedback);
        int time = getValue(arr.get(7), arr.get(6));
        model.setTime(time);


        valueMap.put("model", model);

        map.put("cmd", "currentPresetDelayModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Reverb frames read five big-endian pairs: type, pre-delay, level, decay and tone.
     */
    private Map<String, Object> formatReverbMapModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        ReverbModel model = new ReverbModel();

        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int pre_delay = getValue(arr.get(3), arr.get(2));
        model.setPre_delay(pre_delay);
        int level = getValue(arr.get(5), arr.get(4));
        model.setLevel(level);
        int decay = getValue(arr.get(7), arr.get(6));
        model.setDecay(decay);
        int tone = getValue(arr.get(9), arr.get(8));
        model.setTone(tone);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetReverbModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * EQ frames turn every big-endian byte pair after the command into one value, with a 0 entry
     * in front: the bytes 00 05 01 00 give [0, 5, 256]. An odd number of bytes makes the last
     * get(i + 1) throw, which splitCacheData catches.
     */
    private Map<String, Object> formatEqMapModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        EqModel model = new EqModel();

        List<Integer> cmd = new ArrayList<>();
        cmd.add(0);

        for (int i = 0; i < arr.size(); i += 2) {
            int eq = getValue(arr.get(i + 1), arr.get(i));
            cmd.add(eq);
        }

        model.setCmd(cmd);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetEqModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * OD/boost frames read four big-endian pairs: type, gain, tone and volume.
     */
    private Map<String, Object> formatOdModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        OdBoostModel model = new OdBoostModel();

        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int gain = getValue(arr.get(3), arr.get(2));
        model.setGain(gain);
        int tone = getValue(arr.get(5), arr.get(4));
        model.setTone(tone);
        int vol = getValue(arr.get(7), arr.get(6));
        model.setVol(vol);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetOdModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * AMP frames read seven big-endian pairs, fourteen bytes in all.
     */
    private Map<String, Object> formatAmpModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        AmpModel model = new AmpModel();
        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int gain = getValue(arr.get(3), arr.get(2));
        model.setGain(gain);
        int bass = getValue(arr.get(5), arr.get(4));
        model.setBass(bass);
        int mid = getValue(arr.get(7), arr.get(6));
        model.setMid(mid);
        int treble = getValue(arr.get(9), arr.get(8));
        model.setTreble(treble);
        int presence = getValue(arr.get(11), arr.get(10));
        model.setPresence(presence);
        int mst = getValue(arr.get(13), arr.get(12));
        model.setMst(mst);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetAmpModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * NG frames read five big-endian pairs; the second and third fill setThreshould and setThres
     * separately.
     */
    private Map<String, Object> formatNgModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        NgModel model = new NgModel();
        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int threshould = getValue(arr.get(3), arr.get(2));
        model.setThreshould(threshould);
        int thres = getValue(arr.get(5), arr.get(4));
        model.setThres(thres);
        int ratio = getValue(arr.get(7), arr.get(6));
        model.setRatio(ratio);
        int level = getValue(arr.get(9), arr.get(8));
        model.setLevel(level);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetNgModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * CAB frames read five big-endian pairs with onOffState fixed at 0.
     */
    private Map<String, Object> formatCabModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        CabModel model = new CabModel();

        model.setOnOffState(0);
        int moduleState = getValue(arr.get(1), arr.get(0));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int tube = getValue(arr.get(3), arr.get(2));
        model.setTube(tube);
        int center = getValue(arr.get(5), arr.get(4));
        model.setCenter(center);
        int distance = getValue(arr.get(7), arr.get(6));
        model.setDistance(distance);
        int mic = getValue(arr.get(9), arr.get(8));
        model.setMic(mic);

        valueMap.put("model", model);

        map.put("cmd", "currentPresetCabModule");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Five single bytes, one per gear, in gear order.
     */
    private Map<String, Object> formatBypassMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        ToneBypassStateModel model = new ToneBypassStateModel();

        model.setFirstGearBypass(arr.get(0));
        model.setSecondGearBypass(arr.get(1));
        model.setThirdGearBypass(arr.get(2));
        model.setFourthGearBypass(arr.get(3));
        model.setFifthGearBypass(arr.get(4));

        valueMap.put("model", model);

        map.put("cmd", "bypassState");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Only the byte after the command is kept, as the preset number.
     */
    private Map<String, Object> formatSwitchPresetSeriaNumberMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();


        valueMap.put("number", arr.get(0));

        map.put("cmd", "switchPresetSeriaNumber");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Two bytes: the bank number, then the button index.
     */
    private Map<String, Object> formatVirtualPedalMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        VirtualPedalModel model = new VirtualPedalModel();

        model.setBankSerialNumber(arr.get(0));
        model.setBtnIndex(arr.get(1));

        valueMap.put("model", model);

        map.put("cmd", "virtualPedal");
        map.put("value", valueMap);
        return map;
    }


    private Map<String, Object> formatPedalLightMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());


        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();
        PedalLightModel model = new PedalLightModel();
        // The light bytes are not in pedal order: pedal 1 takes byte 3, pedal 2 byte 0, pedal 3
        // byte 2 and pedal 4 byte 1, while byte 4 is the digital tube state.
        model.setFirstPedalLightSwitch(arr.get(3));
        model.setSecondPedalLightSwitch(arr.get(0));
        model.setThirdPedalLightSwitch(arr.get(2));
        model.setFourthPedalLightSwitch(arr.get(1));
        model.setDigitalTubeState(arr.get(4));

        valueMap.put("model", model);

        map.put("cmd", "pedalLight");
        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatAckAnswerMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        ToneAckAnswerModel model = new ToneAckAnswerModel();
        model.setGearIndex(arr.get(0));
        model.setFrameNumber(arr.get(1));
        valueMap.put("model", model);

        map.put("cmd", "ackAnswer");

        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatTunerMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();
        TunerModel model = new TunerModel();
        // Frequency is low byte first, unlike the module frames: 0xB8, 0x01 give 0x01B8 = 440.
        // Bytes 2–10 map one to one onto the other tuner fields, so eleven bytes must follow the
        // command.
        int hz = getValue(arr.get(0), arr.get(1));

        model.setHz(hz);
        model.setStatus(arr.get(2));
        model.setCent(arr.get(3));
        model.setTone(arr.get(4));
        model.setTunerSwitch(arr.get(5));
        model.setToneLed(arr.get(6));
        model.setHalfLed(arr.get(7));
        model.setCentLed(arr.get(8));
        model.setLedSpeed(arr.get(9));
        model.setIsTunering(arr.get(10));

        valueMap.put("tuner", model);

        map.put("cmd", "tunerData");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Layout after the command byte: byte 0 is the preset index and bytes 1–20 the name. Seven
     * 24-byte blocks follow from byte 21: OD 21–44, AMP 45–68, CAB 69–92, NG 93–116, MOD 117–140,
     * delay 141–164 and reverb 165–188. Bytes 189–196 hold the module order and 197–240 the EQ. At
     * least 241 bytes must follow the command, or subList throws.
     */
    public Map<String, Object> formatSinglePresetMap(String str, List<Integer> arr) {
        // Reassigning arr drops the command byte, so all indexes below are relative to the
        // payload.
        arr = arr.subList(1, arr.size());
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> dataMap = new HashMap<>();
        PresetItemModel model = new PresetItemModel();

        model.setPresetIndex(arr.get(0));
        model.setName(ConverterUtils.intArrToString(arr.subList(1, 20 + 1)));
        model.setOd(parseOdBoostData(arr.subList(21, 21 + 24)));
        model.setAmp(parseAmpData(arr.subList(21 + 24, 21 + 24 * 2)));
        model.setCab(parseCabData(arr.subList(21 + 24 * 2, 21 + 24 * 3)));
        model.setNg(parseNgData(arr.subList(21 + 24 * 3, 21 + 24 * 4)));
        model.setMod(parseModData(arr.subList(21 + 24 * 4, 21 + 24 * 5)));
        model.setDelay(parseDelayData(arr.subList(21 + 24 * 5, 21 + 24 * 6)));
        model.setReverb(parseReverbData(arr.subList(21 + 24 * 6, 21 + 24 * 7)));
        // 21 + 24 × 7 = 189, so the eight order bytes are 189–196.
        List<Integer> moduleArr = arr.subList(21 + 24 * 7, 21 + 24 * 7 + 8);
        model.preseModuleOrderStr(moduleArr);
        //eq
        int eqStartIndex = 21 + 24 * 7 + 8;
        // eqStartIndex is 197, and the 44 EQ bytes become 22 values.
        model.setEq(parseEqData(arr.subList(eqStartIndex, eqStartIndex + 44)));

        dataMap.put("preset", model);
        map.put("cmd", str);
        map.put("value", dataMap);
        return map;
    }

    /**
     * Builds the same PresetItemModel as formatSinglePresetMap, without the surrounding map; arr
     * must still start with the command byte, which is skipped.
     */
    public PresetItemModel getDownloadPresetModel(List<Integer> arr) {
        arr = arr.subList(1, arr.size());
        PresetItemModel model = new PresetItemModel();

        model.setPresetIndex(arr.get(0));
        model.setName(ConverterUtils.intArrToString(arr.subList(1, 20 + 1)));
        model.setOd(parseOdBoostData(arr.subList(21, 21 + 24)));
        model.setAmp(parseAmpData(arr.subList(21 + 24, 21 + 24 * 2)));
        model.setCab(parseCabData(arr.subList(21 + 24 * 2, 21 + 24 * 3)));
        model.setNg(parseNgData(arr.subList(21 + 24 * 3, 21 + 24 * 4)));
        model.setMod(parseModData(arr.subList(21 + 24 * 4, 21 + 24 * 5)));
        model.setDelay(parseDelayData(arr.subList(21 + 24 * 5, 21 + 24 * 6)));
        model.setReverb(parseReverbData(arr.subList(21 + 24 * 6, 21 + 24 * 7)));
        List<Integer> moduleArr = arr.subList(21 + 24 * 7, 21 + 24 * 7 + 8);
        model.preseModuleOrderStr(moduleArr);
        //eq
        int eqStartIndex = 21 + 24 * 7 + 8;
        model.setEq(parseEqData(arr.subList(eqStartIndex, eqStartIndex + 44)));

        return model;
    }

    /**
     * Preset blocks store values low byte first, so getValue(arr.get(0), arr.get(1)) reads the
     * bytes 0x2C, 0x01 as 300. Each 24-byte block begins with the on/off state and the module
     * type; OD uses 10 of its bytes, and the rest are not read.
     */
    private OdBoostModel parseOdBoostData(List<Integer> arr) {
        OdBoostModel model = new OdBoostModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int gain = getValue(arr.get(4), arr.get(5));
        model.setGain(gain);
        int tone = getValue(arr.get(6), arr.get(7));
        model.setTone(tone);
        int vol = getValue(arr.get(8), arr.get(9));
        model.setVol(vol);

        return model;
    }

    /**
     * AMP uses bytes 0–15 of its block: on/off, type and six parameters.
     */
    private AmpModel parseAmpData(List<Integer> arr) {
        AmpModel model = new AmpModel();

        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);
        int gain = getValue(arr.get(4), arr.get(5));
        model.setGain(gain);
        int bass = getValue(arr.get(6), arr.get(7));
        model.setBass(bass);
        int mid = getValue(arr.get(8), arr.get(9));
        model.setMid(mid);
        int treble = getValue(arr.get(10), arr.get(11));
        model.setTreble(treble);
        int presence = getValue(arr.get(12), arr.get(13));
        model.setPresence(presence);
        int mst = getValue(arr.get(14), arr.get(15));
        model.setMst(mst);

        return model;
    }

    /**
     * CAB uses bytes 0–11 of its block: on/off, type and four parameters.
     */
    private CabModel parseCabData(List<Integer> arr) {
        CabModel model = new CabModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);

        model.setTube(getValue(arr.get(4), arr.get(5)));
        model.setCenter(getValue(arr.get(6), arr.get(7)));
        model.setDistance(getValue(arr.get(8), arr.get(9)));
        model.setMic(getValue(arr.get(10), arr.get(11)));
        return model;
    }

    /**
     * NG uses bytes 0–11 of its block, like CAB.
     */
    private NgModel parseNgData(List<Integer> arr) {
        NgModel model = new NgModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);

        model.setThreshould(getValue(arr.get(4), arr.get(5)));
        model.setThres(getValue(arr.get(6), arr.get(7)));
        model.setRatio(getValue(arr.get(8), arr.get(9)));
        model.setLevel(getValue(arr.get(10), arr.get(11)));
        return model;
    }

    /**
     * MOD uses bytes 0–13 of its block: on/off, type and five parameters.
     */
    private ModModel parseModData(List<Integer> arr) {
        ModModel model = new ModModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);

        model.setRate(getValue(arr.get(4), arr.get(5)));
        model.setMix(getValue(arr.get(6), arr.get(7)));
        model.setFeedback(getValue(arr.get(8), arr.get(9)));
        model.setDepth(getValue(arr.get(10), arr.get(11)));
        model.setPitch(getValue(arr.get(12), arr.get(13)));
        return model;
    }

    /**
     * The preset delay block has a fourth parameter at bytes 10–11 that the delay module frame
     * does not carry.
     */
    private DelayModel parseDelayData(List<Integer> arr) {
        DelayModel model = new DelayModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);

        model.setLevel(getValue(arr.get(4), arr.get(5)));
        model.setFeedback(getValue(arr.get(6), arr.get(7)));
        model.setTime(getValue(arr.get(8), arr.get(9)));
        model.setSub_d(getValue(arr.get(10), arr.get(11)));
        return model;
    }

    /**
     * Reverb uses bytes 0–11 of its block.
     */
    private ReverbModel parseReverbData(List<Integer> arr) {
        ReverbModel model = new ReverbModel();
        model.setOnOffState(getValue(arr.get(0), arr.get(1)));
        int moduleState = getValue(arr.get(2), arr.get(3));
        model.setModuleState(moduleState == 0 ? false : true);
        model.setModel(moduleState);

        model.setPre_delay(getValue(arr.get(4), arr.get(5)));
        model.setLevel(getValue(arr.get(6), arr.get(7)));
        model.setDecay(getValue(arr.get(8), arr.get(9)));
        model.setTone(getValue(arr.get(10), arr.get(11)));
        return model;
    }

    /**
     * Unlike the EQ module frame, preset EQ values are low byte first and have no leading 0 entry.
     */
    private EqModel parseEqData(List<Integer> arr) {
        EqModel model = new EqModel();

        List<Integer> cmd = new ArrayList<>();

        for (int i = 0; i < arr.size(); i += 2) {
            int eq = getValue(arr.get(i), arr.get(i + 1));
            cmd.add(eq);
        }

        model.setCmd(cmd);

        return model;
    }

    /**
     * Byte 3 is skipped; the tempo pair at bytes 4–5 is low byte first, so 0x78, 0x00 gives 120,
     * and the volume is the single byte 6.
     */
    private Map<String, Object> formatDrumMachineParamsMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        DrumMachineModel model = new DrumMachineModel();
        model.setDmSwitch(arr.get(0));
        model.setMode(arr.get(1));
        model.setStyle(arr.get(2));
        model.setBmp(getValue(arr.get(4), arr.get(5)));
        model.setVol(arr.get(6));

        LogUtils.e("鼓机参数", arr, GsonUtils.toJson(model));
        valueMap.put("model", model);

        map.put("cmd", "drumMachineParams");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Byte 0 is the gear, followed by six big-endian pairs starting at byte 1, so thirteen bytes
     * must follow the command.
     */
    private Map<String, Object> formatIrEqModuleMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        IRModuleGearModel model = new IRModuleGearModel();
        model.setGear(arr.get(0));
        model.setModel(getValue(arr.get(2), arr.get(1)));
        model.setTreable(getValue(arr.get(4), arr.get(3)));
        model.setMid(getValue(arr.get(6), arr.get(5)));
        model.setMid_shift(getValue(arr.get(8), arr.get(7)));
        model.setBass(getValue(arr.get(10), arr.get(9)));
        model.setLevel(getValue(arr.get(12), arr.get(11)));

        valueMap.put("ir", model);

        map.put("cmd", "irEqModule");
        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatIrSignMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("tag", arr.get(0));
        map.put("cmd", "irSign");
        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatIrNameMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("tag", arr.get(0));
        map.put("cmd", "irName");
        map.put("value", valueMap);
        return map;
    }

    /**
     * The payload holds five 20-byte text fields, each meant to read as a decimal integer, so 100
     * bytes are needed. The subList calls run before the try, so a short payload throws to
     * splitCacheData instead of reaching the fallback.
     */
    private Map<String, Object> formatTcNameMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        TCNameModel model;

        String index_1 = ConverterUtils.intArrToString(arr.subList(0, 20));
        String index_2 = ConverterUtils.intArrToString(arr.subList(20, 40));
        String index_3 = ConverterUtils.intArrToString(arr.subList(40, 60));
        String index_4 = ConverterUtils.intArrToString(arr.subList(60, 80));
        String index_5 = ConverterUtils.intArrToString(arr.subList(80, 100));

        try {
            model = new TCNameModel(Integer.valueOf(index_1),
                    Integer.valueOf(index_2),
                    Integer.valueOf(index_3),
                    Integer.valueOf(index_4),
                    Integer.valueOf(index_5));
        } catch (Exception e) {
            // If any one of the five texts fails to parse, all five become 0, not just the one
            // that failed.
            model = new TCNameModel(0, 0, 0, 0, 0);
        }

        valueMap.put("model", model);
        map.put("cmd", "tcName");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Five raw bytes, one per slot, under the keys index_1 to index_5.
     */
    private Map<String, Object> formatTcSignMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("index_1", arr.get(0));
        valueMap.put("index_2", arr.get(1));
        valueMap.put("index_3", arr.get(2));
        valueMap.put("index_4", arr.get(3));
        valueMap.put("index_5", arr.get(4));

        map.put("cmd", "tcSign");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Only the first byte after the command is kept, under the key tag.
     */
    private Map<String, Object> formatHandshakeMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("tag", arr.get(0));
        map.put("cmd", "handshake");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Byte 0 is the bypass state and byte 1 the model index; they are stored as an
     * IRModuleStateModel under irState.
     */
    private Map<String, Object> formatGuitarParamsMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        IRModuleStateModel model = new IRModuleStateModel();
        model.setBypass(arr.get(0));
        model.setModelIndex(arr.get(1));

        valueMap.put("irState", model);
        map.put("cmd", "guitarParams");
        map.put("value", valueMap);
        return map;
    }

    /**
     * Sixteen single-byte settings in fixed order; a payload shorter than 16 bytes after the
     * command throws before the map is returned.
     */
    private Map<String, Object> formatGlobalParamsMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        GlobalParamsModel model = new GlobalParamsModel();
        model.setInput_gain(arr.get(0));
        model.setBass(arr.get(1));
        model.setMiddle(arr.get(2));
        model.setHigh(arr.get(3));
        model.setResonate(arr.get(4));
        model.setOutput_mode(arr.get(5));
        model.setTune_hz(arr.get(6));
        model.setTune_state(arr.get(7));
        model.setTune_sw(arr.get(8));
        model.setCab_sw(arr.get(9));
        model.setGlobal_bypass_state(arr.get(10));
        model.setPower_saving_mode_time(arr.get(11));
        model.setButton_mode_control(arr.get(12));
        model.setOutput_device_switch(arr.get(13));
        model.setInvalid_value_1(arr.get(14));
        model.setInvalid_value_2(arr.get(15));


        valueMap.put("model", model);
        map.put("cmd", "globalParams");
        map.put("value", valueMap);
        return map;
    }

    /**
     * The byte order is guitar, BLE, OTG, total, so the setters are not called in index order.
     */
    private Map<String, Object> formatMixerVolumeMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        MixerModel model = new MixerModel();
        model.setBle_vol(arr.get(1));
        model.setOtg_vol(arr.get(2));
        model.setGuitar_vol(arr.get(0));
        model.setTotal_vol(arr.get(3));

        valueMap.put("mixer", model);

        map.put("cmd", "mixerVolume");
        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatPedalConnectionMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("state", arr.get(0));
        map.put("cmd", "pedalConnectionState");
        map.put("value", valueMap);
        return map;
    }

    private Map<String, Object> formatHardwareMatchPedalMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("btn_1", arr.get(0));
        valueMap.put("btn_2", arr.get(1));
        valueMap.put("btn_3", arr.get(2));
        valueMap.put("btn_4", arr.get(3));

        map.put("cmd", "hardwareMatchPedal");
        map.put("value", valueMap);
        return map;
    }


    /**
     * Both values are stored as decimal strings, for example 87 becomes "87", not as Integer.
     */
    private Map<String, Object> formatPowerMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        valueMap.put("level", String.valueOf(arr.get(0)));
        valueMap.put("tag", String.valueOf(arr.get(1)));

        map.put("cmd", "power");
        map.put("value", valueMap);
        return map;
    }

    /**
     * 下位机上报looper状态指令
     */
    private Map<String, Object> formatLooperMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> valueMap = new HashMap<>();

        LooperModel n = new LooperModel();
        // Tick count and total time are 32-bit values, most significant byte first: the bytes 00
        // 00 01 2C give 300.
        n.setCountTick(u8tou32(arr.get(0), arr.get(1), arr.get(2), arr.get(3)));
        n.setTotalTime(u8tou32(arr.get(4), arr.get(5), arr.get(6), arr.get(7)));
        n.setSignalStrength(arr.get(8));
        n.setFlag(arr.get(9));
        n.setMode(arr.get(10));
        n.setRestart(arr.get(11));
        n.setLooperVol(arr.get(12));
        // Byte 13 is not read; startCount is true only when byte 14 equals 1.
        n.setStartCount(arr.get(14) == 1);

        valueMap.put("looper", n);
        map.put("cmd", "looperData");
        map.put("value", valueMap);
        return map;
    }


    /**
     * Reads exactly 30 bytes after the command, returning an empty string when all 30 are 255.
     * Otherwise each byte becomes a char and is kept unless it is blank after trim, which drops
     * spaces and control characters. For example, 0x41, 0x20, 0x42 followed by 27 zero bytes gives
     * "AB".
     */
    private Map<String, Object> formatActiveMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();
        StringBuilder str = new StringBuilder();
        boolean flag = false;
        for (int i = 0; i < 30; i++) {
            int arrInt = arr.get(i);

            if (arrInt != 255) {
                flag = true;


            }
            char c = (char) arrInt;
            String s = String.valueOf(c);
            if (!TextUtils.isEmpty(s.trim())) {
                str.append((char) arrInt);
            }
        }

        map.put("cmd", "activeData");
        map.put("value", flag ? str.toString() : "");
        return map;
    }

    /**
     * The payload is copied, so the stored list does not depend on the frame list it came from.
     */
    private Map<String, Object> formatUsbMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();

        map.put("cmd", "usbData");
        map.put("value", new ArrayList<Integer>(arr));
        return map;
    }

    /**
     * Passes the raw payload on as a copied list for the caller to interpret.
     */
    private Map<String, Object> formatFstModeMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        Map<String, Object> map = new HashMap<>();

        map.put("cmd", "fstModeData");
        map.put("value", new ArrayList<Integer>(arr));
        return map;
    }

    /**
     * The backup payload is likewise copied whole, without the command byte.
     */
    private Map<String, Object> formatBackupMap(List<Integer> cmdArr) {
        List<Integer> arr = cmdArr.subList(1, cmdArr.size());

        List<Integer> valueList = new ArrayList<>(arr);

        Map<String, Object> map = new HashMap<>();

        map.put("cmd", "backupData");
        map.put("value", valueList);
        return map;
    }


    /**
     * Accepts exactly 50 flag bytes after the command; any other count leaves the stored flags
     * unchanged. The list is cleared and refilled in place, so every reference to gnrFlags sees
     * the new values.
     */
    private void formatGnrFlag(List<Integer> arr) {
        List<Integer> gnrFlags = arr.subList(1, arr.size());

        if (gnrFlags.size() != 50) return;

        GlobalParamsManager.getInstance().gnrFlags.clear();
        GlobalParamsManager.getInstance().gnrFlags.addAll(gnrFlags);
    }

    /**
     * Splits the payload into 50-byte names and replaces gnrNames only when exactly 50 names
     * result. 2500 bytes give 50 names. 2549 bytes also give 50, since a partial trailing chunk is
     * ignored. 2499 bytes give 49, and the frame is ignored.
     */
    private void formatGnrName(List<Integer> arr) {
        List<Integer> gnrNamesList = arr.subList(1, arr.size());

        List<String> gnrNames = new ArrayList<>();
        // 每个名称占50个字节

        int startIndex = 0;
        while (startIndex + 50 <= gnrNamesList.size()) {
            int tempIndex = startIndex + 50;
            String name = ConverterUtils.intArrToString(gnrNamesList.subList(startIndex, tempIndex));
            gnrNames.add(name);
            startIndex = tempIndex;
        }

        if (gnrNames.size() != 50) return;

        GlobalParamsManager.getInstance().gnrNames.clear();
        GlobalParamsManager.getInstance().gnrNames.addAll(gnrNames);

        EventBus.getDefault().post(new BleGnrStateEvent());
    }

    /**
     * Updates one name in place: byte 0 is the index, and the name runs from byte 1 up to, but not
     * including, the last byte. The index must already exist in gnrNames, so a full name list has
     * to arrive first. For the payload [3, a, b, c], entry 3 takes the text converted from a and
     * b.
     */
    private void formatSimpleGnrName(List<Integer> arr) {
        List<Integer> list = arr.subList(1, arr.size());

        // At least two bytes are needed so that the name slice below has a valid range; with
        // exactly two, it is empty.
        if (list.size() < 2) return;

        int index = list.get(0);
        if (index < 0 || index >= GlobalParamsManager.getInstance().gnrNames.size()) return;

        List<Integer> valueList = list.subList(1, list.size() - 1);
        String gnrName = ConverterUtils.intArrToString(valueList);

        GlobalParamsManager.getInstance().gnrNames.set(index, gnrName);
        EventBus.getDefault().post(new BleGnrStateEvent());
    }

    /**
     * Same rules as formatSimpleGnrName, but for girNames and BleGirStateEvent.
     */
    private void formatSimpleGirName(List<Integer> arr) {
        List<Integer> list = arr.subList(1, arr.size());

        if (list.size() < 2) return;

        int index = list.get(0);
        if (index < 0 || index >= GlobalParamsManager.getInstance().girNames.size()) return;

        List<Integer> valueList = list.subList(1, list.size() - 1);
        String girName = ConverterUtils.intArrToString(valueList);

        GlobalParamsManager.getInstance().girNames.set(index, girName);
        EventBus.getDefault().post(new BleGirStateEvent());
    }


    /**
     * Same 50-byte rule as formatGnrFlag, stored into girFlags.
     */
    private void formatGirFlag(List<Integer> arr) {
        List<Integer> gnrFlags = arr.subList(1, arr.size());

        if (gnrFlags.size() != 50) return;

        GlobalParamsManager.getInstance().girFlags.clear();
        GlobalParamsManager.getInstance().girFlags.addAll(gnrFlags);
    }

    /**
     * Same 50 × 50 byte rule as formatGnrName, filling girNames.
     */
    private void formatGirName(List<Integer> arr) {
        List<Integer> gnrNamesList = arr.subList(1, arr.size());

        List<String> girNames = new ArrayList<>();
        // 每个名称占50个字节

        int startIndex = 0;
        while (startIndex + 50 <= gnrNamesList.size()) {
            int tempIndex = startIndex + 50;
            String name = ConverterUtils.intArrToString(gnrNamesList.subList(startIndex, tempIndex));
            girNames.add(name);
            startIndex = tempIndex;
        }

        if (girNames.size() != 50) return;

        GlobalParamsManager.getInstance().girNames.clear();
        GlobalParamsManager.getInstance().girNames.addAll(girNames);

        EventBus.getDefault().post(new BleGirStateEvent());
    }

    private void debug(String str) {
        if (isDebug == true) {
            LogUtils.e("debug: str-->" + str);
        }
    }

    /**
     * Clears the reassembly buffer cacheList, so no partial frame outlives its connection.
     */
    public void cleanBuffer() {
        cacheList.clear();
    }


    /**
     * Splits the low 16 bits of val into [low byte, high byte], the inverse of getValue: 300 gives
     * [0x2C, 0x01]. Higher bits are discarded, so 65836 (0x1012C) also gives [0x2C, 0x01].
     */
    public static int[] getU8Arr(int val) {

        int b1 = val & 0xffff;

        int[] arr = new int[2];

        arr[0] = b1 & 0xff;
        // b1 is at most 0xFFFF, so the shift alone yields the high byte.
        arr[1] = b1 >> 8;

        return arr;
    }

    /**
     * Combines two bytes into an unsigned 16-bit value. Only highByte is masked, so lowByte must
     * already be in 0–255, or its upper bits end up in the result. getValue(0x2C, 0x01) = 0x012C =
     * 300.
     */
    public static int getValue(int lowByte, int highByte) {
        int value = ((highByte & 0xff) << 8) | lowByte;
        return value;
    }

    /**
     * u32
     */
    public static int u8tou32(int a, int b, int c, int d) {
        // Big-endian join of four bytes: (0, 0, 1, 0x2C) gives 300. The inputs are not masked and
        // int is signed, so a value of 128 or more in a gives a negative result.
        return (a << 24) | ((((b << 16) | (c << 8)) | d));
    }
}
