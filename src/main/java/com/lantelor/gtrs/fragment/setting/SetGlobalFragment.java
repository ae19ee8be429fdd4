/*
 * Hosts the global settings screen. It shows four child pages in a vertical ViewPager2: output
 * device, equalizer, gain and function switch. Swiping is disabled, so a page changes only when
 * the left navigation view reports an item index, which is passed straight to setCurrentItem
 * without animation. The close button posts SettingActionEvent(true) on EventBus for whatever
 * handles closing.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter2;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.fragment.global.GlobalEquilibriumFragment;
import com.lantelor.gtrs.fragment.global.GlobalFunctionSwitchFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputDeviceFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputGainFragment;
import com.lantelor.gtrs.widget.global.GlobalLeftNavView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetGlobalFragment extends Fragment implements View.OnClickListener {

    GlobalLeftNavView globalLeftNavView;
    ViewPager2 viewPager2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_global, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        globalLeftNavView = rootView.findViewById(R.id.global_left_nav);
        viewPager2 = rootView.findViewById(R.id.vp2);
        rootView.findViewById(R.id.close_iv).setOnClickListener(this);

        initListener();
        // The order is safe because the nav listener reads viewPager2 only when an item is
        // clicked, after the adapter is set.
        configViewPage();
    }

    private void configViewPage() {
        GlobalOutputDeviceFragment globalOutputDeviceFragment = new GlobalOutputDeviceFragment(); // 输出设备
        GlobalEquilibriumFragment globalEquilibriumFragment = new GlobalEquilibriumFragment();    // 均衡器
        GlobalOutputGainFragment globalOutputGainFragment = new GlobalOutputGainFragment();    // 增益
        GlobalFunctionSwitchFragment globalFunctionSwitchFragment = new GlobalFunctionSwitchFragment();    // 功能总开关


        // List order defines the page indices the nav view selects: index 0 opens output device, 1
        // equalizer, 2 gain and 3 function switch.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(globalOutputDeviceFragment);
        fragments.add(globalEquilibriumFragment);
        fragments.add(globalOutputGainFragment);
        fragments.add(globalFunctionSwitchFragment);


        ViewPager2FragmentStateAdapter2 pagerAdapter = new ViewPager2FragmentStateAdapter2(this, fragments);
        viewPager2.setAdapter(pagerAdapter);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // With swiping off, setCurrentItem from the nav listener is the only way pages change.
        viewPager2.setUserInputEnabled(false); //禁止滑动
        // A limit equal to the page count (4) keeps every page created, so switching tabs does not
        // rebuild a page.
        viewPager2.setOffscreenPageLimit(fragments.size());
    }

    private void initListener() {
        // The index goes straight to setCurrentItem with smooth scroll off, so the nav items must
        // match the fragment list order.
        globalLeftNavView.setOnGlobalLeftNavItemListener(new GlobalLeftNavView.OnGlobalLeftNavItemListener() {
            @Override
            public void onClickItem(int index) {
                //配置ViewPage2
                viewPager2.setCurrentItem(index, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
        }
    }

}
