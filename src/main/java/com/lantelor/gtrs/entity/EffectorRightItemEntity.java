/*
 * Holds one model entry of the picker's second level: a position number and a label, both fixed
 * once built.
 */
package com.lantelor.gtrs.entity;

/**
 * 效果器右侧二级列表的型号（第二级）
 */
public class EffectorRightItemEntity {
    private int index;
    private String name;

    public EffectorRightItemEntity(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }
}
