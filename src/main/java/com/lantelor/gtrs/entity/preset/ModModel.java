/*
 * Holds an effect block's settings and serves them two ways. getCmdArr packs onOffState, model,
 * rate, mix, feedback, depth and pitch, in that order, into the first 14 of 24 slots, two per
 * field from BleParseUtil.getU8Arr, with moduleState deciding only the model pair.
 * getCurrentModelArcList turns the stored model into a fresh list of CustomArcModel entries whose
 * fields, labels and order depend on model alone. Both read the same fields, so a setter change
 * shows in the next call of either.
 */
package com.lantelor.gtrs.entity.preset;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.CustomArcModel;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.ble.BleParseUtil;

import java.util.ArrayList;
import java.util.List;

// 效果音
public class ModModel {
    /**
     * Only gates the model pair in getCmdArr; getCurrentModelArcList ignores it.
     */
    private boolean moduleState;
    private int onOffState;
    private int model;
    private int rate;
    private int mix;
    private int feedback;
    private int depth;
    private int pitch; // 音高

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

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    /*
      拼接数据命令
     */
    public int[] getCmdArr() {
        // Slots 14–23 are never written and stay 0.
        int[] cmd_arr = new int[24];
        int[] onOffStateArr = BleParseUtil.getU8Arr(this.getOnOffState());
        cmd_arr[0] = onOffStateArr[0];
        cmd_arr[1] = onOffStateArr[1];

        if (this.isModuleState()) { // 模块开启
            // model 0 is sent as 1 while the module is on, though the arc list below still
            // switches on the raw 0.
            int[] modelArr = BleParseUtil.getU8Arr(this.getModel() == 0 ? 1 : this.getModel());
            cmd_arr[2] = modelArr[0];
            cmd_arr[3] = modelArr[1];
        } else { // 模块关闭
            // Off sends 0 in slots 2–3 but still writes rate through pitch below.
            cmd_arr[2] = 0;
            cmd_arr[3] = 0;
        }

        int[] rateArr = BleParseUtil.getU8Arr(this.getRate());
        cmd_arr[4] = rateArr[0];
        cmd_arr[5] = rateArr[1];

        int[] mixArr = BleParseUtil.getU8Arr(this.getMix());
        cmd_arr[6] = mixArr[0];
        cmd_arr[7] = mixArr[1];

        int[] feedbackArr = BleParseUtil.getU8Arr(this.getFeedback());
        cmd_arr[8] = feedbackArr[0];
        cmd_arr[9] = feedbackArr[1];

        int[] depthArr = BleParseUtil.getU8Arr(this.getDepth());
        cmd_arr[10] = depthArr[0];
        cmd_arr[11] = depthArr[1];

        // pitch is always sent in pair 6 (slots 12–13), though only model 8's arc list shows it.
        int[] pitchArr = BleParseUtil.getU8Arr(this.getPitch());
        cmd_arr[12] = pitchArr[0];
        cmd_arr[13] = pitchArr[1];

        return cmd_arr;
    }

    public List<CustomArcModel> getCurrentModelArcList() {
        List<CustomArcModel> arcList = new ArrayList<>();
        // Model 0 shares the layout of 1 and 2; a model outside 0–15 matches no case and the list
        // comes back empty.
        switch (getModel()) {
            case 0:
            case 1:
            case 2: {
                // Each entry gets a label, the numbers 0 and 100, the field value and an index
                // equal to the field's pair in getCmdArr: 2 for rate, 3 mix, 4 feedback, 5 depth,
                // 6 pitch.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                // mix is labelled level here and in case 15.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.level), 0, 100, getMix(), 3));
                // Labelled depth but reads getFeedback with index 4; the depth field itself is
                // listed only in cases 10 and 11.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.depth), 0, 100, getFeedback(), 4));
            } break;
            case 3:
            case 4: {
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.feedback), 0, 100, getFeedback(), 4));
            } break;
            case 5:
            case 6:
            case 7:
            case 9:
            case 12: {
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                // feedback is labelled tone in this group and in cases 8, 10 and 11.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.tone), 0, 100, getFeedback(), 4));
            } break;
            case 8: {
                // Pitch takes the first entry in place of rate, with 240 where the others pass
                // 100, and index 6.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.pitch), 0, 240, getPitch(), 6));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.tone), 0, 100, getFeedback(), 4));
            } break;
            // Cases 10 and 11 build the same four entries, the only ones adding depth at index 5.
            case 10: {
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.tone), 0, 100, getFeedback(), 4));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.depth), 0, 100, getDepth(), 5));
            } break;
            case 11: {
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.tone), 0, 100, getFeedback(), 4));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.depth), 0, 100, getDepth(), 5));
            } break;
            case 13: {
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rate), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                // value_q labels feedback for this model.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.value_q), 0, 100, getFeedback(), 4));
            } break;
            case 14: {
                // sample and bit relabel rate and feedback, keeping indices 2 and 4.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.sample), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.mix), 0, 100, getMix(), 3));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.bit), 0, 100, getFeedback(), 4));
            } break;
            case 15: {
                // Only two entries, rise over rate and level over mix; feedback and the others are
                // left out.
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.rise), 0, 100, getRate(), 2));
                arcList.add(new CustomArcModel(StringUtils.getString(R.string.level), 0, 100, getMix(), 3));
                break;
            }
        }

        return arcList;
    }
}
