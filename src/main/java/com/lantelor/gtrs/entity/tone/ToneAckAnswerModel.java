/*
 * Pairs a gear index with a frame number in a mutable bean; both fields start at 0 until their
 * setters are called.
 */
package com.lantelor.gtrs.entity.tone;

public class ToneAckAnswerModel {
    private int gearIndex;
    private int frameNumber;

    public int getGearIndex() {
        return gearIndex;
    }

    public void setGearIndex(int gearIndex) {
        this.gearIndex = gearIndex;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }
}
