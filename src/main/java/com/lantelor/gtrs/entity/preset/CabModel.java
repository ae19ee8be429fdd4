/*
 * Keeps a cab simulation block's settings and packs them through getCmdArr into a 24-slot int
 * array, two slots per field from BleParseUtil.getU8Arr, in the order onOffState, model, tube,
 * center, distance, mic. moduleState is never written itself; it only picks what fills the model
 * pair. Slots 12 to 23 stay 0.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

// 仿真
public class CabModel {
    /**
     * Only gates slots 2–3 in getCmdArr; onOffState goes into slots 0–1 whichever way this is set.
     */
    private boolean moduleState; // 模块开关状态：true开，false关
    private int onOffState;
    private int model; // 箱体模型
    private int tube;
    private int center;
    private int distance; // 距离
    private int mic; // 话筒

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

    public int getTube() {
        return tube;
    }

    public void setTube(int tube) {
        this.tube = tube;
    }

    public int getCenter() {
        return center;
    }

    public void setCenter(int center) {
        this.center = center;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMic() {
        return mic;
    }

    public void setMic(int mic) {
        this.mic = mic;
    }

    /*
      拼接数据命令
     */
    public int[] getCmdArr() {
        // Each call builds a new array, so a caller may edit it without changing this model.
        int[] cmd_arr = new int[24];
        int[] onOffStateArr = BleParseUtil.getU8Arr(this.getOnOffState());
        cmd_arr[0] = onOffStateArr[0];
        cmd_arr[1] = onOffStateArr[1];

        if (this.isModuleState()) { // 模块开启
            // With the module on, model 0 is replaced by 1 before conversion, e.g. a fresh
            // CabModel after setModuleState(true) sends getU8Arr(1) in slots 2–3.
            int[] modelArr = BleParseUtil.getU8Arr(this.getModel() == 0 ? 1 : this.getModel());
            cmd_arr[2] = modelArr[0];
            cmd_arr[3] = modelArr[1];
        } else { // 模块关闭
            // With the module off the model pair is 0 no matter the stored model.
            cmd_arr[2] = 0;
            cmd_arr[3] = 0;
        }

        int[] tubeArr = BleParseUtil.getU8Arr(this.getTube());
        cmd_arr[4] = tubeArr[0];
        cmd_arr[5] = tubeArr[1];

        int[] centerArr = BleParseUtil.getU8Arr(this.getCenter());
        cmd_arr[6] = centerArr[0];
        cmd_arr[7] = centerArr[1];

        int[] distanceArr = BleParseUtil.getU8Arr(this.getDistance());
        cmd_arr[8] = distanceArr[0];
        cmd_arr[9] = distanceArr[1];

        int[] micArr = BleParseUtil.getU8Arr(this.getMic());
        cmd_arr[10] = micArr[0];
        cmd_arr[11] = micArr[1];

        return cmd_arr;
    }

}
