/*
 * Stores sixteen global device settings as plain int fields, each with a getter and setter that
 * copy the value in or out unchanged. There is no constructor logic, so every field reads 0 until
 * set, and no setter checks ranges, so negative or out-of-range values are kept as given. The
 * fields are independent: setting one never changes another, and no order of calls is needed.
 */
package com.lantelor.gtrs.entity.global;

/*
 全局参数模块
 */
public class GlobalParamsModel {


    /**
     * The two invalid_value fields are kept and exposed like the rest; nothing in this class reads
     * them or links them to other fields.
     */
    private int invalid_value_1; // 无效值
    private int invalid_value_2; // 无效值

    /**
     * input_gain and the bass, middle and high trio are separate ints; this class keeps no shared
     * scale or limit for them.
     */
    private int input_gain; // 输入增益
    private int bass; // eq - bass
    private int middle; // eq - middle
    private int high; // eq - high

    private int resonate; // 共振

    private int output_mode; // 输出模式

    /**
     * The three tune fields are written one at a time; setTune_sw does not alter tune_state or
     * tune_hz, so keeping them consistent is left to callers.
     */
    private int tune_hz; // 调音 hz
    private int tune_state; // 调音 状态
    private int tune_sw; // 调音 开关

    private int cab_sw; // 仿真模块 开关状态

    private int global_bypass_state; // 全局旁路状态

    /**
     * Held as a bare int; no unit conversion happens in this class.
     */
    private int power_saving_mode_time; // 节能模式时间

    private int button_mode_control; // 按钮模式控制

    private int output_device_switch; // 输出设备切换

    public int getInput_gain() {
        return input_gain;
    }

    public void setInput_gain(int input_gain) {
        this.input_gain = input_gain;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getMiddle() {
        return middle;
    }

    public void setMiddle(int middle) {
        this.middle = middle;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getResonate() {
        return resonate;
    }

    public void setResonate(int resonate) {
        this.resonate = resonate;
    }

    public int getOutput_mode() {
        return output_mode;
    }

    public void setOutput_mode(int output_mode) {
        this.output_mode = output_mode;
    }

    public int getTune_hz() {
        return tune_hz;
    }

    public void setTune_hz(int tune_hz) {
        this.tune_hz = tune_hz;
    }

    public int getTune_state() {
        return tune_state;
    }

    public void setTune_state(int tune_state) {
        this.tune_state = tune_state;
    }

    public int getTune_sw() {
        return tune_sw;
    }

    public void setTune_sw(int tune_sw) {
        this.tune_sw = tune_sw;
    }

    public int getCab_sw() {
        return cab_sw;
    }

    public void setCab_sw(int cab_sw) {
        this.cab_sw = cab_sw;
    }

    public int getGlobal_bypass_state() {
        return global_bypass_state;
    }

    public void setGlobal_bypass_state(int global_bypass_state) {
        this.global_bypass_state = global_bypass_state;
    }

    public int getPower_saving_mode_time() {
        return power_saving_mode_time;
    }

    public void setPower_saving_mode_time(int power_saving_mode_time) {
        this.power_saving_mode_time = power_saving_mode_time;
    }

    public int getButton_mode_control() {
        return button_mode_control;
    }

    public void setButton_mode_control(int button_mode_control) {
        this.button_mode_control = button_mode_control;
    }

    public int getOutput_device_switch() {
        return output_device_switch;
    }

    public void setOutput_device_switch(int output_device_switch) {
        this.output_device_switch = output_device_switch;
    }

    /**
     * The accessors for the two invalid_value fields come last but work like the others.
     */
    public int getInvalid_value_1() {
        return invalid_value_1;
    }

    public void setInvalid_value_1(int invalid_value_1) {
        this.invalid_value_1 = invalid_value_1;
    }

    public int getInvalid_value_2() {
        return invalid_value_2;
    }

    public void setInvalid_value_2(int invalid_value_2) {
        this.invalid_value_2 = invalid_value_2;
    }
}
