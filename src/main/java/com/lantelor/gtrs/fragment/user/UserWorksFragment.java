/*
 * Lists the current user's uploaded presets in a vertical list and deletes the checked ones in a
 * single request. onCreateView inflates the layout and attaches an adapter built over the
 * inherited lists. onViewCreated then loads the data, so the adapter already exists when results
 * arrive. After a successful delete, the list is loaded again from the server.
 */
package com.lantelor.gtrs.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.UserPresetAdapter;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户上传的预设
 */
public class UserWorksFragment extends UserAbsListFragment {

    private List<PresetClass> types = new ArrayList<>();

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_works, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has called initView, so adapter is not null when onSuccess uses
        // it.
        initData();
    }

    private void initData() {
        HttpUtil.getUserUploadList(new DialogCallback<List<PresetEntity.SimplePreset>>(getContext()) {
            @Override
            public void onSuccess(Response<List<PresetEntity.SimplePreset>> response) {
                // Clearing first means each reload replaces the rows instead of appending to them.
                lists.clear();
                lists.addAll(response.body());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserPresetAdapter(lists, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void deleteList() {
        StringBuilder ids = new StringBuilder();
        for (PresetEntity.SimplePreset model : lists) {
            if (model.isCheck()) {
                // Each checked id is followed by a comma, so checked ids 3 and 7 give "3,7,".
                ids.append(model.getId()).append(",");
            }
        }
        // The request is sent even when nothing is checked; the ids string is then empty.
        HttpUtil.multiDeleteUserUploadPreset(ids.toString(), new DialogCallback(getActivity()) {
            @Override
            public void onSuccess(Response response) {
                initData();
            }
        });
    }
}
