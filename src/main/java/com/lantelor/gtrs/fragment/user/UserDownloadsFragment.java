/*
 * Shows the user's downloaded presets in a list, using the lists and adapter inherited from
 * UserAbsListFragment. The list is fetched from the server when the view is created and again
 * after a delete. Two tabs pass the chosen tab to the adapter through setOfficialFlag and slide an
 * indicator under the chosen tab.
 */
package com.lantelor.gtrs.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.UserPresetAdapter;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

public class UserDownloadsFragment extends UserAbsListFragment {
    private TextView userTab, officialTab;
    private View indicator;
    private RecyclerView recyclerView;

    /**
     * 0 is the user tab and 1 the official tab; getData, changeTab and deleteList all branch on
     * it.
     */
    private int tabIndex = 0;

    private List<PresetClass> types = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_downloads, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        getData();
    }

    /**
     * Called only through initData, which runs on view creation and after a delete, not on tab
     * changes.
     */
    private void getData() {
        if (tabIndex == 0) getDownloadsData();
        else getOfficialsData();
    }

    private void getOfficialsData() {

    }

    private void getDownloadsData() {
        HttpUtil.getUserDownloadList(new DialogCallback<List<PresetEntity.SimplePreset>>(getContext()) {
            @Override
            public void onSuccess(Response<List<PresetEntity.SimplePreset>> response) {
                // The server list replaces the shown items instead of being appended to them.
                lists.clear();
                lists.addAll(response.body());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View view) {
        userTab = (TextView) view.findViewById(R.id.userTab);
        officialTab = (TextView) view.findViewById(R.id.officialTab);
        indicator = view.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares the inherited lists, so refilling lists and calling
        // notifyDataSetChanged updates the rows.
        adapter = new UserPresetAdapter(lists, UserDownloadsFragment.this);
        recyclerView.setAdapter(adapter);
        userTab.setOnClickListener(this);
        officialTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userTab:
                // A tap on the tab already shown returns early, so the indicator is not animated
                // again.
                if (tabIndex == 0) return;
                tabIndex = 0;
                changeTab();
                break;
            case R.id.officialTab:
                if (tabIndex == 1) return;
                tabIndex = 1;
                changeTab();
                break;
        }
    }


    /**
     * Moves the indicator to x 0 for the user tab, or to the official tab's width plus its left
     * margin, e.g. 200 px + 24 px = 224 px, over 400 ms; no data is fetched here.
     */
    private void changeTab() {
        adapter.setOfficialFlag(tabIndex == 1);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) officialTab.getLayoutParams();
        int margin = layoutParams.leftMargin;
        indicator.animate().translationX(tabIndex == 0 ? 0 : officialTab.getWidth() + margin).setDuration(400).start();
    }

    @Override
    public void deleteList() {
        // Joins the ids of checked items, each followed by a comma, so ids 5 and 9 give "5,9,".
        // With nothing checked the string is empty and is still sent.
        StringBuilder list = new StringBuilder();
        for (PresetEntity.SimplePreset list1 : lists) {
            if (list1.isCheck()) {
                list.append(list1.getId()).append(",");
            }
        }
        // The delete request is only sent on the user tab, and a success reloads the list through
        // initData.
        if (tabIndex == 0)
            HttpUtil.multiDeleteUserDownloadList(list.toString(), new JsonCallback() {
                @Override
                public void onSuccess(Response response) {
                    initData();
                }
            });
    }

}
