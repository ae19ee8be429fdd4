/*
 * Drop-down list, as wide as its anchor view, that offers ten numbered GNR or GIR slot names and
 * passes the picked index and label back to an OnItemListener before closing. A type of 1 reads
 * GlobalParamsManager's GNR names, and any other value reads the GIR names.
 */
package com.lantelor.gtrs.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.GnrPositionAdapter;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.ArrayList;
import java.util.List;

public class GnrPopupWindow extends PopupWindow implements GnrPositionAdapter.OnItemListener {

    private OnItemListener listener;
    private GnrPositionAdapter adapter;
    List<String> titles = new ArrayList<>();
    private RecyclerView listRv;
    private int type;
    private int selectIndex;

    public interface OnItemListener{
        void onItemClick(int position,String title);
    }

    GnrPopupWindow(Context context, View v, int type, int selectIndex,OnItemListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_gnr, null);
        this.setContentView(view);
        this.setWidth(v.getMeasuredWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a transparent background set, lets a tap
        // outside or the back key close the popup.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);
        this.type = type;
        this.listener = listener;
        this.selectIndex = selectIndex;
        initView(view);
    }

    private void initView(View view) {
        listRv = (RecyclerView)view.findViewById(R.id.listRv);
        listRv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        List<String> list = type== 1?GlobalParamsManager.getInstance().gnrNames:GlobalParamsManager.getInstance().girNames;

        // Builds exactly ten labels with two-digit numbering: i = 0 gives "01 " + name and i = 9
        // gives "10 " + name. The name list must hold at least ten entries.
        for (int i=0;i<10;i++){
            String gnr =(i<9?"0":"")+(i+1)+" "+list.get(i);
            titles.add(gnr);
        }
        adapter = new GnrPositionAdapter(titles,selectIndex,this);
        listRv.setAdapter(adapter);
        // Scrolls so the currently selected slot is visible when the list opens.
        listRv.scrollToPosition(selectIndex);
    }

    @Override
    public void onCheckItem(int position) {
        // Without a listener, the tap is ignored and the popup stays open.
        if (listener!=null){
            listener.onItemClick(position,titles.get(position));
            dismiss();
        }
    }
}
