/*
 * Confirm dialog with title, message and tips texts and with cancel and confirm buttons, set up
 * through chained calls. The constructor runs init, which sets the layout and binds the views, so
 * the setters can write to the text views right away. Each button closes the dialog and then calls
 * its optional listener.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantelor.gtrs.R;

public class CommonConfirmDialog extends Dialog implements View.OnClickListener {

    public CommonConfirmDialog(Context context) {
        super(context);
        init();
    }

    public interface OnConfirmListener {
        void confirm();
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * CommonConfirmDialog(ctx).title(t).message(m).onConfirm(l) followed by show().
     */
    public CommonConfirmDialog title(String title) {
        titleTv.setText(title);
        return this;
    }

    public CommonConfirmDialog message(String message) {
        messageTv.setText(message);
        return this;
    }

    public CommonConfirmDialog tips(String tips) {
        tipsTv.setText(tips);
        return this;
    }


    public CommonConfirmDialog alignCenter() {
        messageTv.setGravity(Gravity.CENTER);
        return this;
    }

    public CommonConfirmDialog onConfirm(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CommonConfirmDialog onCancel(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * This nested interface hides the DialogInterface.OnCancelListener that Dialog inherits, so
     * onCancel takes this type.
     */
    public interface OnCancelListener {
        void cancel();
    }

    private TextView titleTv;
    private TextView messageTv;
    private TextView tipsTv;
    private Button cancelBtn;
    private Button confirmBtn;

    private OnConfirmListener confirmListener;

    private OnCancelListener cancelListener;

    private void init() {
        // The window background is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_confirm);
        // Touching outside does not close the dialog. The back key still can, and that path calls
        // neither listener.
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        tipsTv = findViewById(R.id.tips);
        cancelBtn = findViewById(R.id.cancelBtn);
        confirmBtn = findViewById(R.id.confirmBtn);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.cancelBtn:
                // Dismisses first, then calls the listener if one is set. With none set, the
                // button only closes the dialog.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                break;
            case R.id.confirmBtn:
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm();
                }
                break;
        }
    }
}
