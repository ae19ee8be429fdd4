/*
 * Drives the left navigation list of effects, where each row stands for an EffectNavModel that has
 * an on/off state. A tap on a row that is not current makes it current and reports the model's
 * index through onClickItem. A tap on the current row flips the model's on/off flag and reports it
 * through onClickSwitch. A touch listener on the same view reports drags to the listener together
 * with the holder. currentIndex starts at -1, so no row is current until it is set or tapped.
 */
package com.lantelor.gtrs.adapter.effector;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.effector.EffectNavModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果器左侧导航适配器
 */
public class EffectorNavAdapter extends RecyclerView.Adapter<EffectorNavViewHolder> {
    private List<EffectNavModel> list = new ArrayList<>();
    private int currentIndex = -1;
    public OnRoomDragFlagClickListener listener;

    public EffectorNavAdapter() {
    }

    public void setListData(List<EffectNavModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<EffectNavModel> getListData() {
        return list;
    }

    public EffectNavModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public EffectorNavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_effector_nav_list_item_view, parent, false);
        return new EffectorNavViewHolder(root_view, parent.getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(EffectorNavViewHolder holder, final int position) {
        holder.bindData(getItem(position));
        // Highlights the current row; the model's own on/off look is applied inside bindData.
        holder.navItemView.setSelected(currentIndex == position);

        holder.navItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's live position, not the bind-time one. It can be -1 while the
                // row is being removed or rebound; such a tap is ignored.
                int pos = holder.getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (currentIndex != pos) {  //选择
                    currentIndex = pos;
                    holder.navItemView.setSelected(true);
                    if (listener != null) {
                        if (pos >= 0) {
                            listener.onClickItem(getItem(pos).getIndex());
                        }
                    }
                } else {  //开关
                    // Second tap on the current row: the stored model is changed in place, so
                    // later binds show the new state as well.
                    boolean flag = !getItem(pos).isSelected();
                    getItem(pos).setSelected(flag);
                    holder.navItemView.setSelected(flag);
                    if (listener != null) {
                        listener.onClickSwitch(getItem(pos).getIndex(), flag);
                    }
                }
            }
        });

        holder.navItemView.setOnTouchListener(new View.OnTouchListener() {
            long currentMS;
            float moveX, moveY, downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        currentMS = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE: // 手指移动的时候计算器坐标
                        // These add up the absolute step between successive move events, with the
                        // reference reset each time, so they measure path length rather than net
                        // displacement. For example, steps of 8, 7 and 6 pixels in X total 21,
                        // which crosses the 20 threshold on the third move.
                        moveX += Math.abs(event.getX() - downX);//X轴距离
                        moveY += Math.abs(event.getY() - downY);//y轴距离
                        downX = event.getX();
                        downY = event.getY();
                        // Once past 20 pixels, every further move event calls onRoomDragFlagClick
                        // again, but only while the row is visible and a listener is set.
                        if (moveX > 20 || moveY > 20) {
                            if (holder.navItemView.getVisibility() == View.VISIBLE && listener != null) {
                                listener.onRoomDragFlagClick(holder);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP://    手指松开时，若按下超过200毫秒且X或Y轴移动距离大于20，则判断为拖动事件并拦截点击。
                        long moveTime = System.currentTimeMillis() - currentMS;
                        // Returning true consumes the up event, so the view's own click handling,
                        // and with it onClick, does not run. A press held for 200 ms or less still
                        // ends as a click, even after a move of, say, 30 pixels.
                        if (moveTime > 200) {
                            if (moveX > 20 || moveY > 20) {
                                return true;
                            }
                        }
                        break;
                }
                // Returning false leaves every other event to the view's default handling, which
                // is what delivers the click.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds all rows so the highlight moves; it does not call the listener.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setListener(OnRoomDragFlagClickListener listener) {
        this.listener = listener;
    }

    public interface OnRoomDragFlagClickListener {
        void onClickItem(int index);

        void onClickSwitch(int index, boolean state);

        void onRoomDragFlagClick(RecyclerView.ViewHolder holder);

        void onMoveItem();
    }
}
