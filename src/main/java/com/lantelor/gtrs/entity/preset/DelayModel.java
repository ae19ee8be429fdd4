/*
 * Keeps a delay block's settings and packs them through getCmdArr into a 24-slot int array, two
 * slots per field from BleParseUtil.getU8Arr, in the order onOffState, model, level, feedback,
 * time, sub_d. moduleState is not sent itself; it only picks what fills the model pair, and slots
 * 12–23 stay 0.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

// 延时
public class DelayModel {
    /**
     * Gates only the model pair; level, feedback, time and sub_d go into the command either way.
     */
    private boolean moduleState; // 模块开关状态：true开，false关
    private int onOffState; // 开关状态
    private int model; // 延时器模型
    private int level; // 效果音水平
    private int feedback;
    private int time; // 时间
    private int sub_d;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSub_d() {
        return sub_d;
    }

    public void setSub_d(int sub_d) {
        this.sub_d = sub_d;
    }

    /*
      拼接数据命令
     */
    public int[] getCmdArr() {
        int[] cmd_arr = new int[24];
        int[] onOffStateArr = BleParseUtil.getU8Arr(this.getOnOffState());
        cmd_arr[0] = onOffStateArr[0];
        cmd_arr[1] = onOffStateArr[1];

        if (this.isModuleState()) { // 模块开启
            // model 0 becomes 1 while on, so this branch never passes 0 to getU8Arr; model 3 stays
            // 3.
            int[] modelArr = BleParseUtil.getU8Arr(this.getModel() == 0 ? 1 : this.getModel());
            cmd_arr[2] = modelArr[0];
            cmd_arr[3] = modelArr[1];
        } else { // 模块关闭
            // Off writes 0 into slots 2–3 and ignores the stored model, which is not cleared and
            // is sent again once moduleState is true.
            cmd_arr[2] = 0;
            cmd_arr[3] = 0;
        }

        int[] levelArr = BleParseUtil.getU8Arr(this.getLevel());
        cmd_arr[4] = levelArr[0];
        cmd_arr[5] = levelArr[1];

        int[] feedbackArr = BleParseUtil.getU8Arr(this.getFeedback());
        cmd_arr[6] = feedbackArr[0];
        cmd_arr[7] = feedbackArr[1];

        int[] timeArr = BleParseUtil.getU8Arr(this.getTime());
        cmd_arr[8] = timeArr[0];
        cmd_arr[9] = timeArr[1];

        // sub_d fills the last written pair, slots 10–11.
        int[] sub_dArr = BleParseUtil.getU8Arr(this.getSub_d());
        cmd_arr[10] = sub_dArr[0];
        cmd_arr[11] = sub_dArr[1];

        return cmd_arr;
    }
}
