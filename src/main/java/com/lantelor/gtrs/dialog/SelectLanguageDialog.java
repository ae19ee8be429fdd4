/*
 * Shows a spinner of language names, preselects the entry that equals the app's current locale,
 * and applies the chosen locale through LanguageManager only when confirm is tapped. Each spinner
 * position indexes both the languages array, which the adapter displays, and the locales array.
 * onItemSelected records the locale, and confirm passes it on before dismissing. Cancel and taps
 * outside close the dialog without changing anything.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.LanguageDialogSpinnerAdapter;
import com.lantelor.gtrs.manager.LanguageManager;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;

import java.util.Locale;

public class SelectLanguageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View mContentView;
    private Spinner spinner;
    private LanguageDialogSpinnerAdapter adapter;
    private Locale currentLocale;

    /**
     * Display names line up position for position with locales; for example, index 1 maps to
     * Locale.SIMPLIFIED_CHINESE.
     */
    private String[] languages = {
            "English", "中文简体", "中文繁体", "日本語"
    };

    private Locale[] locales = {
            Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.JAPANESE, Locale.GERMAN, Locale.forLanguageTag("cs")
    };

    public SelectLanguageDialog(@NonNull Context context) {
        super(context, R.style.SaveDialogStyle);
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);

        setContentView(mContentView);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);

        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    /**
     * Locale.equals compares language, country and variant. So an app locale of zh_CN matches
     * index 1, but en_US does not equal plain ENGLISH. When nothing matches, the loop ends without
     * changing the selection.
     */
    private void initData() {
        Locale appContextLanguage = LanguageUtils.getAppContextLanguage();

        for (int i=0; i<locales.length; i++) {
            if (locales[i].equals(appContextLanguage)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    CardView language_list_cv;
    CardView language_title_view;
    ImageView language_triangle_iv;

    private void initView() {
        language_triangle_iv = findViewById(R.id.language_triangle_iv);
        language_title_view = findViewById(R.id.language_title_view);
        spinner = findViewById(R.id.spinner);
        // The listener is attached before the adapter is set, so the spinner's report of its
        // initial selection also fills currentLocale.
        spinner.setOnItemSelectedListener(this);
        adapter = new LanguageDialogSpinnerAdapter(languages);
        spinner.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        language_title_view.setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case R.id.confirm_tv:
                // currentLocale stays null until the spinner reports a selection, and in that case
                // confirm only dismisses.
                if (currentLocale != null) {
                    LanguageManager.getInstance().setLanguage(currentLocale);
                }
                dismiss();
                break;
        }
    }

    private int getContentViewResId() {
        return R.layout.dialog_select_language;
    }

    private void selectLanguge(String e) {
        language_list_cv.setVisibility(View.GONE);
        language_triangle_iv.setRotation(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice; nothing is applied until confirm.
        currentLocale = locales[position];
        language_triangle_iv.animate().setDuration(1500).rotationX(0).start();
        LogUtils.e("onItemSelected");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
