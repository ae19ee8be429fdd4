/*
 * Holds one preset module's mode, pre_delay, level, decay and tone, and packs them with the on/off
 * state into a 24-slot command array, two elements per value in a fixed order. moduleState decides
 * whether the mode pair carries the mode or zeros.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.util.ble.BleParseUtil;

public class ReverbModel {
    private int model;
    private int pre_delay;
    private int level;
    private int decay;
    private int tone;
    private int onOffState;//开启或关闭状态
    /**
     * When false, getCmdArr sends zeros for the mode pair regardless of model.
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

    public int getPre_delay() {
        return pre_delay;
    }

    public void setPre_delay(int pre_delay) {
        this.pre_delay = pre_delay;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDecay() {
        return decay;
    }

    public void setDecay(int decay) {
        this.decay = decay;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    /**
     * Pairs go in the order onOffState, mode, pre_delay, level, decay, tone into slots 0 to 11,
     * and slots 12 to 23 remain 0. The order decides which slot each value occupies, so inserting
     * a field shifts everything after it.
     */
    public int[] getCmdArr() {
        int[] cmdList = new int[24];
        int tempIndex = 0;

        int[] onOffStateArr = BleParseUtil.getU8Arr(getOnOffState());
        cmdList[tempIndex++] = onOffStateArr[0];
        cmdList[tempIndex++] = onOffStateArr[1];

        if(isModuleState()){
            int temModel;
            // A stored mode of 0 is sent as 1 while enabled, the same substitution NgModel and
            // OdBoostModel make; e.g. model 0 gives getU8Arr(1), model 4 gives getU8Arr(4).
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

        int[] pre_delayArr = BleParseUtil.getU8Arr(getPre_delay());
        cmdList[tempIndex++] = pre_delayArr[0];
        cmdList[tempIndex++] = pre_delayArr[1];

        int[] levelArr = BleParseUtil.getU8Arr(getLevel());
        cmdList[tempIndex++] = levelArr[0];
        cmdList[tempIndex++] = levelArr[1];

        int[] decayArr = BleParseUtil.getU8Arr(getDecay());
        cmdList[tempIndex++] = decayArr[0];
        cmdList[tempIndex++] = decayArr[1];

        int[] toneArr = BleParseUtil.getU8Arr(getTone());
        cmdList[tempIndex++] = toneArr[0];
        cmdList[tempIndex++] = toneArr[1];

        return cmdList;
    }
}
