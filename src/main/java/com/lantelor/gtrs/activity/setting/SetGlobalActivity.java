/*
 * Global-settings screen that hosts four fragments (output device, equalizer, output gain and
 * function switch) in a vertical ViewPager2. Swiping is turned off, so the left navigation view is
 * the only way to change pages. The help entries shown depend on which page is current.
 */
package com.lantelor.gtrs.activity.setting;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.fragment.global.GlobalEquilibriumFragment;
import com.lantelor.gtrs.fragment.global.GlobalFunctionSwitchFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputDeviceFragment;
import com.lantelor.gtrs.fragment.global.GlobalOutputGainFragment;
import com.lantelor.gtrs.widget.global.GlobalLeftNavView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 全局设置
 */

public class SetGlobalActivity extends BaseMainActivity {
    GlobalLeftNavView globalLeftNavView;
    ViewPager2 viewPager2;


    @Override
    protected int getBgRes() {
        return R.mipmap.set_global_bg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_global;
    }

    @Override
    protected void initView() {
        globalLeftNavView = findViewById(R.id.global_left_nav);
        viewPager2 = findViewById(R.id.vp2);
        findViewById(R.id.close_iv).setOnClickListener(this);
        configViewPage();
    }

    @Override
    protected void initListener() {
        // The navigation item's position is used directly as the page index, so the order of the
        // navigation items must match the fragment list in configViewPage.
        globalLeftNavView.setOnGlobalLeftNavItemListener(new GlobalLeftNavView.OnGlobalLeftNavItemListener() {
            @Override
            public void onClickItem(int position) {
                // Passing false jumps to the page without the scroll animation.
                viewPager2.setCurrentItem(position, false);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * The order in which fragments are added fixes each page index, and both navigation and
     * getHelpPositions depend on it.
     */
    private void configViewPage() {
        Fragment outputDeviceFragment = new GlobalOutputDeviceFragment();
        Fragment euqFragment = new GlobalEquilibriumFragment();
        Fragment outputGainFragment = new GlobalOutputGainFragment();
        Fragment functionSwitchFragment = new GlobalFunctionSwitchFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(outputDeviceFragment);
        fragments.add(euqFragment);
        fragments.add(outputGainFragment);
        fragments.add(functionSwitchFragment);
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, fragments);
        viewPager2.setAdapter(adapter);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // Disables swiping, so pages change only through navigation clicks.
        viewPager2.setUserInputEnabled(false);
        // Keeps all four pages off-screen but alive, so the fragments are not recreated when
        // switching pages.
        viewPager2.setOffscreenPageLimit(fragments.size());

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.close_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> helpPositions = new ArrayList<>();
        // Falls back to page 0 when the pager is not yet set up; the case numbers follow the
        // fragment order in configViewPage.
        int currentItem = viewPager2 == null ? 0 : viewPager2.getCurrentItem();
        switch (currentItem) {
            case 0:
                helpPositions.add(new HelpEntity(R.id.globalTitle, getString(R.string.help_set_global_auto_set)));
                helpPositions.add(new HelpEntity(R.id.modeSelect, getString(R.string.help_set_global_model_select)));
                break;
            case 1:
                helpPositions.add(new HelpEntity(R.id.content_bg, getString(R.string.help_set_global_junheng)));
                break;
            case 2:
                helpPositions.add(new HelpEntity(R.id.content_gain_bg, getString(R.string.help_set_global_gain)));
                break;
            case 3:
                helpPositions.add(new HelpEntity(R.id.content_switch_bg, getString(R.string.help_set_global_switch)));
                break;
        }
        return helpPositions;
    }
}
