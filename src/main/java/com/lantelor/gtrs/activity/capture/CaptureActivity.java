/*
 * Sets up a ZXing scan view limited to QR codes and arms it for one decode at a time. The first
 * non-empty text ends the screen, and the camera preview follows the activity's resume and pause.
 */
package com.lantelor.gtrs.activity.capture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;

import java.util.Collections;

/**
 * Scans the QR code of the guitar's serial. The caller has the camera permission already. A code
 * read returns RESULT_OK with the text, trimmed, in the String extra "result"; back returns
 * RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity implements BarcodeCallback {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        barcodeView = findViewById(R.id.barcode_view);
        // With QR_CODE as the only format, other barcode types in view are not decoded at all.
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText(getString(R.string.scan_tips));
        // decodeSingle hands one result to barcodeResult and then stops, which is why
        // barcodeResult has to re-arm it after an empty read.
        barcodeView.decodeSingle(this);
        findViewById(R.id.back_view).setOnClickListener(this);
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // A null text is treated like an empty one. Trimming means a code holding only whitespace
        // is also ignored, and the result never carries leading or trailing spaces.
        String text = result.getText() == null ? "" : result.getText().trim();
        if (TextUtils.isEmpty(text)) {
            // Nothing readable: keep scanning.
            barcodeView.decodeSingle(this);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here and released in onPause, so the preview only runs while the
        // screen is in front.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_view) {
            finish();
        }
    }
}
