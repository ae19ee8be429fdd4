/*
 * Centered, wrap-content dialog with a title and one text field pre-filled with a given string.
 * Confirm hands the trimmed text to the OnInputListener and closes; Cancel closes without a
 * callback. Tapping outside does not cancel it.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.KeyboardUtils;

/**
 * 输入弹窗
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    private TextView topLabel;
    private EditText hint;
    private Button cancelBtn;
    private Button confirmBtn;

    OnInputListener onInputListener;

    /**
     * lable becomes the top label text, and hintString becomes the editable starting text rather
     * than a hint.
     */
    public InputDialog(Context context, String lable ,  String hintString) {
        super(context, R.style.SaveDialogStyle);

        View view = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        this.setContentView(view);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(false);//外部点击不取消
        initView(view);
        initListener();
        initData(lable,hintString);
    }


    private void initView(View view) {
        this.topLabel = view.findViewById(R.id.topLabel);
        this.hint = view.findViewById(R.id.hint);
        this.cancelBtn = view.findViewById(R.id.cancelBtn);
        this.confirmBtn = view.findViewById(R.id.confirmBtn);
    }

    private void initData( String title ,  String currentPresetName) {
        topLabel.setText(title);
        hint.setText(currentPresetName);
    }

    private void initListener() {
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.confirmBtn:
                // The text is trimmed but not otherwise checked, so an empty string can reach the
                // listener.
                String name = hint.getText().toString().trim();
                if (onInputListener!=null){
                    onInputListener.inputChange(name);
                }
                // Dismiss runs whether or not a listener is set.
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The soft keyboard of the current top activity is hidden at the moment this listener is
        // registered.
        super.setOnDismissListener(listener);
        KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
    }

    /**
     * 输入完成回调
     */
    public interface OnInputListener {
        void inputChange(String name);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public InputDialog setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
        return this;
    }

    private int getContentViewResId() {
        return R.layout.dialog_input;
    }
}
