package com.lantelor.gtrs.dialog;

import android.content.Context;

import com.lantelor.gtrs.R;

/**
 * Explains that the guitar is activated by scanning the QR code of its serial number. Confirm
 * dismisses and calls back (the caller then opens the scanner); cancel only dismisses.
 */
public class ScanTipsDialog extends CommonConfirmDialog {

    public interface OnScanListener {
        void onScan();
    }

    public ScanTipsDialog(Context context, OnScanListener listener) {
        super(context);
        alignCenter()
                .message(context.getString(R.string.scan_tips))
                .onConfirm(() -> {
                    if (listener != null) {
                        listener.onScan();
                    }
                });
    }
}
