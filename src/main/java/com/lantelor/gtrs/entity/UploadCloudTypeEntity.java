/*
 * Holds one category that can be picked for an upload. Only the selected flag can change after
 * construction.
 */
package com.lantelor.gtrs.entity;

/**
 * 上传云端时可选的预设分类
 */
public class UploadCloudTypeEntity {
    private int type; // 分类 id
    private String name;
    private boolean selected;

    public UploadCloudTypeEntity(int type, String name, boolean selected) {
        this.type = type;
        this.name = name;
        this.selected = selected;
    }

    public int getType() { return type; }

    public String getName() { return name; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
