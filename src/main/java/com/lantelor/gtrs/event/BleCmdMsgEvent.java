/*
 * Event carrying an integer type plus an optional raw Map; the one-argument constructor leaves the
 * map null.
 */
package com.lantelor.gtrs.event;

import java.util.Map;

// 设备指令消息事件
public class BleCmdMsgEvent {

    public int type;    // 事件类型

    public Map map;

    public BleCmdMsgEvent(int type) {
        this.type = type;
    }

    public BleCmdMsgEvent(int type, Map map) {
        this.type = type;
        this.map = map;
    }
}
