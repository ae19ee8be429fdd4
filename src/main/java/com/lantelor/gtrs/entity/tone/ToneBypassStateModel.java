/*
 * Holds one integer bypass value for each of five gear slots, first to fifth, with a getter and
 * setter per slot. Values are stored as given with no range check, so callers decide what each
 * number means; the empty constructor leaves all five at 0.
 */
package com.lantelor.gtrs.entity.tone;

public class ToneBypassStateModel {
    private int firstGearBypass;
    private int secondGearBypass;
    private int thirdGearBypass;
    private int fourthGearBypass;
    private int fifthGearBypass;

    public ToneBypassStateModel() {
    }

    /**
     * Arguments are assigned by position, so new ToneBypassStateModel(1, 0, 0, 1, 0) sets the
     * first and fourth slots to 1 and the other three to 0.
     */
    public ToneBypassStateModel(int firstGearBypass, int secondGearBypass, int thirdGearBypass, int fourthGearBypass, int fifthGearBypass) {
        this.firstGearBypass = firstGearBypass;
        this.secondGearBypass = secondGearBypass;
        this.thirdGearBypass = thirdGearBypass;
        this.fourthGearBypass = fourthGearBypass;
        this.fifthGearBypass = fifthGearBypass;
    }

    public int getFirstGearBypass() {
        return firstGearBypass;
    }

    public void setFirstGearBypass(int firstGearBypass) {
        this.firstGearBypass = firstGearBypass;
    }

    public int getSecondGearBypass() {
        return secondGearBypass;
    }

    public void setSecondGearBypass(int secondGearBypass) {
        this.secondGearBypass = secondGearBypass;
    }

    public int getThirdGearBypass() {
        return thirdGearBypass;
    }

    public void setThirdGearBypass(int thirdGearBypass) {
        this.thirdGearBypass = thirdGearBypass;
    }

    public int getFourthGearBypass() {
        return fourthGearBypass;
    }

    public void setFourthGearBypass(int fourthGearBypass) {
        this.fourthGearBypass = fourthGearBypass;
    }

    public int getFifthGearBypass() {
        return fifthGearBypass;
    }

    public void setFifthGearBypass(int fifthGearBypass) {
        this.fifthGearBypass = fifthGearBypass;
    }
}
