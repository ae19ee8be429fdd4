package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantelor.gtrs.R;

/**
 * Spinner with a title. It cannot be cancelled by the user: callers dismiss it when their work
 * ends or times out.
 */
public class LoadingDialog extends Dialog {

    private TextView titleTv;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.SaveDialogStyle);
        setContentView(R.layout.dialog_loading);
        getWindow().setGravity(Gravity.CENTER);
        titleTv = findViewById(R.id.loading_title_tv);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * An empty title hides the text, leaving the spinner alone.
     */
    public void setLoadingTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
