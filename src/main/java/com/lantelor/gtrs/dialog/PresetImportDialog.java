/*
 * Centered dialog for importing a preset. The user names it and picks one entry of
 * GlobalParamsManager's currentPresetList from a Spinner, and Confirm passes the chosen
 * PresetItemModel, its index and the name to OnConfirmListener. The name must be non-empty and
 * match an allowed-character pattern; otherwise a toast is shown and the dialog stays open.
 * selectModel and selectIndex start at the first list entry and follow onItemSelected. Tapping
 * outside does not cancel it.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ImportDialogSpinnerAdapter;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.KeyboardUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

import java.util.List;

/**
 * 导入预设弹窗
 */
public class PresetImportDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private TextView topLabel;
    private EditText title;
    private Spinner spinner;
    private TextView selectLabel;
    private Button cancelBtn;
    private Button confirmBtn;
    private ImportDialogSpinnerAdapter adapter;
    private List<PresetItemModel> list;
    private PresetItemModel selectModel;
    /**
     * Index of selectModel within list. It defaults to 0, matching the initial selectModel =
     * list.get(0).
     */
    private int selectIndex;
    private ImageView downIv;
    OnConfirmListener onConfirmListener;
    /**
     * Initial text for the name field, passed into the constructor.
     */
    private String presetTitle;

    public interface OnConfirmListener {
        void confirm(PresetItemModel presetItemModel, int index, String fileName);
    }


    public PresetImportDialog(Context context, String title) {
        super(context, R.style.SaveDialogStyle);
        presetTitle = title;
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
        initData();
    }


    private void initView(View view) {
        this.topLabel = view.findViewById(R.id.topLabel);
        this.title = view.findViewById(R.id.title);
        this.spinner = view.findViewById(R.id.spinner);
        this.selectLabel = view.findViewById(R.id.selectLabel);
        this.cancelBtn = view.findViewById(R.id.cancelBtn);
        this.confirmBtn = view.findViewById(R.id.confirmBtn);
        this.downIv = view.findViewById(R.id.downIv);
    }

    private void initData() {

        list = GlobalParamsManager.getInstance().currentPresetList;
        // Needs a non-empty preset list; the first entry is the default until the Spinner reports
        // a selection.
        selectModel = list.get(0);

        adapter = new ImportDialogSpinnerAdapter(list);
        spinner.setAdapter(adapter);

        title.setText(presetTitle);
    }


    private void initListener() {
        selectLabel.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectLabel:
                // Tapping the text label opens the Spinner's drop-down as if the Spinner itself
                // had been tapped.
                spinner.performClick();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.confirmBtn:
                String title = this.title.getText().toString().trim();
                if (TextUtils.isEmpty(title)){
                    ToastUtils.showShort(R.string.cloud_upload_no_name_tips);
                    return;
                }

                // Allowed characters are ASCII letters, digits, whitespace and the listed symbols,
                // including fullwidth braces and parentheses. Any other character, such as a
                // Chinese character, makes the whole name fail.
                if (!RegexUtils.isMatch("^[A-Za-z0-9~!@#$%^&*(){}｛｝（）\\[\\]_\\-\\+\\s]+$",title)){
                    ToastUtils.showShort(R.string.not_allow_chinese_format);
                    return;
                }

                if (onConfirmListener != null) {
                    // Names longer than 20 characters are cut to the first 20; for example, a
                    // 25-character name keeps characters 0 to 19. Truncation happens only when a
                    // listener will receive the name.
                    if (title.length()>20){
                        title = title.substring(0,20);
                    }
                    onConfirmListener.confirm(selectModel,selectIndex,title);
                }
                // Reached only after validation has passed, with or without a listener.
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The keyboard is hidden when the dismiss listener is registered, not when the dialog
        // closes.
        KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
    }

    public void setOnConfrimListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private int getContentViewResId() {
        return R.layout.dialog_preset_import;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Model, label and index are updated together, so confirm gets the entry and index of the
        // same row.
        selectModel = list.get(position);
        selectLabel.setText(selectModel.getTag());
        selectIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
