/*
 * Event carrying the selected mode number and the total count of modes.
 */
package com.lantelor.gtrs.event;

/**
 * 音源切换事件
 */
public class BleUsbModeEvent {

    public int model;
    public int totalModel;

    public BleUsbModeEvent(int model, int totalModel) {
        this.model = model;
        this.totalModel = totalModel;
    }
}
