/*
 * Callbacks signalled when Gnr and Gir data are sent or received successfully.
 */
package com.lantelor.gtrs.interfaces;

public interface IGnrCallBack {
    void onSendGnrSuccess();
    void onSendGirSuccess();
    void onReceiveGnrSuccess();
    void onReceiveGirSuccess();
}
