/*
 * Builds a focusable popup, 150dp wide, around a RecyclerView. Its CloudFilterAdapter reports taps
 * to this window, which forwards the index to the caller's listener and then dismisses itself.
 */
package com.lantelor.gtrs.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.CloudFilterAdapter;
import com.lantelor.gtrs.mylibrary.util.ConvertUtils;

import java.util.List;

/**
 * Drop-down list of the cloud's device filters, with the current one highlighted. A tap reports
 * the index, then closes the popup.
 */
public class FilterCloudPopupWindow extends PopupWindow implements CloudFilterAdapter.OnFilterItemListener {

    private CloudFilterAdapter.OnFilterItemListener listener;

    public FilterCloudPopupWindow(Context context, List<String> items, int selectedIndex,
            CloudFilterAdapter.OnFilterItemListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_gnr, null);
        setContentView(view);
        setWidth(ConvertUtils.dp2px(150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the transparent background drawable and outside-touchable
        // below, lets a touch outside close the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        this.listener = listener;
        RecyclerView listRv = view.findViewById(R.id.listRv);
        listRv.setLayoutManager(new LinearLayoutManager(context));
        listRv.setAdapter(new CloudFilterAdapter(items, selectedIndex, this));
        // Brings the selected filter into view. A negative index scrolls to the first row.
        listRv.scrollToPosition(Math.max(selectedIndex, 0));
    }

    @Override
    public void onCheckItem(int index) {
        // With a null listener the tap still closes the popup.
        if (listener != null) {
            listener.onCheckItem(index);
        }
        // Dismissing after the callback means the caller handles the index before the popup goes
        // away.
        dismiss();
    }
}
