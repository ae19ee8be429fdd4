/*
 * Immutable value for one tone choice: all six fields are set once by the constructor and are only
 * read afterwards.
 */
package com.lantelor.gtrs.entity.ir;

/**
 * 拾音器挡位的一个音源：index 为列表序号，gear 为挡位，fileName 为 assets 中的音源文件（无音源时为空）
 */
public class IRModuleToneModel {
    private int index;
    private int gear;
    private String name;
    private String desc;
    private String fileName;
    private int resId; // 图片

    /**
     * Arguments come in field order: index, gear, name, desc, fileName, resId; fileName may be
     * empty when the position has no tone file.
     */
    public IRModuleToneModel(int index, int gear, String name, String desc, String fileName, int resId) {
        this.index = index;
        this.gear = gear;
        this.name = name;
        this.desc = desc;
        this.fileName = fileName;
        this.resId = resId;
    }

    public int getIndex() { return index; }

    public int getGear() { return gear; }

    public String getName() { return name; }

    public String getFileName() { return fileName; }

    public int getResId() { return resId; }
}
