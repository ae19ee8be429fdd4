/*
 * Holds one int light state behind a getter and setter; it defaults to 0.
 */
package com.lantelor.gtrs.entity.drum;

public class DrumMachineLightModel {
    private int lightState;

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }
}
