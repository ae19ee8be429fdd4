/*
 * A two-column linked picker, where the first list shows groups and the second shows the items of
 * the group picked in the first. Clicking a group swaps the second list's contents. Clicking an
 * item records which group and item were chosen and passes the item to the registered listener.
 * The fields leftIndex and currentIndex hold the last chosen pair, so the chosen item is
 * highlighted again when its group is reopened.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleFirstAdapter;
import com.lantelor.gtrs.adapter.effector.EffectorRightMultipleSecondAdapter;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;

import java.util.ArrayList;
import java.util.List;

public class EffectorRightMultipleListView extends LinearLayout {

    private RecyclerView firstRecyclerView, secondRecyclerView;
    private EffectorRightMultipleFirstAdapter firstAdapter;
    private EffectorRightMultipleSecondAdapter secondAdapter;

    /**
     * Groups shared by both columns; each group's getList() supplies the rows of the second
     * column.
     */
    private List<EffectorLeftItemEntity> list = new ArrayList<>();
    OnEffectorRightMultipleListViewListener listener;
    /**
     * The group and item of the last selection, set either by setLinkageDataIndex or by clicking a
     * row in the second column.
     */
    private int leftIndex;
    private int currentIndex;

    public EffectorRightMultipleListView(Context context) {
        this(context, null);
    }

    public EffectorRightMultipleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorRightMultipleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this (third argument true) is what lets the findViewById calls below find
        // the two recycler views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_right_multiple_list_view, this, true);
        firstRecyclerView = findViewById(R.id.first_recycler_view);
        secondRecyclerView = findViewById(R.id.second_recycler_view);

        setLinearLayoutManager(firstRecyclerView);
        setLinearLayoutManager(secondRecyclerView);

        firstAdapter = new EffectorRightMultipleFirstAdapter();
        firstRecyclerView.setAdapter(firstAdapter);
        secondAdapter = new EffectorRightMultipleSecondAdapter();
        secondRecyclerView.setAdapter(secondAdapter);

        initListener();
    }

    private void initListener() {
        firstAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleFirstAdapter.OnEffectorRightMultipleFirstItemListener() {
            @Override
            public void onClickItem(int position, EffectorLeftItemEntity entity) {
                // Only the saved group gets its saved item index back; for example, with group 2
                // item 4 saved, clicking group 2 highlights row 4 again, while clicking group 1
                // shows its items and passes no index here.
                secondAdapter.setList(list.get(position).getList());
                if (position == leftIndex) {
                    secondAdapter.setCurrentIndex(currentIndex);
                }
            }
        });

        secondAdapter.setOnEffectorRightMultipleFirstItemListener(new EffectorRightMultipleSecondAdapter.OnEffectorRightMultipleSecondItemListener() {
            @Override
            public void onClickItem(int position, EffectorRightItemEntity entity) {
                currentIndex = position;
                // The group is read from the first adapter at the moment an item is chosen, so the
                // saved pair matches the group whose items were on screen.
                leftIndex = firstAdapter.getCurrentIndex();
                if (listener != null) listener.onResult(position, entity);
            }
        });
    }

    private void setLinearLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Replaces the shared group list and then refreshes both columns through setLinkageDataIndex.
     */
    public void setLinkageData(int leftIndex, int rightIndex, List<EffectorLeftItemEntity> list) {
        this.list = list;
        setLinkageDataIndex(leftIndex, rightIndex);
    }

    /**
     * leftIndex must be a valid index into the current list, or list.get throws
     * IndexOutOfBoundsException; because the list starts empty, setLinkageData has to supply the
     * data before this is called on its own.
     */
    public void setLinkageDataIndex(int leftIndex, int rightIndex) {
        this.leftIndex = leftIndex;
        this.currentIndex = rightIndex;
        firstAdapter.setList(list);
        firstAdapter.setCurrentIndex(leftIndex);
        secondAdapter.setList(list.get(leftIndex).getList());
        secondAdapter.setCurrentIndex(rightIndex);
    }

    public void setOnEffectorRightMultipleListViewListener(OnEffectorRightMultipleListViewListener listener) {
        this.listener = listener;
    }

    public interface OnEffectorRightMultipleListViewListener {
        /**
         * 选中
         * @param index
         * @param entity
         */
        void onResult(int index, EffectorRightItemEntity entity);

        /**
         * 关闭列表选择界面
         */
        void closePageView();
    }
}
