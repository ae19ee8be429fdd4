/*
 * Event telling listeners whether the settings page should be hidden or shown.
 */
package com.lantelor.gtrs.event;

/**
 * 设置页面显示隐藏事件
 */
public class SettingActionEvent {

    public boolean isHide;  // 是否隐藏设置页（true:隐藏，false:显示）

    public SettingActionEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
