/*
 * Holds five integer indices, one per gear slot from first to fifth, as a plain mutable bean with
 * a getter and setter for each. The no-argument constructor leaves every index at 0, and the
 * five-argument one fills them in positional order.
 */
package com.lantelor.gtrs.entity.tc;

public class TCNameModel {
    private int firstGearIndex;
    private int secondGearIndex;
    private int thirdGearIndex;
    private int fourthGearIndex;
    private int fifthGearIndex;

    public TCNameModel() {
    }

    /**
     * Arguments are assigned by position, first to firstGearIndex through fifth to fifthGearIndex,
     * so new TCNameModel(3, 0, 1, 2, 4) stores 3 for the first gear and 4 for the fifth.
     */
    public TCNameModel(int first, int second, int third, int fourth, int fifth) {
        this.firstGearIndex = first;
        this.secondGearIndex = second;
        this.thirdGearIndex = third;
        this.fourthGearIndex = fourth;
        this.fifthGearIndex = fifth;
    }

    public int getFirstGearIndex() {
        return firstGearIndex;
    }

    public void setFirstGearIndex(int firstGearIndex) {
        this.firstGearIndex = firstGearIndex;
    }

    public int getSecondGearIndex() {
        return secondGearIndex;
    }

    public void setSecondGearIndex(int secondGearIndex) {
        this.secondGearIndex = secondGearIndex;
    }

    public int getThirdGearIndex() {
        return thirdGearIndex;
    }

    public void setThirdGearIndex(int thirdGearIndex) {
        this.thirdGearIndex = thirdGearIndex;
    }

    public int getFourthGearIndex() {
        return fourthGearIndex;
    }

    public void setFourthGearIndex(int fourthGearIndex) {
        this.fourthGearIndex = fourthGearIndex;
    }

    public int getFifthGearIndex() {
        return fifthGearIndex;
    }

    public void setFifthGearIndex(int fifthGearIndex) {
        this.fifthGearIndex = fifthGearIndex;
    }
}
