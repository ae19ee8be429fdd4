/*
 * Holds five int settings behind getters and setters. The no-argument constructor leaves them all
 * 0, and the five-argument constructor sets them in the order dmSwitch, mode, style, bmp, vol.
 */
package com.lantelor.gtrs.entity.drum;

public class DrumMachineModel {
    private int dmSwitch;
    private int mode;
    private int style;
    private int bmp;
    private int vol;

    public DrumMachineModel(){

    }

    /**
     * Stores the values with no range checks. Because all five parameters are int, arguments
     * passed in the wrong order are silently assigned to the wrong settings.
     */
    public DrumMachineModel(int dmSwitch, int mode, int style, int bmp, int vol){
        this.dmSwitch = dmSwitch;
        this.mode = mode;
        this.style = style;
        this.bmp = bmp;
        this.vol = vol;
    }

    public int getDmSwitch() {
        return dmSwitch;
    }

    public void setDmSwitch(int dmSwitch) {
        this.dmSwitch = dmSwitch;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getBmp() {
        return bmp;
    }

    public void setBmp(int bmp) {
        this.bmp = bmp;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }
}
