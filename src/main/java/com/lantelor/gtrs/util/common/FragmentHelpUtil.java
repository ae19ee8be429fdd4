package com.lantelor.gtrs.util.common;

import android.app.Dialog;
import android.widget.ImageView;

import com.lantelor.gtrs.fragment.BaseFragment;

/**
 * Help of the fragment on screen: BaseFragment registers itself while it is resumed and visible,
 * and showHelpDialog shows that fragment's help picture (getHelpResId; 0 = none).
 */
public class FragmentHelpUtil {

    private static FragmentHelpUtil instance;

    private BaseFragment currentFragment;

    public static synchronized FragmentHelpUtil getInstance() {
        if (instance == null) {
            instance = new FragmentHelpUtil();
        }
        return instance;
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    public void showHelpDialog() {
        if (currentFragment == null || currentFragment.getHelpResId() == 0 || currentFragment.getActivity() == null) {
            return;
        }
        Dialog dialog = new Dialog(currentFragment.getActivity());
        ImageView imageView = new ImageView(dialog.getContext());
        imageView.setImageResource(currentFragment.getHelpResId());
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        dialog.show();
    }
}
