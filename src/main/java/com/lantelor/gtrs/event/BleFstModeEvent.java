/*
 * Event wrapping a list of integers, keeping the caller's list reference.
 */
package com.lantelor.gtrs.event;

import java.util.List;

public class BleFstModeEvent {
    public List<Integer> data;

    public BleFstModeEvent(List<Integer> data) {
        this.data = data;
    }
}
