/*
 * Carries one preset's name; this class only reads it and never sets it.
 */
package com.lantelor.gtrs.entity.preset;

/**
 * 快速音色（assets/preset.json 的一项）
 */
public class TonePresetModel {
    private String name;

    public String getName() { return name; }
}
