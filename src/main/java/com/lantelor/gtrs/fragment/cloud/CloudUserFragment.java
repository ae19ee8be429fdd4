/*
 * Shows a paged list of cloud presets for the selected preset class, next to a list of classes,
 * and opens a preset's download screen when it is tapped. Class change, sort, device type, art
 * flag and pull-to-refresh all clear the list, reset page to 1 and call getListData, while
 * load-more only advances the page. searchByKey leaves class mode by nulling selectType and
 * turning off paging. The three setters and changeType bring class mode back before they reload.
 * requestGen is bumped on each fresh query so that responses from superseded queries are ignored.
 */
package com.lantelor.gtrs.fragment.cloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.net.cloud.CloudActivity;
import com.lantelor.gtrs.adapter.CloudPresetAdapter;
import com.lantelor.gtrs.adapter.CloudTypeAdapter;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CloudUserFragment extends Fragment implements CloudTypeAdapter.OnItemListener, OnLoadMoreListener, CloudPresetAdapter.OnPresetItemListener, OnRefreshLoadMoreListener {

    private RecyclerView typeRv;
    private RecyclerView listRv;

    private CloudTypeAdapter typeAdapter;
    private CloudPresetAdapter listAdapter;

    /**
     * The class list is read from RequestDataManager when the fragment is constructed, and
     * selectType defaults to its first entry.
     */
    private List<PresetClass> types = RequestDataManager.getInstance().getPresetClasses();
    /**
     * Backing list shared with listAdapter; it is changed in place, so an adapter notification
     * must follow every change.
     */
    private List<PresetEntity.SimplePreset> list = new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;

    private PresetClass selectType = types.get(0);

    /**
     * Page size sent to the server; page is 1-based.
     */
    private int limit = 20;
    private int page = 1;
    private int order = 0;
    private String deviceType = "ALL";

    private boolean isArt;

    /**
     * Generation counter; each callback captures the value at request time and drops its result
     * once a newer query has incremented it.
     */
    private int requestGen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_user, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListData();
    }

    /**
     * Returns early while the view isn't built (listAdapter null) or no classes exist, so the new
     * sort is dropped in that case rather than stored.
     */
    public void setSort(int sort) {
        if (listAdapter == null) return;
        if (types.size() == 0) return;
        // selectType is null only after searchByKey; restore the first class and re-enable refresh
        // and load-more before querying.
        if (selectType == null) {
            typeAdapter.setSelectIndex(0);
            selectType = types.get(0);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
        order = sort;
        list.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;
        getListData();
    }

    public void setDeviceType(String dt) {
        // Stored before the guards, so a device type set before the view exists still applies to
        // the first load in onViewCreated.
        deviceType = dt;
        if (listAdapter == null) return;
        if (types.size() == 0) return;
        if (selectType == null) {
            typeAdapter.setSelectIndex(0);
            selectType = types.get(0);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
        list.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;
        getListData();
    }

    public void setArt(boolean isArt) {
        if (listAdapter == null) return;
        if (types.size() == 0) return;
        if (selectType == null) {
            typeAdapter.setSelectIndex(0);
            selectType = types.get(0);
            smartRefreshLayout.setEnableRefresh(true);
            smartRefreshLayout.setEnableLoadMore(true);
        }
        this.isArt = isArt;
        list.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;
        getListData();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void getListData() {
        // Only first-page requests start a new generation, so a load-more for page 2 keeps the gen
        // of its page-1 query and its result is accepted.
        if (page == 1) requestGen++;
        final int gen = requestGen;
        HttpUtil.getPresetListByClass(selectType.getId(), limit, page, order, deviceType, isArt, new DialogCallback<PresetEntity>(getActivity()) {
            @Override
            public void onSuccess(Response<PresetEntity> response) {
                if (gen != requestGen) return;
                PresetEntity entity = response.body();
                list.addAll(entity.getList());
                if (page == 1) {
                    smartRefreshLayout.finishRefresh();
                }
                smartRefreshLayout.finishLoadMore();
                // Marks no more data once the accumulated count reaches the server total; e.g.
                // count 45 with limit 20: after page 2 the list holds 40 (more), after page 3 it
                // holds 45 (no more).
                smartRefreshLayout.setNoMoreData(!(list.size() < entity.getCount()));
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<PresetEntity> response) {
                super.onError(response);
                // A failed first page is left as is; a failed load-more steps page back so the
                // next load-more retries the same page.
                if (gen != requestGen || page == 1) return;
                page--;
                smartRefreshLayout.finishLoadMore(false);
            }
        });
    }

    private void initView(View view) {
        smartRefreshLayout = view.findViewById(R.id.refresh_layout);
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        typeRv = view.findViewById(R.id.typeRv);
        listRv = view.findViewById(R.id.listRv);
        typeAdapter = new CloudTypeAdapter(types, this, R.id.typeRv);
        listAdapter = new CloudPresetAdapter(list, this, R.id.listRv);
        typeRv.setLayoutManager(new LinearLayoutManager(getContext()));
        listRv.setLayoutManager(new LinearLayoutManager(getContext()));
        typeRv.setAdapter(typeAdapter);
        listRv.setAdapter(listAdapter);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onClickItem(int rvId, int position) {
        // A class click switches class and then, in CloudActivity, ends search mode: the filter
        // group is shown only with an active entity and a non-empty device list, and its icon only
        // when deviceIndex is 0.
        if (rvId == R.id.typeRv) {
            changeType(position);
            FragmentActivity activity = getActivity();
            if (activity instanceof CloudActivity) {
                if (ActiveManager.getInstance().getActiveEntity() != null && ((CloudActivity) activity).deviceList.size() != 0) {
                    ((CloudActivity) activity).filterGroup.setVisibility(View.VISIBLE);
                    ((CloudActivity) activity).filterIcon.setVisibility(((CloudActivity) activity).deviceIndex == 0 ? View.VISIBLE : View.GONE);
                }
                ((CloudActivity) activity).vipGroup.setVisibility(View.VISIBLE);
                ((CloudActivity) activity).searchEt.setVisibility(View.GONE);
                ((CloudActivity) activity).isSearching = false;
            }
        } else if (rvId == R.id.listRv) {
            // Position indexes the shared list, so it must match what the adapter currently shows.
            SchemeUtil.invokeDownloadActivity(getActivity(), list.get(position).getId());
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void changeType(int position) {
        // Re-enables the paging that searchByKey turned off, even when the same class is tapped
        // again.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        typeAdapter.setSelectIndex(position);
        // Re-tapping the current class only restores the highlight; nothing is reloaded.
        if (selectType != null && selectType.getId().equals(types.get(position).getId())) return;
        selectType = types.get(position);
        list.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;
        getListData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is incremented before the request; onError decrements it again on failure.
        page++;
        getListData();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void searchByKey(String key) {
        // Search results come as one unpaged list, so refresh and load-more are disabled and no
        // class is highlighted (-1).
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        typeAdapter.setSelectIndex(-1);
        selectType = null;
        // Bumps the generation so any class request still in flight is discarded when it returns.
        requestGen++;
        HttpUtil.searchPreset(key, new DialogCallback<List<PresetEntity.SimplePreset>>(getActivity()) {
            @Override
            public void onSuccess(Response<List<PresetEntity.SimplePreset>> response) {
                // Results replace the list contents outright instead of being appended.
                list.clear();
                list.addAll(response.body());
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts the current class from page 1; getListData starts a new
        // generation because page is 1.
        list.clear();
        listAdapter.notifyDataSetChanged();
        page = 1;
        getListData();
    }
}
