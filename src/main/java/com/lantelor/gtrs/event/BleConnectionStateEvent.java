/*
 * Event that carries a single integer connection state to subscribers.
 */
package com.lantelor.gtrs.event;

// 蓝牙连接事件
public class BleConnectionStateEvent {

    // 蓝牙连接状态
    public int state;

    public BleConnectionStateEvent(int state) {
        this.state = state;
    }
}
