/*
 * Is the first level of a two-level picker: a named category that owns its models.
 */
package com.lantelor.gtrs.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果器右侧二级列表的分类（第一级），list 为该分类下的型号
 */
public class EffectorLeftItemEntity {
    private int index;
    private String name;
    /**
     * The list starts empty, so getList returns a list, never null, unless setList is given null.
     */
    private List<EffectorRightItemEntity> list = new ArrayList<>();

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public List<EffectorRightItemEntity> getList() { return list; }

    public void setList(List<EffectorRightItemEntity> list) { this.list = list; }

    /**
     * The text a wheel picker shows for this item.
     */
    @Override
    public String toString() {
        // This returns null when no name has been set.
        return name;
    }
}
