/*
 * Keeps an amp block's settings and packs them into a 24-slot int command through getCmdArr. Each
 * int field goes through BleParseUtil.getU8Arr and fills one pair of slots in a fixed order:
 * onOffState, model, gain, bass, mid, treble, presence, mst. moduleState is never written itself;
 * it only decides what fills the model pair. Each call builds a new array, so callers may change
 * it freely.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

public class AmpModel {
    /**
     * Differs from onOffState: only this flag decides the model slots in getCmdArr, while
     * onOffState is always sent in slots 0–1.
     */
    private boolean moduleState; // 模块开关状态：true开，false关
    private int onOffState; // 开关状态
    private int model; // 放大器模型
    private int gain; // 增益
    private int bass; // 低
    private int mid; // 中
    private int treble; // 高
    private int presence; // 临场感
    private int mst; // Master 主音量

    public boolean isModuleState() {
        return moduleState;
    }

    public void setModuleState(boolean moduleState) {
        this.moduleState = moduleState;
    }

    public int getOnOffState() {
        return onOffState;
    }

    public void setOnOffState(int onOffState) {
        this.onOffState = onOffState;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getTreble() {
        return treble;
    }

    public void setTreble(int treble) {
        this.treble = treble;
    }

    public int getPresence() {
        return presence;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public int getMst() {
        return mst;
    }

    public void setMst(int mst) {
        this.mst = mst;
    }

    /*
      拼接数据命令
     */
    public int[] getCmdArr() {
        // Slots 16–23 are never written and stay at Java's default 0.
        int[] cmd_arr = new int[24];
        // Only the first two entries of each getU8Arr result are copied, so every field takes
        // exactly one pair of slots.
        int[] onOffStateArr = BleParseUtil.getU8Arr(this.getOnOffState());
        cmd_arr[0] = onOffStateArr[0];
        cmd_arr[1] = onOffStateArr[1];

        if (this.isModuleState()) { // 模块开启
            // A stored model of 0 is sent as 1 while the module is on; model 7 goes through as 7.
            int[] modelArr = BleParseUtil.getU8Arr(this.getModel() == 0 ? 1 : this.getModel());
            cmd_arr[2] = modelArr[0];
            cmd_arr[3] = modelArr[1];
        } else { // 模块关闭
            // Off forces the model pair to 0 whatever model holds, but gain and the remaining
            // fields are still written below.
            cmd_arr[2] = 0;
            cmd_arr[3] = 0;
        }

        int[] gainArr = BleParseUtil.getU8Arr(this.getGain());
        cmd_arr[4] = gainArr[0];
        cmd_arr[5] = gainArr[1];

        int[] bassArr = BleParseUtil.getU8Arr(this.getBass());
        cmd_arr[6] = bassArr[0];
        cmd_arr[7] = bassArr[1];

        int[] midArr = BleParseUtil.getU8Arr(this.getMid());
        cmd_arr[8] = midArr[0];
        cmd_arr[9] = midArr[1];

        int[] trebleArr = BleParseUtil.getU8Arr(this.getTreble());
        cmd_arr[10] = trebleArr[0];
        cmd_arr[11] = trebleArr[1];

        int[] presenceArr = BleParseUtil.getU8Arr(this.getPresence());
        cmd_arr[12] = presenceArr[0];
        cmd_arr[13] = presenceArr[1];

        int[] mstArr = BleParseUtil.getU8Arr(this.getMst());
        cmd_arr[14] = mstArr[0];
        cmd_arr[15] = mstArr[1];

        return cmd_arr;
    }
}
