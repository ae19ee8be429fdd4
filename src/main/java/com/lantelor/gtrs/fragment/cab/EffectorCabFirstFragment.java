/*
 * Fills two wheel pickers with name lists taken from two string-array resources, one array per
 * picker, after giving both the same styling. Each entry is an EffectorLeftItemEntity whose index
 * is its position in its array. initView fixes the order of steps: find the pickers, style them,
 * attach item listeners, then load the data.
 */
package com.lantelor.gtrs.fragment.cab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;
import com.lantelor.gtrs.entity.preset.CabModel;
import com.lantelor.gtrs.mylibrary.view.picker.OptionsPickerView;
import com.lantelor.gtrs.mylibrary.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class EffectorCabFirstFragment extends Fragment {

    /**
     * Assigned in initView, so both are null before onCreateView runs.
     */
    OptionsPickerView optionsPickerViewFirst, optionsPickerViewSecond;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effector_cab_first, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        optionsPickerViewFirst = view.findViewById(R.id.cab_vp_first_options_picker_view);
        optionsPickerViewSecond = view.findViewById(R.id.cab_vp_second_options_picker_view);

        // Styling is applied before setData fills the wheels, and both pickers must be found
        // before initListener and initData dereference them.
        configOptionsPickerView(optionsPickerViewFirst);
        configOptionsPickerView(optionsPickerViewSecond);

        initListener();
        initData();
    }

    private void initListener() {
        optionsPickerViewFirst.getOptionsWv1().setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener<EffectorRightItemEntity>() {
            @Override
            public void onItemSelected(WheelView wheelView, EffectorRightItemEntity itemEntity, int position) {

            }
        });
        optionsPickerViewSecond.getOptionsWv1().setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener<EffectorRightItemEntity>() {
            @Override
            public void onItemSelected(WheelView wheelView, EffectorRightItemEntity itemEntity, int position) {

            }
        });
    }

    /**
     * Called once per picker so both share one look, and changing a value here restyles both.
     */
    private void configOptionsPickerView(OptionsPickerView optionsPickerView) {
        optionsPickerView.setTextSize(36.0F, false);//设置文字大小
        optionsPickerView.setLineSpacing(15.0F, true);//设置条目间距
        optionsPickerView.setCurved(true);//设置是否会有更立体的效果
        optionsPickerView.setNormalItemTextColorRes(R.color.color_9e9e9e);//设置普通条目文字颜色（资源ID）
        optionsPickerView.setSelectedItemTextColorRes(R.color.white);//选中条目文字的颜色
        optionsPickerView.setVisibleItems(7);//配置显示的条目数量
    }

    private void initData() {
        // Each picker gets its own list, built from a different resource array.
        List<EffectorLeftItemEntity> firsts = new ArrayList<>();
        List<EffectorLeftItemEntity> seconds = new ArrayList<>();

        // The same array variable holds the first resource and is then reassigned to the second,
        // so its initial null is never read.
        String[] names = null;
        names = getResources().getStringArray(R.array.backwater_tube);
        for (int i = 0; i < names.length; i++) {
            EffectorLeftItemEntity left = new EffectorLeftItemEntity();
            // The index equals the array position, so the third string gets index 2.
            left.setIndex(i);
            left.setName(names[i]);

            firsts.add(left);
        }
        optionsPickerViewFirst.setData(firsts);

        // Loaded the same way as the first list; an empty array leaves the list empty.
        names = getResources().getStringArray(R.array.pickup_mic);
        for (int i = 0; i < names.length; i++) {
            EffectorLeftItemEntity left = new EffectorLeftItemEntity();
            left.setIndex(i);
            left.setName(names[i]);

            seconds.add(left);
        }
        optionsPickerViewSecond.setData(seconds);
    }

    public void setViewData(CabModel model) {

    }
}
