/*
 * Wraps the JSON callback with a loading dialog that is shown when a request starts and dismissed
 * when it fails or finishes. The dialog is built once in the constructor; with showLoading false
 * none is made, and every hook then skips it.
 */
package com.lantelor.gtrs.util.net;

import android.content.Context;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.mylibrary.util.StringUtils;

public abstract class DialogCallback<T> extends JsonCallback<T> {

    private LoadingDialog dialog;

    private void initDialog(Context activity, String msg) {
        dialog = new LoadingDialog(activity);
        dialog.setLoadingTitle(msg);
    }

    public DialogCallback(Context activity) {
        initDialog(activity, StringUtils.getString(R.string.loading));
    }

    public DialogCallback(Context activity, String msg) {
        initDialog(activity, msg);
    }

    public DialogCallback(Context activity, boolean showLoading) {
        if(showLoading) {
            initDialog(activity, StringUtils.getString(R.string.loading));
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing check stops a second show call if the dialog is already up.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onError(Response<T> response) {
        // The parent's error handling runs first, then the dialog is closed.
        super.onError(response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        // Runs after an error as well, so the isShowing check keeps the dialog from being
        // dismissed twice.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
