/*
 * Shows two lists side by side, each driven by its own QuickToneAdapter that starts with no data,
 * and keeps one selected row per list. Both adapters report clicks to this fragment along with the
 * list's view id. onClickItem uses that id to pass the position to the matching adapter.
 */
package com.lantelor.gtrs.fragment;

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
import com.lantelor.gtrs.adapter.QuickToneAdapter;

public class QuickToneFragment extends Fragment implements QuickToneAdapter.OnItemListener {
    private RecyclerView leftRv, rightRv;
    private QuickToneAdapter leftAdapter, rightAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_tone, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        leftRv = view.findViewById(R.id.leftRv);
        rightRv = view.findViewById(R.id.rightRv);
        leftRv.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The boolean is true for the left adapter and false for the right. The view id given here
        // comes back as viewById in onClickItem.
        leftAdapter = new QuickToneAdapter(null, true, this,R.id.leftRv);
        rightAdapter = new QuickToneAdapter(null, false, this,R.id.rightRv);
        leftRv.setAdapter(leftAdapter);
        rightRv.setAdapter(rightAdapter);
    }

    private void initData() {

    }

    @Override
    public void onClickItem(int viewById, int position) {
        // The ids compared are the same R.id values handed to the adapters in initView. A click
        // carrying any other id is ignored.
        if(viewById == R.id.leftRv){
            leftAdapter.setSelectIndex(position);
        }else if(viewById == R.id.rightRv){
            rightAdapter.setSelectIndex(position);
        }
    }
}
