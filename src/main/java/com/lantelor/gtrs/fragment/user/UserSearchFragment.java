package com.lantelor.gtrs.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.UserPresetAdapter;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.List;

/**
 * 用户搜索结果
 */
public class UserSearchFragment extends UserAbsListFragment {

    /**
     * The last key asked for. The pager creates this page lazily, so a key that arrives before the
     * view exists is kept here and searched in onViewCreated.
     */
    private String key;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_works, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserPresetAdapter(lists, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(key)) {
            search();
        }
    }

    public void searchByKey(String key) {
        this.key = key;
        if (getView() != null) {
            search();
        }
    }

    private void search() {
        HttpUtil.searchPreset(key, new DialogCallback<List<PresetEntity.SimplePreset>>(getContext()) {
            @Override
            public void onSuccess(Response<List<PresetEntity.SimplePreset>> response) {
                lists.clear();
                lists.addAll(response.body());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Search results are other users' presets: there is nothing of the user's own to delete here.
     */
    @Override
    public void deleteList() {
    }
}
