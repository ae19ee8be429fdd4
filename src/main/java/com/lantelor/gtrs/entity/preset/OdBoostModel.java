/*
 * Holds one preset module's mode plus gain, tone and vol, and packs them into a 24-slot command
 * array with the same rules as NgModel and ReverbModel. Each value takes two elements, the mode is
 * replaced by zeros while the module is off, and a mode of 0 is sent as 1 while it is on.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

public class OdBoostModel {
    private int model;
    private int gain;
    private int tone;
    private int vol;
    private int onOffState;//开启或关闭状态
    /**
     * Affects only the mode pair in getCmdArr; onOffState is sent regardless.
     */
    private boolean moduleState;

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

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }


    /**
     * Writes onOffState, mode, gain, tone and vol as consecutive pairs into slots 0 to 9; slots 10
     * to 23 stay 0.
     */
    public int[] getCmdArr() {
        int[] cmdList = new int[24];
        int tempIndex = 0;

        int[] onOffStateArr = BleParseUtil.getU8Arr(getOnOffState());
        cmdList[tempIndex++] = onOffStateArr[0];
        cmdList[tempIndex++] = onOffStateArr[1];

        if(isModuleState()){
            int temModel;
            // Example: enabled with model 0 sends getU8Arr(1); with model 2 sends getU8Arr(2).
            if(getModel() == 0){
                temModel = 1;
            }else{
                temModel = getModel();
            }
            int[] modelArr = BleParseUtil.getU8Arr(temModel);
            cmdList[tempIndex++] = modelArr[0];
            cmdList[tempIndex++] = modelArr[1];
        }else{
            cmdList[tempIndex++] = 0;
            cmdList[tempIndex++] = 0;
        }

        int[] gainArr = BleParseUtil.getU8Arr(getGain());
        cmdList[tempIndex++] = gainArr[0];
        cmdList[tempIndex++] = gainArr[1];

        int[] toneArr = BleParseUtil.getU8Arr(getTone());
        cmdList[tempIndex++] = toneArr[0];
        cmdList[tempIndex++] = toneArr[1];

        int[] volArr = BleParseUtil.getU8Arr(getVol());
        cmdList[tempIndex++] = volArr[0];
        cmdList[tempIndex++] = volArr[1];

        return cmdList;
    }
}
