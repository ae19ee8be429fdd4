/*
 * Shows the current IR tone (number, name and image) above a two-page ViewPager2 holding
 * IRContentFirstFragment and IRContentSecondFragment. Swiping is turned off, so pages change only
 * through the left and right buttons. Each button jumps to its page and enables the other button,
 * and the left button starts disabled because page 0 shows first. A tap on the tone selector calls
 * the optional OnIRSetParamsListener, and setViewData fills the tone header from a model.
 */
package com.lantelor.gtrs.widget.ir;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.fragment.ir.IRContentFirstFragment;
import com.lantelor.gtrs.fragment.ir.IRContentSecondFragment;

import java.util.ArrayList;
import java.util.List;

public class IRSetParamsView extends FrameLayout implements View.OnClickListener {

    ViewPager2 viewPager2;
    ImageView leftBtn, rightBtn, irGuitarIv;
    TextView irToneTagTv, irToneNameTv, irToneDescTv;
    OnIRSetParamsListener listener;

    public IRSetParamsView(@NonNull Context context) {
        this(context, null);
    }

    public IRSetParamsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRSetParamsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ir_set_params_view, this, true);
        viewPager2 = findViewById(R.id.vp2_ir);
        irToneTagTv = findViewById(R.id.ir_tone_tag_tv);
        irToneNameTv = findViewById(R.id.ir_tone_name_tv);
        irToneDescTv = findViewById(R.id.ir_tone_desc_tv);
        irGuitarIv = findViewById(R.id.ir_guitar_iv);
        leftBtn = findViewById(R.id.left_page_view);
        leftBtn.setOnClickListener(this);
        rightBtn = findViewById(R.id.rgith_page_view);
        rightBtn.setOnClickListener(this);
        configViewPage2();//初始化viewpager2
        initListener();
        // Page 0 is shown first, so moving left is not allowed at the start.
        leftBtn.setEnabled(false);
    }

    private void configViewPage2() {
        // With user input off, the buttons are the only way to change pages, which keeps their
        // enabled states in step with the current page.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        List<Fragment> fragments = new ArrayList<>();
        IRContentFirstFragment irContentFirstFragment = new IRContentFirstFragment();
        IRContentSecondFragment irContentSecondFragment = new IRContentSecondFragment();
        fragments.add(irContentFirstFragment);
        fragments.add(irContentSecondFragment);
        // Casts the context to FragmentActivity, so this view must be created with a
        // FragmentActivity context or construction throws ClassCastException.
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter((FragmentActivity) getContext(), fragments);
        // The offscreen limit equals the page count (2), so both fragments stay created while the
        // buttons switch between them.
        viewPager2.setOffscreenPageLimit(fragments.size());
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);
        viewPager2.setAdapter(adapter);
    }

    private void initListener() {
        findViewById(R.id.select_tone_ll).setOnClickListener(this);
    }

    public void setOnIRSetParamsListener(OnIRSetParamsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each page button disables itself and enables the other one, so repeated taps on the same
        // side can't be delivered while it is disabled.
        switch (view.getId()) {
            case R.id.left_page_view:
                leftBtn.setEnabled(false);
                rightBtn.setEnabled(true);
                // Animated move to page 0; the call with 1 below moves to the second page the same
                // way.
                viewPager2.setCurrentItem(0, true);
                break;
            case R.id.rgith_page_view:
                leftBtn.setEnabled(true);
                rightBtn.setEnabled(false);
                viewPager2.setCurrentItem(1, true);
                break;
            case R.id.select_tone_ll:
                if (listener != null) {
                    // The index passed is always 0, whatever tone is shown.
                    listener.onSelectTone(0);
                }
                break;
        }
    }

    public void setViewData(IRModuleToneModel moduleToneModel) {
        // The zero-based index is shown one-based and padded to two digits: index 0 gives "01", 8
        // gives "09", 9 gives "10" and 99 gives "100".
        int index = moduleToneModel.getIndex() + 1;
        irToneTagTv.setText((index < 10 ? "0" : "") + index);
        irToneNameTv.setText(moduleToneModel.getName());
        // getResId is used as a drawable resource id, so it must refer to an existing drawable.
        irGuitarIv.setImageResource(moduleToneModel.getResId());
    }

    public interface OnIRSetParamsListener {
        void onSelectTone(int index);
    }

    private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };
}
