/*
 * Pairs a bank serial number with a button index as two unchecked ints; both read 0 until set, and
 * nothing here checks the index against the bank.
 */
package com.lantelor.gtrs.entity.pedal;

// 虚拟踏板
public class VirtualPedalModel {

    private int bankSerialNumber;
    private int btnIndex;

    public int getBankSerialNumber() {
        return bankSerialNumber;
    }

    public void setBankSerialNumber(int bankSerialNumber) {
        this.bankSerialNumber = bankSerialNumber;
    }

    public int getBtnIndex() {
        return btnIndex;
    }

    public void setBtnIndex(int btnIndex) {
        this.btnIndex = btnIndex;
    }
}
