/*
 * Holds one IR gear setting as seven unchecked int fields (gear, model, treable, mid, mid_shift,
 * bass, level), each with a plain getter and setter; all read 0 until set, and none affects
 * another.
 */
package com.lantelor.gtrs.entity.ir;

public class IRModuleGearModel {

    private int gear; // 挡位
    private int model; // 型号
    /**
     * The accessors keep this spelling, so callers use getTreable and setTreable.
     */
    private int treable; // 高
    private int mid; // 中
    /**
     * mid_shift is stored apart from mid; changing one leaves the other as it was.
     */
    private int mid_shift; // 中频偏移
    private int bass; // 低
    private int level; // 电平

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getTreable() {
        return treable;
    }

    public void setTreable(int treable) {
        this.treable = treable;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getMid_shift() {
        return mid_shift;
    }

    public void setMid_shift(int mid_shift) {
        this.mid_shift = mid_shift;
    }

    public int getBass() {
        return bass;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
