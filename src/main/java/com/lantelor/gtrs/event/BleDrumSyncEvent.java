/*
 * Event holding drum sync values; the varargs array is kept as passed.
 */
package com.lantelor.gtrs.event;

// drum同步事件
public class BleDrumSyncEvent {
    public int[] data;

    public BleDrumSyncEvent(int... data) {
        this.data = data;
    }
}
