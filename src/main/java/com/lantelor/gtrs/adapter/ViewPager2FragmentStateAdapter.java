/*
 * Serves pages straight from the list it is given, with no fragment created here. Page ids stay at
 * the library's default, the position.
 */
package com.lantelor.gtrs.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 pages from a fixed list of fragments, held by the activity's FragmentManager.
 */
public class ViewPager2FragmentStateAdapter extends FragmentStateAdapter {

    private List<Fragment> list;

    public ViewPager2FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
        super(fragmentActivity);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // This returns the list's own instance, so each list entry should be a fragment that has
        // not been added anywhere yet.
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
