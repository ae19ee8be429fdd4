/*
 * Callbacks that report success or failure of a backup and of a restore.
 */
package com.lantelor.gtrs.interfaces;

public interface IBackupCallBack {
    void onBackupSuccess();
    void onBackupFailed();
    void onRestoreSuccess();
    void onRestoreFailed();
}
