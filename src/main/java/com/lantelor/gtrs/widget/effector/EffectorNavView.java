/*
 * Hosts a row of eight EffectorNavItemView tabs inflated from a layout and moves a single
 * selection between them as they are clicked. The constructor inflates the layout, looks up each
 * tab and registers this view as the click listener of each one. onClick maps the clicked tab's id
 * to its field, moves the selection there with switchItem, and then forwards a per-tab callback to
 * the optional OnEffectorNavItemListener. Nothing here selects a tab at construction, so the tabs
 * start in whatever state the item view has by default.
 */
package com.lantelor.gtrs.widget.effector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;

public class EffectorNavView extends FrameLayout implements View.OnClickListener {

    private EffectorNavItemView oddsView, ngView, ampView, cabView, modView, delayView, reverbView, eqView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.odds_nav_item_view:
                switchItem(oddsView);
                if(onEffectorNavItemListener != null){
                    onEffectorNavItemListener.onClickODDS();
                }
                break;
            case R.id.ng_nav_item_view:
                switchItem(ngView);
                if(onEffectorNavItemListener != null){
                    onEffectorNavItemListener.onClickNG();
                }
                break;
            case R.id.amp_nav_item_view:
                switchItem(ampView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickAMP();
                }
                break;
            case R.id.cab_nav_item_view:
                switchItem(cabView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickCAB();
                }
                break;
            case R.id.mod_nav_item_view:
                switchItem(modView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickMOD();
                }
                break;
            case R.id.delay_nav_item_view:
                switchItem(delayView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickDELAY();
                }
                break;
            case R.id.reverb_nav_item_view:
                switchItem(reverbView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickREVERB();
                }
                break;
            case R.id.eq_nav_item_view:
                switchItem(eqView);
                if (onEffectorNavItemListener != null) {
                    onEffectorNavItemListener.onClickEq();
                }
                break;
        }
    }

    /**
     * Optional receiver for tab clicks; while it is null, clicks only update the selection.
     */
    OnEffectorNavItemListener onEffectorNavItemListener;

    public void setOnEffectorNavItemListener(OnEffectorNavItemListener onEffectorNavItemListener) {
        this.onEffectorNavItemListener = onEffectorNavItemListener;
    }

    public EffectorNavView(@NonNull Context context) {
        this(context, null);
    }

    public EffectorNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectorNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first: it fills the eight tab fields and registers their click
        // listeners, and every other method here dereferences those fields.
        initView();
        bindViewData();
    }

    private void initView() {
        // The root is inflated without a parent and added afterwards, so its layout_ attributes
        // from XML are not applied and addView gives it this FrameLayout's default layout params
        // instead.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_effector_nav_view, null);
        oddsView = root.findViewById(R.id.odds_nav_item_view);
        ngView = root.findViewById(R.id.ng_nav_item_view);
        ampView = root.findViewById(R.id.amp_nav_item_view);
        cabView = root.findViewById(R.id.cab_nav_item_view);
        modView = root.findViewById(R.id.mod_nav_item_view);
        delayView = root.findViewById(R.id.delay_nav_item_view);
        reverbView = root.findViewById(R.id.reverb_nav_item_view);
        eqView = root.findViewById(R.id.eq_nav_item_view);
        addView(root);
        // Listeners are attached only after every findViewById above, because initListener calls
        // setOnClickListener on each field and would throw on a null one.
        initListener();
    }

    private void initListener() {
        oddsView.setOnClickListener(this);
        ngView.setOnClickListener(this);
        ampView.setOnClickListener(this);
        cabView.setOnClickListener(this);
        modView.setOnClickListener(this);
        delayView.setOnClickListener(this);
        reverbView.setOnClickListener(this);
        eqView.setOnClickListener(this);
    }

    /**
     * Clears every tab only when the target is not already selected, then marks the target
     * selected. For example, with AMP selected a click on CAB finds CAB unselected, so resetView
     * clears AMP and the rest before CAB is set; re-clicking CAB skips the reset.
     */
    void switchItem(EffectorNavItemView itemView) {

        if(!itemView.isSelectedItem()){
            resetView();
        }

        itemView.setSelectedItem(true);
    }

    /**
     * Deselects all eight tabs without notifying the listener; callers decide what to report.
     */
    void resetView(){
        oddsView.setSelectedItem(false);
        ngView.setSelectedItem(false);
        ampView.setSelectedItem(false);
        cabView.setSelectedItem(false);
        modView.setSelectedItem(false);
        delayView.setSelectedItem(false);
        reverbView.setSelectedItem(false);
        eqView.setSelectedItem(false);
    }

    private void bindViewData() {

    }

    /**
     * One callback per tab, called only after that tab has been selected; onClickEq pairs with
     * eq_nav_item_view.
     */
    public interface OnEffectorNavItemListener {
        void onClickAMP();

        void onClickCAB();

        void onClickMOD();

        void onClickDELAY();

        void onClickREVERB();

        void onClickNG();

        void onClickODDS();

        void onClickEq();
    }
}
