/*
 * Carries a set of tuner readings and display settings as ten integer fields, each with a plain
 * getter and setter and no validation. All fields start at 0 and nothing here ties them together,
 * so callers must set each one they rely on.
 */
package com.lantelor.gtrs.entity.tuner;

public class TunerModel {
    /**
     * Stored as a whole number, so a fractional frequency cannot be kept here.
     */
    private int hz;
    private int status;
    private int cent;
    private int tone;
    private int tunerSwitch;
    private int toneLed;
    private int halfLed;
    private int centLed;
    private int ledSpeed;
    /**
     * Kept as an int rather than a boolean, so any value can be stored and the getter returns it
     * unchanged.
     */
    private int isTunering;

    public int getHz() {
        return hz;
    }

    public void setHz(int hz) {
        this.hz = hz;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCent() {
        return cent;
    }

    public void setCent(int cent) {
        this.cent = cent;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getTunerSwitch() {
        return tunerSwitch;
    }

    public void setTunerSwitch(int tunerSwitch) {
        this.tunerSwitch = tunerSwitch;
    }

    public int getToneLed() {
        return toneLed;
    }

    public void setToneLed(int toneLed) {
        this.toneLed = toneLed;
    }

    public int getHalfLed() {
        return halfLed;
    }

    public void setHalfLed(int halfLed) {
        this.halfLed = halfLed;
    }

    public int getCentLed() {
        return centLed;
    }

    public void setCentLed(int centLed) {
        this.centLed = centLed;
    }

    public int getLedSpeed() {
        return ledSpeed;
    }

    public void setLedSpeed(int ledSpeed) {
        this.ledSpeed = ledSpeed;
    }

    public int getIsTunering() {
        return isTunering;
    }

    public void setIsTunering(int isTunering) {
        this.isTunering = isTunering;
    }
}
