/*
 * Imports a tone file from assets into a device gear over Bluetooth. setToneFile parses
 * comma-separated floats from the asset into the shared bytes buffer. transmissionTcFile then
 * sends frames 0 to 3 with 512 bytes each, frame 4 with the last 4 bytes and frame 5 with the
 * name, and an index past 5 ends the import. The heartbeat is stopped at the start and restarted
 * on completion or failure, while a loading dialog covers the transfer. gearIndex and tcName live
 * in fields, so every frame uses the values from the latest setToneFile call.
 */
package com.lantelor.gtrs.manager;

import android.app.Activity;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.ResourceUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.util.common.Float2ByteUtils;

import java.util.Arrays;

public class SetToneFileManager {
    private LoadingDialog loadingDialog;
    /**
     * 513 floats of 4 bytes each: 2048 bytes go in frames 0 to 3, and the last 4 go in frame 4.
     * The array is reused across imports and cleared before each one.
     */
    private byte[] bytes = new byte[512 * 4+4];
    private int gearIndex;
    private String tcName;
    private static SetToneFileManager instance;

    public static synchronized SetToneFileManager getInstance() {
        if (instance == null) {
            instance = new SetToneFileManager();
        }
        return instance;
    }

    //设置插件
    public void setToneFile(Activity activity, int currentIndex, int index, String tcName, String fileName) {
        GBleController.getInstance().stopWirteHeartBleRunnable();//停止心跳
        showLoadingDialog(activity);
        gearIndex = currentIndex;
        this.tcName = tcName;
        String toneString = ResourceUtils.readAssets2String(fileName).trim();
        // A file is accepted if it contains the marker or ends with "},". Only the text between
        // the first marker and the next "}," is used, so a file ending in "}," with no marker
        // fails the length check below.
        if (toneString.contains("------------------------------/") || toneString.endsWith("},")) {
            if (toneString.split("------------------------------/").length < 2) {
                wirteFail();
                return;
            }
            String toneStr = toneString.split("------------------------------/")[1].substring(0, toneString.split("------------------------------/")[1].indexOf("},"));
            // Line breaks are removed so values split across lines still parse. Each value is
            // trimmed before Float.parseFloat, which throws on any token that is not a number.
            toneStr = toneStr.replaceAll("\r\n", "");
            toneStr = toneStr.replaceAll("\n", "");
            String[] tc = toneStr.split(",");
            LogUtils.e(tc.length);
            Arrays.fill(bytes, (byte) 0);
            for (int i = 0; i < tc.length; i++) {
                LogUtils.e(i);
                // More than 513 values would run past the end of bytes. Fewer values leave the
                // remaining bytes as zero.
                byte[] item = Float2ByteUtils.float2byte(Float.parseFloat(tc[i].trim()));
                bytes[i * 4] = item[0];
                bytes[i * 4 + 1] = item[1];
                bytes[i * 4 + 2] = item[2];
                bytes[i * 4 + 3] = item[3];
            }
            // Starts at the given frame with status false, so index is sent unchanged.
            transmissionTcFile(index, false);
        } else {
            wirteFail();
        }
    }

    /**
     * 插件写入
     */
    public void transmissionTcFile(int index, boolean status) {
        LogUtils.e(index, status);
        // status true moves on to the next frame, so index 2 with true sends frame 3, which holds
        // bytes 1536 to 2047.
        if (status)
            index = index + 1;
        // Seven leading bytes come before the data: two fixed bytes, a two-byte length from
        // BleParseUtil, a fixed command byte, the gear and the frame index.
        byte[] buffer = new byte[519];//插件数据分5包（0-3为512长度的数据包 4为4长度的剩余参数包）
        buffer[0] = -86;
        buffer[1] = 85;
        //协议长度=数据长度+3
        buffer[2] = (byte) BleParseUtil.getU8Arr(515)[0];
        buffer[3] = (byte) BleParseUtil.getU8Arr(515)[1];
        buffer[4] = -112;
        buffer[5] = (byte) gearIndex;
        buffer[6] = (byte) index;

        if (index < 4) {
            for (int i = 0; i < 512; i++) {
                buffer[7 + i] = bytes[index * 512 + i];
            }
            GBleController.getInstance().wirteToneFileData(buffer);
        } else if (index == 4) {
            lastFrame(index);
        } else if(index>5){
            dismissLoadingDialog();
            GBleController.getInstance().setIrBypassState(GlobalParamsManager.getInstance().currentToneBypassStateModel);
            GBleController.getInstance().startWirteHeartBleRunnable();
        }else {
            transmissionTcFileName(index);//插件名
        }
    }

    private void lastFrame(int frameIndex) {
        LogUtils.e(frameIndex);
        byte[] buffer = new byte[11];
        buffer[0] = -86;
        buffer[1] = 85;
        // Length 7 is the 4 data bytes plus 3, the same rule the 512-byte frames follow.
        buffer[2] = 7;
        buffer[3] = 0;
        buffer[4] = -112;
        buffer[5] = (byte) gearIndex;
        buffer[6] = (byte) frameIndex ;
        // Bytes 2048 to 2051 hold the 513th float, the one that does not fit in the four full
        // frames.
        buffer[7] = bytes[2048];
        buffer[8] = bytes[2049];
        buffer[9] = bytes[2050];
        buffer[10] = bytes[2051];
        GBleController.getInstance().wirteToneFileData(buffer);

    }

    /**
     * 插件名称写入
     */
    private void transmissionTcFileName(int index) {
        LogUtils.e(index);
        int len = 23;//协议长度
        // 27 bytes: the 7 leading bytes, then 20 name bytes starting at offset 7.
        byte[] buffer = new byte[len + 4];
        buffer[0] = -86;
        buffer[1] = 85;
        buffer[2] = (byte) len;
        buffer[3] = 0;
        buffer[4] = -112;
        buffer[5] = (byte) gearIndex;//当前档位
        buffer[6] = (byte) index;//插件分包索引
        int[] tl = ConverterUtils.getStringToIntArr(20, tcName);//插件名称   20名称长度
        for (int i = 0; i < tl.length; i++) {
            buffer[7 + i] = (byte) tl[i];
        }
        GBleController.getInstance().wirteToneFileData(buffer);
    }

    /**
     * 插件写入失败
     */
    public void wirteFail() {
        // setToneFile calls this when the file text has the wrong shape, ending the import without
        // sending any frame.
        dismissLoadingDialog();
        GBleController.getInstance().startWirteHeartBleRunnable();
    }


    /**
     * 隐藏loading
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The field is cleared only when the dialog was showing, so a dialog that was created
            // but not shown keeps its reference.
            loadingDialog = null;
        }
    }

    /**
     * 显示loading
     */
    public void showLoadingDialog(Activity activity) {
        // With a null or finishing activity, no dialog is created and loadingDialog keeps its
        // previous value.
        if (activity != null && !activity.isFinishing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setLoadingTitle(StringUtils.getString(R.string.tone_importing));
            loadingDialog.show();
        }
    }
}
