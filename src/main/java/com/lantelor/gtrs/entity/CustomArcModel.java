/*
 * Describes one knob: its label, range, starting value and tag. All fields are fixed by the
 * constructor. No setters exist.
 */
package com.lantelor.gtrs.entity;

/**
 * 一个旋钮（ArcSeekBar）的配置：名称、范围、当前值和参数标记
 */
public class CustomArcModel {
    private String name;
    private int minPro;
    private int maxPro;
    /**
     * The constructor does not clamp this value to the knob's range.
     */
    private int progress;
    private int tag; // 参数标记，回调时区分是哪个参数

    public CustomArcModel(String name, int minPro, int maxPro, int progress, int tag) {
        this.name = name;
        this.minPro = minPro;
        this.maxPro = maxPro;
        this.progress = progress;
        this.tag = tag;
    }

    public String getName() { return name; }

    public int getMaxPro() { return maxPro; }

    public int getProgress() { return progress; }

    public int getTag() { return tag; }
}
