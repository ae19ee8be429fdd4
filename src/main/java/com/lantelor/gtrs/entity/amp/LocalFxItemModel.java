/*
 * Holds one local effect model, filled in through setters. Its group and position within the group
 * are stored separately from its name.
 */
package com.lantelor.gtrs.entity.amp;

/**
 * 本地效果型号（local_od_data.json 的一项）：type 是所在分组，typeIndex 是分组内的位置
 */
public class LocalFxItemModel {
    private int index;
    private String name;
    private int type;
    private int typeIndex;

    public void setIndex(int index) { this.index = index; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getTypeIndex() { return typeIndex; }

    public void setTypeIndex(int typeIndex) { this.typeIndex = typeIndex; }
}
