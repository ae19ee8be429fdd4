/*
 * Event carrying an integer list plus a command code.
 */
package com.lantelor.gtrs.event;

import java.util.List;

/**
 * 其他类型事件
 *
 */
public class BleFstModeOtherEvent {

    // 事件数据
    public List<Integer> data;
    // 指令
    public int cmd;

    public BleFstModeOtherEvent(List<Integer> data,int cmd) {
        this.data = data;
        this.cmd = cmd;
    }

    /**
     * Leaves cmd at 0, so receivers see the same value as an explicit command 0.
     */
    public BleFstModeOtherEvent(List<Integer> data) {
        this.data = data;
    }
}
