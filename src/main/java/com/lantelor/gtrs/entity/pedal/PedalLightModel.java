/*
 * Holds four pedal light switch values and a digital tube state as five unchecked ints with
 * getters and setters; all read 0 until set.
 */
package com.lantelor.gtrs.entity.pedal;

public class PedalLightModel {

    /**
     * Each light has its own named field rather than an array slot, so code choosing a light by
     * number has to map it to the matching accessor itself.
     */
    private int firstPedalLightSwitch; // 第一个踏板灯
    private int secondPedalLightSwitch; // 第二个踏板灯
    private int thirdPedalLightSwitch; // 第三个踏板灯
    private int fourthPedalLightSwitch; // 第四个踏板灯
    /**
     * Independent of the four light switches; setting it changes none of them.
     */
    private int digitalTubeState; // 数码管状态

    public int getFirstPedalLightSwitch() {
        return firstPedalLightSwitch;
    }

    public void setFirstPedalLightSwitch(int firstPedalLightSwitch) {
        this.firstPedalLightSwitch = firstPedalLightSwitch;
    }

    public int getSecondPedalLightSwitch() {
        return secondPedalLightSwitch;
    }

    public void setSecondPedalLightSwitch(int secondPedalLightSwitch) {
        this.secondPedalLightSwitch = secondPedalLightSwitch;
    }

    public int getThirdPedalLightSwitch() {
        return thirdPedalLightSwitch;
    }

    public void setThirdPedalLightSwitch(int thirdPedalLightSwitch) {
        this.thirdPedalLightSwitch = thirdPedalLightSwitch;
    }

    public int getFourthPedalLightSwitch() {
        return fourthPedalLightSwitch;
    }

    public void setFourthPedalLightSwitch(int fourthPedalLightSwitch) {
        this.fourthPedalLightSwitch = fourthPedalLightSwitch;
    }

    public int getDigitalTubeState() {
        return digitalTubeState;
    }

    public void setDigitalTubeState(int digitalTubeState) {
        this.digitalTubeState = digitalTubeState;
    }
}
