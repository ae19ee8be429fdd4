/*
 * Holds one effect module in the navigation row. Only the selected flag can change after
 * construction.
 */
package com.lantelor.gtrs.entity.effector;

/**
 * 效果器导航项：模块序号、名称、选中状态和关/开图标
 */
public class EffectNavModel {
    private int index;
    private String text;
    private boolean selected;
    /**
     * Both images are resource ids, and the screen picks one of them by the module's state.
     */
    private int closeImg;
    private int openImg;

    public EffectNavModel(int index, String text, boolean selected, int closeImg, int openImg) {
        this.index = index;
        this.text = text;
        this.selected = selected;
        this.closeImg = closeImg;
        this.openImg = openImg;
    }

    public int getIndex() { return index; }

    public String getText() { return text; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public int getCloseImg() { return closeImg; }

    public int getOpenImg() { return openImg; }
}
