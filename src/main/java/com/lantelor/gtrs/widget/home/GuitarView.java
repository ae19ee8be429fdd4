/*
 * Builds the home screen's guitar panel entirely in code and sizes every piece from the screen
 * height. The panel is a guitar image, a WaveView effector button, and a tone label that pairs a
 * gear label with a tone name. init nests everything inside rootView and contentView, then
 * attaches the click handlers. The two panel taps go to one OnGuitarViewItemActionListener. Public
 * methods repaint the panel from the active device in ActiveManager and its DeviceManager config.
 * setGuitarState switches the image between the normal and highlight URLs and recolors the button
 * ring; setGearToneView fills the label from IR tone and state models.
 */
package com.lantelor.gtrs.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;
import com.lantelor.gtrs.mylibrary.util.AdaptScreenUtils;
import com.lantelor.gtrs.mylibrary.util.ScreenUtils;
import com.lantelor.gtrs.util.common.ScaleUtil;
import com.lantelor.gtrs.widget.set.WaveView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面显示的吉他视图及控制界面
 */
public class GuitarView extends RelativeLayout {

    RelativeLayout rootView;

    RelativeLayout contentView;

    TextView gearTextView;

    ImageView guitarView;

    ImageView guitarStringView;

    FrameLayout gearView;

    LinearLayout gearTitleView;

    WaveView guitarBtn;

    TextView toneTextView;

    /**
     * May be null; both click handlers check it and ignore taps until setItemActionListener
     * supplies a receiver.
     */
    OnGuitarViewItemActionListener itemActionListener;

    String currentDeviceType = "S800";

    // 默认为白色
    String currentDeviceColor = "white";

    public GuitarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setItemActionListener(OnGuitarViewItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public interface OnGuitarViewItemActionListener {
        /**
         * 点击音效器
         */
        void onClickEffector();

        /**
         * 点击IR模块
         */
        void onClickIR();
    }

    public GuitarView(Context context) {
        this(context, null);
    }

    public GuitarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. rootView must exist before contentView is added to it, and contentView
     * must exist before the guitar, gear, label and button are added to it. Later children draw on
     * top, so the button and label sit over the image. initListener runs last because it needs
     * guitarBtn and gearTitleView to be set.
     */
    private void init(Context context) {
        addRootView();
        addContentView();
        addGuitarView();
        addGearView();
        addGearTitleView();
        addGuitarBtn();
        initListener();
    }

    private void initListener() {
        guitarBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onClickEffector();
                }
            }
        });
        gearTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onClickIR();
                }
            }
        });
    }

    private void addRootView() {
        rootView = new RelativeLayout(getContext());
        // Height comes from the screen height through ScaleUtil.getScale, and width comes from
        // that height rather than from the screen width. The panel therefore scales with screen
        // height alone and is centered horizontally.
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(301, 375));
        int width = (int) (height * ScaleUtil.getScale(645, 301));
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_HORIZONTAL);
        rootView.setLayoutParams(lp);
        addView(rootView);
    }

    private void addContentView() {
        contentView = new RelativeLayout(getContext());
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(207.5, 375));
        int width = (int) (height * ScaleUtil.getScale(645, 207.5));
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        // The top margin is also derived from screen height, which places contentView at a fixed
        // proportion down inside rootView.
        int marginTop = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(42.5, 375));
        lp.topMargin = marginTop;
        contentView.setLayoutParams(lp);
        rootView.addView(contentView);
    }

    private void addTitleView() {
        TextView titleView = new TextView(getContext());
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(31, 375));
        int width = (int) (height * ScaleUtil.getScale(151, 31));
        int marginTop = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(40, 375));
        int marginRight = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(150, 375));
        RelativeLayout.LayoutParams lp = new LayoutParams(width, height);
        lp.topMargin = marginTop;
        lp.rightMargin = marginRight;
        lp.addRule(ALIGN_PARENT_RIGHT);
        titleView.setLayoutParams(lp);
        titleView.setBackground(getResources().getDrawable(R.drawable.home_title_radius_bg));
        titleView.setText("S800");
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setTextSize(15);
        titleView.setGravity(Gravity.CENTER);
        contentView.addView(titleView);
    }

    private void addGuitarView() {
        guitarView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.addRule(CENTER_IN_PARENT);
        guitarView.setLayoutParams(lp);
        guitarView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The first image is loaded here during construction, so ActiveManager must already be
        // usable whenever this view is created.
        setGuitarViewImageResource(false);
        guitarView.setSelected(false);
        contentView.addView(guitarView);
    }

    private void addGearView() {
        gearView = new FrameLayout(getContext());
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(207.5, 375));
        // The gear frame shares contentView's height formula, so it fills the full content height,
        // with width again derived from that height.
        int width = (int) (height * ScaleUtil.getScale(293, 207.5));
        LayoutParams lp = new LayoutParams(width, height);
        gearView.setLayoutParams(lp);
        contentView.addView(gearView);
    }

    /**
     * Builds the tappable tone label, whose background comes from a selector drawable. Its three
     * children are added left to right: the fixed-width gear letter, a divider line, and the tone
     * name. setGearToneView later rewrites both texts.
     */
    private void addGearTitleView() {
        gearTitleView = new LinearLayout(getContext());
        gearTitleView.setId(R.id.gearTitleView);
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(42, 375));
        int width = (int) (height * ScaleUtil.getScale(212, 42));
        int marginTop = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(140, 375));
        int marginRight = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(115, 375));
        LayoutParams lp = new LayoutParams(width, height);
        lp.topMargin = marginTop;
        lp.rightMargin = marginRight;
        lp.addRule(ALIGN_PARENT_RIGHT);
        gearTitleView.setLayoutParams(lp);
        gearTitleView.setBackground(getResources().getDrawable(R.drawable.home_ir_bg_selector));
        gearTitleView.setOrientation(LinearLayout.HORIZONTAL);
        gearTitleView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.addView(gearTitleView);
        addGearTitleFirstView();
        addGearTitleLineView();
        addGearTitleSecondView();
    }


    private void addGearTitleSecondView() {
        toneTextView = new TextView(getContext());
        // A weight of 1 lets the tone name take whatever width is left after the fixed gear column
        // and the divider.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp.bottomMargin = AdaptScreenUtils.pt2Px(1);
        toneTextView.setLayoutParams(lp);
        toneTextView.setText(getResources().getString(R.string.ir_type1));
        toneTextView.setTextSize(15);
        toneTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        toneTextView.setIncludeFontPadding(false);
        toneTextView.setTextColor(getResources().getColor(R.color.color_666666));
        gearTitleView.addView(toneTextView);
    }

    private void addGearTitleFirstView() {
        gearTextView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(20), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = AdaptScreenUtils.pt2Px(1);
        lp.leftMargin = AdaptScreenUtils.pt2Px(5);
        gearTextView.setLayoutParams(lp);
        gearTextView.setText("V");
        gearTextView.setTextSize(15);
        gearTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        gearTextView.setIncludeFontPadding(false);
        gearTextView.setTextColor(getResources().getColor(R.color.color_666666));
        gearTitleView.addView(gearTextView);
    }

    private void addGearTitleLineView() {
        ImageView lineView = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, AdaptScreenUtils.pt2Px(2), 0, AdaptScreenUtils.pt2Px(3.5f));
        lineView.setLayoutParams(lp);
        lineView.setImageResource(R.mipmap.home_nav_header_line);
        gearTitleView.addView(lineView);
    }

    private void addGuitarBtn() {
        guitarBtn = new WaveView(getContext());
        guitarBtn.setId(R.id.guitarBtn);
        int height = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(40, 375));
        // Width is the computed height scaled through getScale with equal arguments.
        int width = (int) (height * ScaleUtil.getScale(40, 40));
        int marginTop = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(160, 375));
        int marginLeft = (int) (ScreenUtils.getScreenHeight() * ScaleUtil.getScale(64.5, 375));
        LayoutParams lp = new LayoutParams(width, height);
        lp.topMargin = marginTop;
        lp.leftMargin = marginLeft;
        lp.addRule(ALIGN_PARENT_LEFT);
        // The WaveView is set up with auto mode, a speed and a ring count. Its ring color starts
        // white and is changed later by setGuitarGearView.
        guitarBtn.setAuto(true);
        guitarBtn.setSpeed(0.25f);
        guitarBtn.setCircleNum(2);
        guitarBtn.setCircleColor(getResources().getColor(R.color.white));
        guitarBtn.setLayoutParams(lp);
        contentView.addView(guitarBtn);
    }

    /**
     * Keeps three things in step: the loaded image URL, the view's selected state, and the button
     * ring color (highlight when selected, white otherwise).
     */
    public void setGuitarState(boolean isSelect) {
        this.setGuitarViewImageResource(isSelect);
        guitarView.setSelected(isSelect);
        this.setGuitarGearView(isSelect);
    }

    private void setGuitarViewImageResource(boolean isSelect) {
        // The load uses Glide's full disk caching and high priority and keeps the memory cache on.
        // If the load fails, the bundled guitar_blue_selector drawable is shown.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)
                .error(R.drawable.guitar_blue_selector)
                .skipMemoryCache(false);
        ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
        // With an active device, the image comes from its normal or highlight URL; with none, the
        // bundled drawable is shown directly without Glide.
        if (activeEntity != null) {
            String url = isSelect ? activeEntity.getAndroid_highlight_img() : activeEntity.getAndroid_img();
            Glide.with(this).load(url).apply(options).into(guitarView);
        } else {
            guitarView.setImageResource(R.drawable.guitar_blue_selector);
        }
    }

    /**
     * Unlike setGuitarState, this always paints the button ring in the highlight color whatever
     * isSelect is, and it leaves the view's selected state untouched.
     */
    public void refreshGuitar(boolean isSelect) {
        setGuitarViewImageResource(isSelect);
        setGuitarGearView(true);
    }

    private void setGuitarGearView(boolean isHighlight) {
        guitarBtn.setCircleColor(getResources().getColor(isHighlight ? R.color.color_00e5ff : R.color.white));
    }

    /**
     * The bypass flag picks the color for both texts: 1 gives color_00e5ff and any other value
     * gives color_666666. The gear letter comes from the ir_numer string array indexed by the
     * model's gear.
     */
    public void setGearToneView(IRModuleToneModel model, IRModuleStateModel stateModel) {
        toneTextView.setTextColor(getContext().getResources().getColor(stateModel.getBypass() == 1 ? R.color.color_00e5ff : R.color.color_666666));
        gearTextView.setTextColor(getContext().getResources().getColor(stateModel.getBypass() == 1 ? R.color.color_00e5ff : R.color.color_666666));
        toneTextView.setText(model.getName());
        // The array is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and would reject the remove calls below.
        List<String> numArr = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ir_numer)));
        if (ActiveManager.getInstance().getActiveEntity() != null) {
            String pType = ActiveManager.getInstance().getActiveEntity().getP_type();
            if (!TextUtils.isEmpty(pType)) {
                int number = DeviceManager.getInstance().getConfigByType(pType).num;
                // devices with three gears skip the first two labels
                if (number == 3) {
                    // Removing index 0 twice drops the first two labels, because the second call
                    // removes what had moved into the first slot.
                    numArr.remove(0);
                    numArr.remove(0);
                }
            }
        }
        // A gear past the end is clamped to the last label. For example, a five-entry array
        // trimmed to three entries with gear 4 gives min(2, 4) = 2, the last label. A negative
        // gear, or an empty list, makes get throw.
        String text = numArr.get(Math.min(numArr.size() - 1, model.getGear()));
        gearTextView.setText(text);
    }

}
