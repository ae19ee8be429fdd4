/*
 * Hosts eight effect pages in a ViewPager2 that the user cannot swipe, so a navigation bar is the
 * only way to switch pages. The order in which fragments are added fixes the page numbers 0 to 7,
 * and each navigation callback jumps to one of those numbers without animation. The view must be
 * created with a MainActivity context, because that context is cast to build the fragment adapter.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.MainActivity;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.fragment.effector.EffectorAmpFragment;
import com.lantelor.gtrs.fragment.effector.EffectorCabFragment;
import com.lantelor.gtrs.fragment.effector.EffectorDelayFragment;
import com.lantelor.gtrs.fragment.effector.EffectorEqFragment;
import com.lantelor.gtrs.fragment.effector.EffectorModFragment;
import com.lantelor.gtrs.fragment.effector.EffectorNgFragment;
import com.lantelor.gtrs.fragment.effector.EffectorOddsFragment;
import com.lantelor.gtrs.fragment.effector.EffectorReverbFragment;

import java.util.ArrayList;
import java.util.List;

public class EffectorView extends FrameLayout {
    private static final String TAG = "EffectorView";
    /** 效果分页 */
    ViewPager2 viewPager2;
    /** 导航栏 */
    EffectorNavView effectorNavView;

    public EffectorView(Context context) {
        this(context, null);
    }

    public EffectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a null root the layout's own root layout attributes are not applied; addView then
        // gives it FrameLayout's default params, which match the parent in both directions.
        View view = inflate(getContext(), R.layout.layout_effector_view, null);
        addView(view);

        effectorNavView = view.findViewById(R.id.effector_nav_view);

        // 绑定效果分页
        viewPager2 = view.findViewById(R.id.effector_view_pger);
        // Swiping is turned off, so pages change only through the navigation callbacks below.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        EffectorOddsFragment effectorOddsFragment = new EffectorOddsFragment();
        EffectorNgFragment effectorNgFragment = new EffectorNgFragment();
        EffectorAmpFragment effectorAmpFragment = new EffectorAmpFragment();
        EffectorCabFragment effectorCabFragment = new EffectorCabFragment();
        EffectorModFragment effectorModFragment = new EffectorModFragment();
        EffectorDelayFragment effectorDelayFragment = new EffectorDelayFragment();
        EffectorReverbFragment effectorReverbFragment = new EffectorReverbFragment();
        EffectorEqFragment effectorEqFragment = new EffectorEqFragment();

        // Add order sets page index: odds 0, ng 1, amp 2, cab 3, mod 4, delay 5, reverb 6, eq 7;
        // the numbers in initListener depend on it, so reordering here means updating both places.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(effectorOddsFragment);
        fragmentList.add(effectorNgFragment);
        fragmentList.add(effectorAmpFragment);
        fragmentList.add(effectorCabFragment);
        fragmentList.add(effectorModFragment);
        fragmentList.add(effectorDelayFragment);
        fragmentList.add(effectorReverbFragment);
        fragmentList.add(effectorEqFragment);

        // The cast throws ClassCastException if the context is not a MainActivity, for example a
        // wrapped theme context.
        ViewPager2FragmentStateAdapter fragmentStateAdapter = new ViewPager2FragmentStateAdapter((MainActivity) getContext(), fragmentList);
        // A limit of 8 keeps pages up to 8 positions either side of the current one attached,
        // which with eight pages covers every page.
        viewPager2.setOffscreenPageLimit(fragmentList.size());
        viewPager2.setAdapter(fragmentStateAdapter);

        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Each navigation button maps to a fixed page index matching the add order above.
        effectorNavView.setOnEffectorNavItemListener(new EffectorNavView.OnEffectorNavItemListener() {
            @Override
            public void onClickODDS() {
                // The second argument false jumps straight to the page with no scroll animation.
                viewPager2.setCurrentItem(0, false);
            }

            @Override
            public void onClickNG() {
                viewPager2.setCurrentItem(1, false);
            }

            @Override
            public void onClickAMP() {
                viewPager2.setCurrentItem(2, false);
            }

            @Override
            public void onClickCAB() {
                viewPager2.setCurrentItem(3, false);
            }

            @Override
            public void onClickMOD() {
                viewPager2.setCurrentItem(4, false);
            }

            @Override
            public void onClickDELAY() {
                viewPager2.setCurrentItem(5, false);
            }

            @Override
            public void onClickREVERB() {
                viewPager2.setCurrentItem(6, false);
            }

            @Override
            public void onClickEq() {
                viewPager2.setCurrentItem(7, false);
            }
        });
    }
}
