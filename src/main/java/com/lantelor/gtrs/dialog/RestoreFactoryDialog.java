/*
 * Asks the user to confirm a factory restore. Cancel only closes the dialog. Confirm closes it and
 * then calls the registered OnRestoreFactoryListener, if there is one.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lantelor.gtrs.R;

public class RestoreFactoryDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    OnRestoreFactoryListener onRestoreFactoryListener;

    public RestoreFactoryDialog(@NonNull Context context) {
        super(context, R.style.SaveDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);

        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        // A tap outside cancels the dialog without invoking the listener.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private int getContentViewResId() {
        return R.layout.dialog_restore_factory;
    }

    private void initView() {
        initListener();
    }

    private void initListener() {
        // Both IDs are looked up on the inflated view that was set as content, so they must exist
        // in dialog_restore_factory.
        mContentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        mContentView.findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.confirm_tv:
                // The dialog is dismissed before the callback runs, and when no listener is set it
                // simply closes.
                dismiss();
                if (onRestoreFactoryListener != null) {
                    onRestoreFactoryListener.onClickRestoreFactory();
                }
                break;

        }
    }

    public interface OnRestoreFactoryListener {
        void onClickRestoreFactory();
    }

    public void setOnRestoreFactoryListener(OnRestoreFactoryListener onRestoreFactoryListener) {
        this.onRestoreFactoryListener = onRestoreFactoryListener;
    }
}
