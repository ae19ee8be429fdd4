/*
 * Shows a full-screen dialog for saving a GNR/GIR preset. It fills in the title, author, date and
 * description from the model, lets the user pick a target slot from a GnrPopupWindow dropdown, and
 * reports the chosen slot index with the model to OnSaveGnrGirListener. A model.getS_type() of 1
 * selects the GNR name and flag lists from GlobalParamsManager, and any other value selects the
 * GIR lists. When the chosen slot's flag is 1, a CommonConfirmDialog must be accepted before
 * saving; otherwise saving happens at once. Saving ends with dismiss(), which also closes any
 * confirm dialog still open.
 */
package com.lantelor.gtrs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.GnrGirModel;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.TimeUtils;

import java.util.List;

/**
 * 保存GNR/GIR预设弹窗
 */
public class GnrGirSaveDialog extends Dialog implements View.OnClickListener, GnrPopupWindow.OnItemListener {
    private TextView title;
    private TextView author;
    private TextView time;
    private TextView desc;
    private TextView position;
    private TextView download;
    private ImageView close;
    private Context context;
    /**
     * Zero-based slot index. It starts at 0 to match the "01" label set in initData and is changed
     * only through onItemClick.
     */
    private int selectIndex = 0;
    /**
     * Confirm dialog created on demand by checkData; it is kept so dismiss() can close it, and is
     * cleared there.
     */
    private CommonConfirmDialog dialog;
    private OnSaveGnrGirListener listener;
    private GnrGirModel model;

    public interface OnSaveGnrGirListener {
        void onSave(int selectIndex, GnrGirModel model);
    }

    public GnrGirSaveDialog(Context context, GnrGirModel model,OnSaveGnrGirListener listener) {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.model = model;
        View view = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(false);
        this.listener = listener;
        // initData runs after initView because it writes into the TextViews looked up there.
        initView(view);
        initListener();
        initData();

    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);
        author = (TextView) view.findViewById(R.id.author);
        time = (TextView) view.findViewById(R.id.time);
        desc = (TextView) view.findViewById(R.id.desc);
        position = (TextView) view.findViewById(R.id.position);
        download = (TextView) view.findViewById(R.id.download);
        close = (ImageView) view.findViewById(R.id.close);
    }


    private void initData(){
        title.setText(model.getS_title());
        author.setText(model.getS_author());
        desc.setText(model.getS_desc());
        // s_time is read as seconds. It is cast to long before the multiply by 1000, so a value
        // such as 2,000,000,000 becomes 2,000,000,000,000 ms without overflowing an int product.
        time.setText(TimeUtils.millis2String((long)model.getS_time()*1000,"yyyy-MM-dd"));
        List<String> list = model.getS_type()== 1?GlobalParamsManager.getInstance().gnrNames:GlobalParamsManager.getInstance().girNames;

        // Label for the default slot 0, in the same "01 name" format the dropdown builds; the
        // chosen name list must not be empty.
        position.setText("01 "+list.get(0));
    }

    private void initListener(){
        position.setOnClickListener(this);
        download.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.download:
                checkData(v);
                break;
            case R.id.position:
                // A new popup is created on each tap with the current selectIndex, so the previous
                // choice is passed in and scrolled into view; the pick comes back through
                // onItemClick.
                GnrPopupWindow popupWindow = new GnrPopupWindow(v.getContext(),v,model.getS_type(),selectIndex,this);
                popupWindow.showAsDropDown(v,0,10);
                break;
        }

    }

    private void checkData(View v){
        List<Integer> flags = model.getS_type()== 1?GlobalParamsManager.getInstance().gnrFlags:GlobalParamsManager.getInstance().girFlags;
        // A flag of 1 at the chosen slot needs confirmation first. onConfirm runs save() only if
        // the user accepts; otherwise nothing is saved and this dialog stays open.
        if (flags.get(selectIndex)==1){
            dialog = new CommonConfirmDialog(context)
                    .message(StringUtils.getString(R.string.gnr_save_tips))
                    .onConfirm(() -> {
                        save();
                    });
            dialog.show();
        }else {
            save();
        }

    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first, then a confirm dialog that is still showing is closed too,
        // so it never outlives this dialog.
        super.dismiss();
        if (dialog!=null){
            if (dialog.isShowing()){
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    private void save(){
        if (listener!=null){
            // The listener fires before dismiss. With no listener, the dialog simply closes.
            listener.onSave(selectIndex,model);
        }
        dismiss();
    }

    @Override
    public void onItemClick(int position, String title) {
        // Here position is the parameter, so the TextView field is reached through this.position;
        // title is the already formatted "NN name" label from the popup.
        this.position.setText(title);
        selectIndex = position;
    }

    private int getContentViewResId() {
        return R.layout.dialog_preset_gnr_gir;
    }
}
