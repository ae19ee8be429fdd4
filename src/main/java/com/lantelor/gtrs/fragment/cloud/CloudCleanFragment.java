/*
 * Sets up a cloud page that holds a load-more list and no pull-down refresh. onCreateView inflates
 * fragment_cloud_clean and hands the root to initView. initView finds the refresh layout and the
 * preset list, gives the layout a classic footer and turns off its pull-down header. It then gives
 * the list a vertical linear layout manager and the mAdapter field.
 */
package com.lantelor.gtrs.fragment.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.CloudPresetAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class CloudCleanFragment extends Fragment {

    /**
     * The list takes whatever adapter this holds when initView runs, so assigning it later does
     * not reach the list.
     */
    CloudPresetAdapter mAdapter;

    RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    
    /**
     * The fragment framework rebuilds fragments through this public no-argument constructor, so it
     * must stay.
     */
    public CloudCleanFragment(){
        
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cloud_clean,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.preset_recycler_view);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Only the footer gesture stays active, so a user can load more but cannot pull to
        // refresh.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
    }
}
