/*
 * A one-column option picker backed by a single RecyclerView and adapter. Callers push options
 * with setListData and mark one row with setAdapterCurrentIndex. Each row click is forwarded as
 * its position and option entity to the registered listener, if one is set.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.effector.EffectorRightSingleAdapter;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;

import java.util.List;

public class EffectorRightSingleListView extends LinearLayout {

    RecyclerView mRecyclerView;
    EffectorRightSingleAdapter mAdapter;
    OnEffectorRightSingleListViewListener listener;

    public EffectorRightSingleListView(Context context) {
        this(context, null);
    }

    public EffectorRightSingleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorRightSingleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before initListener, because initListener registers on mAdapter, which
        // is only created in initView.
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_right_single_list_view, this, true);
        mRecyclerView = findViewById(R.id.first_recycler_view);
        // Rows are stacked vertically, one option per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new EffectorRightSingleAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        mAdapter.setOnEffectorRightSingleItemListener(new EffectorRightSingleAdapter.OnEffectorRightSingleItemListener() {
            @Override
            public void onClickItem(int position, EffectorOptionEntity entity) {
                // Clicks made before any listener is registered are dropped without error.
                if (listener != null) listener.onResult(position, entity);
            }
        });
    }

    public void setListData(List<EffectorOptionEntity> list) {
        mAdapter.setList(list);
    }

    /**
     * Marks the row in the adapter, then scrolls so that row is brought into view; the list should
     * already be set, so the index refers to a real row.
     */
    public void setAdapterCurrentIndex(int index) {
        mAdapter.setCurrentIndex(index);
        mRecyclerView.scrollToPosition(index);
    }

    public void setOnEffectorRightSingleListViewListener(OnEffectorRightSingleListViewListener listener) {
        this.listener = listener;
    }

    public interface OnEffectorRightSingleListViewListener {
        /**
         * 选中
         * @param index
         * @param entity
         */
        void onResult(int index, EffectorOptionEntity entity);

        /**
         * 关闭列表选择界面
         */
        void closePageView();
    }
}
