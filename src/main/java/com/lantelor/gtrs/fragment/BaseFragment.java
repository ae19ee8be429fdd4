/*
 * Registers itself as the current fragment with a shared helper while resumed and visible, and
 * clears that registration when paused or hidden.
 */
package com.lantelor.gtrs.fragment;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.util.common.FragmentHelpUtil;

public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        FragmentHelpUtil.getInstance().setCurrentFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentHelpUtil.getInstance().setCurrentFragment(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentHelpUtil.getInstance().setCurrentFragment(hidden ? null : this);
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getHelpResId() {
        return 0;
    }
}
