package com.lantelor.gtrs.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 pages held by a fragment's child FragmentManager. Item ids come from the fragment
 * instances, so a list refilled with new fragments never brings back the old pages.
 */
public class ViewPager2FragmentStateAdapter2 extends FragmentStateAdapter {

    private List<? extends Fragment> list;

    public ViewPager2FragmentStateAdapter2(@NonNull Fragment fragment, List<? extends Fragment> list) {
        super(fragment);
        this.list = list;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(list.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : list) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }
}
