/*
 * Shows a centred, content-sized dialog with two choices and maps the tapped view to one of the
 * two listener methods.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lantelor.gtrs.R;

/**
 * Lets the user pick an email or a phone account. The dialog is dismissed before the callback
 * runs; a touch outside closes it without a choice.
 */
public class AccountTypeDialog extends Dialog implements View.OnClickListener {

    private OnTypeChooseListener listener;

    public interface OnTypeChooseListener {
        void clickEmail();

        void clickPhone();
    }

    public AccountTypeDialog(@NonNull Context context, OnTypeChooseListener listener) {
        super(context, R.style.SaveDialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_account_type);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Wrap-content width and height let the dialog take the layout's own size instead of the
        // theme default.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.email_tv).setOnClickListener(this);
        findViewById(R.id.phone_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means a callback that opens another screen or dialog starts with this
        // one already closed. The dialog also closes when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Taps on any other view only dismiss the dialog.
        if (view.getId() == R.id.email_tv) {
            listener.clickEmail();
        } else if (view.getId() == R.id.phone_tv) {
            listener.clickPhone();
        }
    }
}
