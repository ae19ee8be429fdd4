/*
 * Holds four volume levels as ints, set either all at once through the four-argument constructor
 * or one by one through the setters.
 */
package com.lantelor.gtrs.entity.mixer;

/*
Mixer 模块
*/
public class MixerModel {

    private int ble_vol;
    private int otg_vol;
    private int guitar_vol;
    /**
     * Stored on its own, not summed from the other three.
     */
    private int total_vol;

    /**
     * Leaves all four volumes at 0.
     */
    public MixerModel() {

    }

    /**
     * Arguments follow field order ble, otg, guitar, total; since all are int, a swapped pair
     * still compiles.
     */
    public MixerModel(int ble_vol, int otg_vol, int guitar_vol, int total_vol) {
        this.ble_vol = ble_vol;
        this.otg_vol = otg_vol;
        this.guitar_vol = guitar_vol;
        this.total_vol = total_vol;
    }

    public int getBle_vol() {
        return ble_vol;
    }

    public void setBle_vol(int ble_vol) {
        this.ble_vol = ble_vol;
    }

    public int getOtg_vol() {
        return otg_vol;
    }

    public void setOtg_vol(int otg_vol) {
        this.otg_vol = otg_vol;
    }

    public int getGuitar_vol() {
        return guitar_vol;
    }

    public void setGuitar_vol(int guitar_vol) {
        this.guitar_vol = guitar_vol;
    }

    public int getTotal_vol() {
        return total_vol;
    }

    public void setTotal_vol(int total_vol) {
        this.total_vol = total_vol;
    }
}
