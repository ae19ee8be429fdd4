/*
 * Shows tones in a vertical RecyclerView through SelectToneAdapter, inside a panel that can hide
 * itself. The close icon hides the panel. Picking a row hides the panel, passes the chosen tone to
 * the optional OnIRSelectToneListener and redraws the list. Callers fill the list with
 * setToneListData, which also scrolls to the row GlobalParamsManager stores for the first tone's
 * gear.
 */
package com.lantelor.gtrs.widget.ir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ir.SelectToneAdapter;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.List;

public class IRSelectToneView extends FrameLayout {

    OnIRSelectToneListener onIRSelectToneListener;
    ImageView closeIv;
    RecyclerView mRecyclerView;
    SelectToneAdapter mAdapter;

    public IRSelectToneView(@NonNull Context context) {
        this(context, null);
    }

    public IRSelectToneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRSelectToneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ir_select_tone_view, this, true);
        closeIv = findViewById(R.id.close_iv);
        mRecyclerView = findViewById(R.id.ir_st_rv);
        mAdapter = new SelectToneAdapter();
        // The layout manager is set here, before any data arrives, so getLayoutManager in
        // setToneListData is never null.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        initListener();
        initData();
    }

    private void initListener() {
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        mAdapter.setOnSelectToneItemListener(new SelectToneAdapter.OnSelectToneItemListener() {
            @Override
            public void onResult(int index, IRModuleToneModel toneModel) {
                // The panel hides before the callback runs. notifyDataSetChanged then redraws all
                // rows, so any data change made during the callback shows the next time the panel
                // opens.
                setVisibility(GONE);
                if(onIRSelectToneListener != null) onIRSelectToneListener.onSelectItem(toneModel);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setToneListData(List<IRModuleToneModel> moduleToneModelList){
        mAdapter.setData(moduleToneModelList);
        // The list must not be empty, because get(0) throws otherwise. Only the first tone's gear
        // chooses the row: if GlobalParamsManager returns 4 for that gear, the fifth row is
        // scrolled into view.
        mRecyclerView.getLayoutManager().scrollToPosition(GlobalParamsManager.getInstance().getIRGearToneIndex(moduleToneModelList.get(0).getGear()));
    }

    public void setOnIRSelectToneListener(OnIRSelectToneListener onIRSelectToneListener){
        this.onIRSelectToneListener = onIRSelectToneListener;
    }

    private void initData() {

    }

    public interface OnIRSelectToneListener{
        void onSelectItem(IRModuleToneModel entity);
    }
}
