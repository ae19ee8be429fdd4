/*
 * Holds one preset module's mode number and four values, and turns them either into a 24-slot
 * command array or into the list of adjustable arcs for the current mode. getCmdArr writes every
 * field as two elements in a fixed order. getCurrentModelArcList picks labels for the same four
 * values according to the mode, so threshould, thres, ratio and level are each shown under a
 * different label depending on model.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.CustomArcModel;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;

import java.util.ArrayList;
import java.util.List;

public class NgModel {
    /**
     * Sent as the third pair in getCmdArr; in the arc list it is labelled threshold, attack or
     * rate depending on the mode, always as the first arc.
     */
    private int threshould;
    /**
     * Mode number; getCurrentModelArcList builds arcs for 0 to 4, and getCmdArr sends 0 as 1 while
     * moduleState is true.
     */
    private int model;
    /**
     * Second value: labelled thres, sens or range in modes 2 to 4, and not shown as an arc in
     * modes 0 and 1.
     */
    private int thres;
    private int ratio;
    private int level;
    private int onOffState;//开启或关闭状态
    /**
     * When false, getCmdArr sends zeros in place of the mode whatever model holds; onOffState is
     * still sent unchanged in the first pair.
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

    public int getThreshould() {
        return threshould;
    }

    public void setThreshould(int threshould) {
        this.threshould = threshould;
    }

    public int getThres() {
        return thres;
    }

    public void setThres(int thres) {
        this.thres = thres;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    /**
     * Builds the command from the first two elements of BleParseUtil.getU8Arr for each value in
     * turn: onOffState, mode, threshould, thres, ratio, level. That fills slots 0 to 11, while
     * slots 12 to 23 keep Java's default of 0, so the length stays 24 whatever is set. The order
     * of the blocks fixes the slot each value lands in.
     */
    public int[] getCmdArr() {
        int[] cmdList = new int[24];
        int tempIndex = 0;

        int[] onOffStateArr = BleParseUtil.getU8Arr(getOnOffState());
        cmdList[tempIndex++] = onOffStateArr[0];
        cmdList[tempIndex++] = onOffStateArr[1];

        if(isModuleState()){
            int temModel;
            // A stored mode of 0 is sent as 1, so an enabled module never sends mode 0; e.g. model
            // 0 gives getU8Arr(1) and model 3 gives getU8Arr(3).
            if(getModel() == 0){
                temModel = 1;
            }else{
                temModel = getModel();
            }
            int[] modelArr = BleParseUtil.getU8Arr(temModel);
            cmdList[tempIndex++] = modelArr[0];
            cmdList[tempIndex++] = modelArr[1];
        }else{
            // Disabled module: both mode slots are 0.
            cmdList[tempIndex++] = 0;
            cmdList[tempIndex++] = 0;
        }

        int[] thresholdArr = BleParseUtil.getU8Arr(getThreshould());
        cmdList[tempIndex++] = thresholdArr[0];
        cmdList[tempIndex++] = thresholdArr[1];

        int[] thresArr = BleParseUtil.getU8Arr(getThres());
        cmdList[tempIndex++] = thresArr[0];
        cmdList[tempIndex++] = thresArr[1];

        int[] ratioArr = BleParseUtil.getU8Arr(getRatio());
        cmdList[tempIndex++] = ratioArr[0];
        cmdList[tempIndex++] = ratioArr[1];

        int[] levelArr = BleParseUtil.getU8Arr(getLevel());
        cmdList[tempIndex++] = levelArr[0];
        cmdList[tempIndex++] = levelArr[1];

        return cmdList;
    }


    /**
     * 获取当前可调ArcView模式
     */
    public List<CustomArcModel> getCurrentModelArcList() {
        List<CustomArcModel> customArcModelList = new ArrayList<>();
        // Modes 0 and 1 give one arc for threshould; modes 2, 3 and 4 give four arcs for
        // threshould, thres, ratio and level; any other mode returns an empty list. Every arc is
        // built with 0 and 100 and a trailing number from 1 to 4 that follows its place in the
        // list.
        switch (getModel()){
            case 0:
            case 1:
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.threshold), 0, 100, getThreshould(),1));
                break;
            case 2:
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.attack), 0, 100, getThreshould(),1));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.thres), 0, 100, getThres(),2));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.ratio), 0, 100, getRatio(),3));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.level), 0, 100, getLevel(),4));
                break;
            // Mode 3 differs from mode 2 only in the labels of the second and third arcs.
            case 3:
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.attack), 0, 100, getThreshould(),1));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.sens), 0, 100, getThres(),2));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.peak), 0, 100, getRatio(),3));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.level), 0, 100, getLevel(),4));
                break;
            // Mode 4 relabels the first two arcs as rate and range and keeps peak and level from
            // mode 3.
            case 4:
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getThreshould(),1));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.range), 0, 100, getThres(),2));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.peak), 0, 100, getRatio(),3));
                customArcModelList.add(new CustomArcModel(StringUtils.getString(R.string.level), 0, 100, getLevel(),4));
                break;
        }

        return customArcModelList;
    }


}
