/*
 * A tile for one effect module, with an icon and a label, that keeps two flags: whether it is the
 * current tile and whether its module is switched on. Choosing the tile that is already current
 * flips the switch, which swaps the icon between openImg and closeImg and changes the label color
 * and background. The text and icons come from XML attributes or from setViewResource.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelor.gtrs.R;

public class EffectorNavItemView extends RelativeLayout {

    private String text;
    private Drawable openImg;
    private Drawable closeImg;

    /** 模块开关*/
    boolean isSwitchModule = false;
    /** 选中的模块*/
    boolean isSelectedItem = false;

    private LinearLayout itemView;
    private ImageView itemImageView;
    private TextView itemTextView;

    public EffectorNavItemView(Context context) {
        this(context, null);
    }

    public EffectorNavItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorNavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position: 2 is the label, 1 the icon shown when switched on, and
        // 0 the icon shown when off.
        TypedArray effectNavView = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EffectorNavItemView, defStyleAttr, 0);

        text = effectNavView.getString(2);
        openImg = effectNavView.getDrawable(1);
        closeImg = effectNavView.getDrawable(0);
        effectNavView.recycle();

        initView();
        bindViewData();
    }


    private void initView() {
        setGravity(Gravity.CENTER);
        // The layout is inflated without a parent and then added with addView, so its root gets
        // default layout params from this RelativeLayout instead of those in its XML.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_nav_item_view, null);

        itemView = (LinearLayout) view.findViewById(R.id.item_view);
        itemImageView = (ImageView) view.findViewById(R.id.item_iv);
        itemTextView = (TextView) view.findViewById(R.id.item_tv);

        addView(view);
    }

    private void bindViewData() {
        // Shows the off look (closed icon, grey label, unselected background) without reading
        // isSwitchModule.
        itemTextView.setText(text);
        itemImageView.setImageDrawable(closeImg);
        itemTextView.setTextColor(getResources().getColor(R.color.color_9e9e9e));
        itemView.setBackground(getResources().getDrawable(R.drawable.fx_item_unselected_bg_selector));
    }

    /**
     * 是否选中该项
     */
    public void setSelectedItem(boolean selectedItem) {

        // 当前已是选中项，设置为另一种状态
        if (isSelectedItem && selectedItem) {
            // The first setSelectedItem(true) only marks the tile; a second turns the module on
            // and a third turns it off again. setSelectedItem(false) clears the mark and leaves
            // the switch as it is.
            isSwitchModule = !isSwitchModule;
            itemView.setBackground(getResources().getDrawable(
                isSwitchModule ? R.drawable.fx_item_selected_bg_selector : R.drawable.fx_item_unselected_bg_selector)
            );
            swithcModule();
        }

        isSelectedItem = selectedItem;
        // Sets the selected state that the background selector drawable reacts to.
        itemView.setSelected(selectedItem);
    }

    /**
     * 开启or关闭该模块
     */
    private void swithcModule() {
        itemImageView.setImageDrawable(isSwitchModule ? openImg : closeImg);
        itemTextView.setTextColor(getResources().getColor(isSwitchModule ? R.color.color_00d0e8 : R.color.color_9e9e9e));
    }

    /**
     * 该模块是否被选中
     */
    public boolean isSelectedItem() {
        return isSelectedItem;
    }

    /**
     * 该模块是否开启
     */
    public boolean isSwitchModule() {
        return isSwitchModule;
    }

    /**
     * 设置显示的资源
     */
    public void setViewResource(String text, Drawable openImg, Drawable closeImg) {
        // Replaces the label and both icons, then redraws through bindViewData.
        this.text = text;
        this.openImg = openImg;
        this.closeImg = closeImg;
        bindViewData();
    }

}
