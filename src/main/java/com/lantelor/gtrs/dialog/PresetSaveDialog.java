/*
 * Lets the user name a preset and pick a slot in the shared current preset list, then hands the
 * slot index and the name to an OnSavePresetListener. The constructor sets up the window, binds
 * the views and registers the listeners before it fills in data. That order means the spinner
 * selection made in initData reaches onItemSelected, which keeps selectModel, the label text and
 * selectIndex matched to the spinner. Confirm checks the trimmed name before it calls back and
 * dismisses.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ImportDialogSpinnerAdapter;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.KeyboardUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;

import java.util.List;

public class PresetSaveDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private int beforeSelection;
    private String beforeStr;
    OnSavePresetListener onSavePresetListener;
    private List<PresetItemModel> list;
    private TextView topLabel;

    private EditText title;
    private Spinner spinner;
    private TextView selectLabel;
    private Button cancelBtn;
    private Button confirmBtn;
    private ImportDialogSpinnerAdapter adapter;
    private PresetItemModel selectModel;
    private int selectIndex;
    private ImageView downIv;

    public PresetSaveDialog(@NonNull Context context, String name) {
        super(context, R.style.SaveDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        // Taps outside the dialog are ignored, so it closes only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        initView(contentView);
        initListener();
        initData(name);
    }

    private void initView(View contentView) {
        topLabel = contentView.findViewById(R.id.topLabel);
        title = contentView.findViewById(R.id.title);
        spinner = contentView.findViewById(R.id.spinner);
        selectLabel = contentView.findViewById(R.id.selectLabel);
        cancelBtn = contentView.findViewById(R.id.cancelBtn);
        confirmBtn = contentView.findViewById(R.id.confirmBtn);
        downIv = contentView.findViewById(R.id.downIv);
    }

    /**
     * Requires GlobalParamsManager to hold a currentPresetList and a currentPresetModel whose
     * preset index lies inside that list, because list.get throws otherwise. For example, with
     * preset index 3 the spinner preselects row 3 and the label shows that entry's tag.
     */
    private void initData(String name) {
        list = GlobalParamsManager.getInstance().currentPresetList;
        int presetIndex = GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex();
        selectModel = list.get(presetIndex);
        adapter = new ImportDialogSpinnerAdapter(list);
        spinner.setAdapter(adapter);
        spinner.setSelection(presetIndex);
        // A null name falls back to the current preset's name, while an empty string is kept as it
        // is.
        title.setText(name == null ? GlobalParamsManager.getInstance().currentPresetModel.getName() : name);
        selectLabel.setText(selectModel.getTag());
    }

    private void initListener() {
        selectLabel.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectLabel:
                // Tapping the label opens the spinner's drop-down, so the label serves as the
                // spinner's visible face.
                spinner.performClick();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.confirmBtn:
                String name = title.getText().toString().trim();
                // An empty or all-whitespace name shows a toast and returns, which leaves the
                // dialog open so the user can correct it.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.cloud_upload_no_name_tips);
                    return;
                }
                // Accepts one or more characters drawn only from ASCII letters and digits,
                // whitespace, the listed ASCII punctuation, and the full-width braces and
                // parentheses. For example, "Clean Tone_2" passes, while a name with characters
                // from any other script shows the toast.
                boolean isMatch = RegexUtils.isMatch("^[A-Za-z0-9~!@#$%^&*(){}｛｝（）\\[\\]_\\-\\+\\s]+$", name);
                if (!isMatch){
                    ToastUtils.showShort(R.string.not_allow_chinese_format);
                    return;
                }
                // Without a listener the name is still checked and the dialog still closes, but
                // nothing receives the result.
                if (onSavePresetListener != null) {
                    onSavePresetListener.onPreset(selectIndex, name);
                }
                dismiss();
                break;
        }
    }

    /**
     * Passes the listener on to Dialog, then hides the top activity's soft keyboard at the moment
     * the listener is registered.
     */
    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
    }

    public void setOnSavePresetListener(OnSavePresetListener onSavePresetListener) {
        this.onSavePresetListener = onSavePresetListener;
    }

    /**
     * Position i indexes the same list that the adapter shows, so selectIndex becomes the slot
     * reported on confirm.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectModel = list.get(i);
        selectLabel.setText(selectModel.getTag());
        selectIndex = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    private int getContentViewResId() {
        return R.layout.dialog_preset_save;
    }

    public interface OnSavePresetListener {
        void onPreset(int index, String name);
    }
}
