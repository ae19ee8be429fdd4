/*
 * Single callback that receives an integer result code and an sn string.
 */
package com.lantelor.gtrs.listener;

public interface OnPresetSaveItemListener {
    void onResult(int code, String sn);
}
