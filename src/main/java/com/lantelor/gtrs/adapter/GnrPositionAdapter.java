package com.lantelor.gtrs.adapter;

import java.util.List;

/**
 * The slot list of GnrPopupWindow: the same single-choice list as CloudFilterAdapter, under the
 * listener name the popup implements.
 */
public class GnrPositionAdapter extends CloudFilterAdapter {

    public interface OnItemListener extends CloudFilterAdapter.OnFilterItemListener {
    }

    public GnrPositionAdapter(List<String> titles, int selectIndex, OnItemListener listener) {
        super(titles, selectIndex, listener);
    }
}
