/*
 * Event carrying a wireless on/off flag and the channel number in use.
 */
package com.lantelor.gtrs.event;

/**
 * 无线收发器事件
 *
 */
public class BleWirelessEvent {

    public boolean open;
    public int channel;

    public BleWirelessEvent(boolean open, int channel) {
        this.open = open;
        this.channel = channel;
    }
}
