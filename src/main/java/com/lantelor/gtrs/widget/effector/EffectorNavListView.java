/*
 * Hosts a RecyclerView that shows eight effect modules in an eight-column grid, so they fill a
 * single row. The adapter starts with the modules in id order 1 to 8 and index 0 set as current.
 * ItemTouchHelper, wrapped around a CustomItemTouchHelper, lets the user drag modules to reorder
 * them. Adapter callbacks are passed on to OnEffectorNavListViewListener, and setModuleOrder
 * rebuilds the list from a module order and a list of on/off states.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.effector.EffectorNavAdapter;
import com.lantelor.gtrs.entity.effector.EffectNavModel;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.widget.rv.CustomItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class EffectorNavListView extends FrameLayout {

    private RecyclerView mRecyclerView;
    private EffectorNavAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private CustomItemTouchHelper mCustomItemTouchHelper;

    OnEffectorNavListViewListener onEffectorNavListViewListener;

    public EffectorNavListView(Context context) {
        this(context, null);
    }

    public EffectorNavListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorNavListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 重置选中项
     */
    public void resetSelectState() {
        // resetSelectState and setIndex both act only once the adapter exists; the constructor
        // creates it through initView.
        if (mAdapter != null) {
            mAdapter.setCurrentIndex(0);
        }
    }

    public void setIndex(int index) {
        if (mAdapter != null) {
            mAdapter.setCurrentIndex(index);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_nav_list_view, this, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.effector_nav_rv);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 8);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new EffectorNavAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListData(getDefauleListData());
        mAdapter.setCurrentIndex(0);

        setItemTouchHelper();
    }

    /**
     * Item拖动帮助类
     */
    private void setItemTouchHelper() {
        // The callback wraps the adapter, and the helper is kept in a field because the
        // drag-handle callback below starts drags by hand.
        mCustomItemTouchHelper = new CustomItemTouchHelper(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(mCustomItemTouchHelper);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mAdapter.setListener(new EffectorNavAdapter.OnRoomDragFlagClickListener() {
            @Override
            public void onRoomDragFlagClick(RecyclerView.ViewHolder viewHolder) {
                // Starts a drag on the row whose handle was pressed.
                mItemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onClickItem(int moduleIndex) {
                // Refreshes every item before telling the outer listener, so the grid already
                // shows the new state when the listener runs.
                mAdapter.notifyDataSetChanged();
                if (onEffectorNavListViewListener != null) {
                    onEffectorNavListViewListener.onClickItem(moduleIndex);
                }
            }

            @Override
            public void onClickSwitch(int modulePosition, boolean isSwitchOpened) {
                mAdapter.notifyDataSetChanged();
                if (onEffectorNavListViewListener != null) {
                    // Passes the adapter's current list, so the listener sees the modules in their
                    // present order.
                    onEffectorNavListViewListener.onSwitch(mAdapter.getListData(), modulePosition, isSwitchOpened);
                }
            }

            @Override
            public void onMoveItem() {
                if (onEffectorNavListViewListener != null) {
                    // Fired after a move, with the list in its new order.
                    onEffectorNavListViewListener.onMove(mAdapter.getListData());
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private List<EffectNavModel> getDefauleListData() {
        // Builds new model objects on each call, so setModuleOrder never reuses the objects the
        // adapter already holds.
        List<EffectNavModel> list = new ArrayList<>();
        list.add(new EffectNavModel(1, StringUtils.getString(R.string.overload), false, R.mipmap.fx_od_ds_icon_off, R.mipmap.fx_od_ds_icon_on));
        list.add(new EffectNavModel(2, StringUtils.getString(R.string.speaker), false, R.mipmap.fx_amp_icon_off, R.mipmap.fx_amp_icon_on));
        list.add(new EffectNavModel(3, StringUtils.getString(R.string.box), false, R.mipmap.fx_cab_icon_off, R.mipmap.fx_cab_icon_on));
        list.add(new EffectNavModel(4, StringUtils.getString(R.string.dynamic_effect), false, R.mipmap.fx_ng_icon_off, R.mipmap.fx_ng_icon_on));
        list.add(new EffectNavModel(5, StringUtils.getString(R.string.modulation), false, R.mipmap.fx_mod_icon_off, R.mipmap.fx_mod_icon_on));
        list.add(new EffectNavModel(6, StringUtils.getString(R.string.delay), false, R.mipmap.fx_delay_icon_off, R.mipmap.fx_delay_icon_on));
        list.add(new EffectNavModel(7, StringUtils.getString(R.string.reverberation), false, R.mipmap.fx_reverb_icon_off, R.mipmap.fx_reverb_icon_on));
        list.add(new EffectNavModel(8, StringUtils.getString(R.string.eq), false, R.mipmap.fx_eq_icon_off, R.mipmap.fx_eq_icon_on));
        return list;
    }

    /**
     * 根据数据设置模块数据
     */
    public void setModuleOrder(List<Integer> moduleOrderList, List<Boolean> moduleStateList) {
        List<EffectNavModel> remoteData = getDefauleListData();
        List<EffectNavModel> tempData = new ArrayList<>();
        for (int i = 0; i < moduleOrderList.size(); i++) {

            // Order entries are module ids from 1 to 8, and an id of 0 or below maps to index 7,
            // the eq module. For [2, 1, 0] the result is speaker, overload, eq. An id above 8
            // gives an index past the end, and get throws IndexOutOfBoundsException.
            int index = moduleOrderList.get(i) - 1;
            index = index < 0 ? 7 : index;
            // 设置选中的状态
            remoteData.get(index).setSelected(moduleStateList.get(index));
            // A repeated id adds the same model object twice.
            tempData.add(remoteData.get(index));
        }
        mAdapter.setListData(tempData);
    }

    public void setOnEffectorNavListViewListener(OnEffectorNavListViewListener onEffectorNavListViewListener) {
        this.onEffectorNavListViewListener = onEffectorNavListViewListener;
    }

    public interface OnEffectorNavListViewListener {
        void onClickItem(int index);
        void onSwitch(List<EffectNavModel> list, int index, boolean isOpen);
        void onMove(List<EffectNavModel> list);
    }
}
