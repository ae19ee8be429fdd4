/*
 * Bundles a serial number and an activation entity into one event object.
 */
package com.lantelor.gtrs.event;

import com.lantelor.gtrs.entity.ActiveEntity;

/**
 * 激活事件
 */
public class ActiveEvent {

    // serial number
    public String sn;

    // activation entity
    public ActiveEntity activeEntity;

    // activation state
    public int state;

    /**
     * The state field starts at 0; only direct writes to the public field change it.
     */
    public ActiveEvent(String sn, ActiveEntity activeEntity) {
        this.state = 0;
        this.sn = sn;
        this.activeEntity = activeEntity;
    }
}
