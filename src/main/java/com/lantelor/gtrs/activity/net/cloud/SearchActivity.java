/*
 * Standalone preset search screen: on the keyboard's search action the typed key goes to
 * HttpUtil.searchPreset, and a successful response replaces the results in a RecyclerView. Tapping
 * a result opens the download screen for that preset's id through SchemeUtil. On destroy, the
 * current preset index is sent again through GBleController.
 */
package com.lantelor.gtrs.activity.net.cloud;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.CloudPresetAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements CloudPresetAdapter.OnPresetItemListener, TextView.OnEditorActionListener {


    private RecyclerView listRv;
    private CloudPresetAdapter listAdapter;
    /**
     * The adapter is built on this same list instance; onSuccess changes it in place and notifies,
     * so the field must not be reassigned to a new list.
     */
    private List<PresetEntity.SimplePreset> list = new ArrayList<>();
    public EditText searchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initListener();
    }

    private void initView() {
        listRv = findViewById(R.id.listRv);
        listRv.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new CloudPresetAdapter(list, this, R.id.listRv);
        listRv.setAdapter(listAdapter);

        searchEt = findViewById(R.id.searchEt);
    }

    private void initListener() {
        findViewById(R.id.back_view).setOnClickListener(this);
        searchEt.setOnEditorActionListener(this);
        // Focuses the search field as soon as the screen opens.
        searchEt.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled; any other action returns false and is left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard, here to close it once the search is submitted.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchPreset(searchEt.getText().toString());
            return true;
        }
        return false;
    }

    private void searchPreset(String spm) {
        // The callback is built with this activity as its context; only onSuccess is overridden
        // here.
        HttpUtil.searchPreset(spm, new DialogCallback<List<PresetEntity.SimplePreset>>(this) {
            @Override
            public void onSuccess(Response<List<PresetEntity.SimplePreset>> response) {
                // Clearing before adding replaces the old results instead of appending to them, so
                // an empty response leaves an empty list.
                list.clear();
                list.addAll(response.body());
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the current preset index through GBleController when the screen closes.
        GBleController.getInstance().switchCurrentPreset(GlobalParamsManager.getInstance().getCurrentIndex());
    }

    @Override
    public void onClickItem(int id, int position) {
        // The position indexes the results of the last successful search, which the adapter
        // displays.
        SchemeUtil.invokeDownloadActivity(this, list.get(position).getId());
    }
}
