/*
 * Plain holder for one model entry in a list: its position and its display name, set and read
 * through bean accessors.
 */
package com.lantelor.gtrs.entity.effector;

/**
 * 效果器右侧单列表的一个型号
 */
public class EffectorOptionEntity {
    private int index;
    private String name;

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
