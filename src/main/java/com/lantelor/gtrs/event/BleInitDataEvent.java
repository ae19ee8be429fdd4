/*
 * Reports data initialisation progress together with a flag saying whether it has finished.
 */
package com.lantelor.gtrs.event;

// 数据初始化事件
public class BleInitDataEvent {
    public int progress;
    public boolean isComplete;

    public BleInitDataEvent(int progress, boolean isComplete) {
        this.progress = progress;
        this.isComplete = isComplete;
    }
}
