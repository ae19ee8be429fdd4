/*
 * Drives preset backup and restore over Bluetooth through GBleController, keeping the transferred
 * values in infoData and the progress in currentIndex. A restore begins with startWriter and steps
 * forward with sendBackup. A backup begins with startReceive and collects each packet through
 * saveBackup. Both step methods do nothing unless enterPage is true, and each reports its step to
 * the registered IBackupCallBack on the UI thread.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.interfaces.IBackupCallBack;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设备份与恢复管理类
 */
public class ResetManager {

    private static ResetManager _instance;

    /**
     * These fields are public and, since there is one singleton, shared across the whole process.
     */
    public int currentIndex = 0;
    public List<Integer> infoData = new ArrayList<>();
    public boolean enterPage = false;

    private ResetManager() {

    }

    private IBackupCallBack callBack;

    public void setCallBack(IBackupCallBack callBack) {
        this.callBack = callBack;
    }


    public static ResetManager getInstance() {
        if (_instance == null) {
            synchronized (ResetManager.class) {
                if (_instance == null) {
                    _instance = new ResetManager();
                }
            }
        }
        return _instance;
    }


    /**
     * 开始写入
     *
     * @param backupList
     */
    public void startWriter(List<Integer> backupList) {
        currentIndex = 0;
        infoData.clear();
        // Copies the values, so later changes to backupList do not affect infoData.
        infoData.addAll(backupList);
        GBleController.getInstance().resetGuitarPreset();
    }


    /**
     * 开始接收
     */
    public void startReceive() {
        currentIndex = 0;
        infoData.clear();
        GBleController.getInstance().startToBackup();
    }

    /**
     * 继续写入
     */
    public void sendBackup() {
        if (!enterPage) {
            return;
        }
        if (callBack != null) {
            ThreadUtils.runOnUiThread(() -> callBack.onRestoreSuccess());
        }
        // Each accepted call advances currentIndex by one before requesting the next reset.
        currentIndex++;
        GBleController.getInstance().resetGuitarPreset();
    }


    /**
     * 继续接收
     *
     * @param datas
     */
    public void saveBackup(List<Integer> datas) {
        if (!enterPage) {
            return;
        }
        //第一个是当前的序号
        currentIndex = datas.get(0);
        List<Integer> list = datas.subList(1, datas.size());
        this.infoData.addAll(list);
        if (callBack != null) {
            ThreadUtils.runOnUiThread(() -> callBack.onBackupSuccess());
        }
        GBleController.getInstance().nextBackup();
    }


    /**
     * 获取数组
     *
     * @return
     */
    public byte[] getDataBytes() {
        int num = infoData.size();
        byte[] bytes = new byte[num];
        for (int i = 0; i < num; i++) {
            int value = infoData.get(i);
            // Keeps only the low 8 bits, so 200 becomes -56 and 256 becomes 0.
            bytes[i] = (byte) value;
        }
        return bytes;
    }


}
