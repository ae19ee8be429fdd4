/*
 * Overlays a full-screen, undimmed help layer. Every HelpEntity in the list becomes a tappable
 * point icon inside a HelperView, and tapping a point opens a description bubble, optionally with
 * inline icons. The bubble (showBg) toggles: tapping any point, or the empty HelperView, while it
 * is visible animates it closed instead of opening another. Show and hide animate scaleY over 300
 * ms, and the bubble becomes GONE only when the hide animation ends. The close icon dismisses the
 * dialog.
 */
package com.lantelor.gtrs.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.mylibrary.util.ScreenUtils;
import com.lantelor.gtrs.widget.helper.HelperView;

import java.util.List;

/**
 * 帮助弹窗
 */
public class HelperDialog extends Dialog {

    private NestedScrollView showBg;
    private TextView desc;
    private HelperView helperView;
    private ImageView close;
    private LinearLayout layout;
    private List<HelpEntity> helpPositions;

    public HelperDialog(@NonNull Context context, List<HelpEntity> list) {
        super(context);
        helpPositions = list;
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0f);//不显示背景遮罩
        setContentView(R.layout.dialog_helper);
        Window window = this.getWindow();
        // The full-screen flag and zero decor padding let the help layer hide the status bar and
        // reach the screen edges.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0,0,0,0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        params.height =  ViewGroup.LayoutParams.MATCH_PARENT;

        // On API 28 and later, the window may also lay out into the display cutout on the short
        // edges, and content is laid out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams cutoutParams = window.getAttributes();
            cutoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(cutoutParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        window.setAttributes(params);

        initView();
    }

    private void initView(){
        layout = findViewById(R.id.layout);
        // The minimum height is half of 60% of the app screen width; for example, a width of 1000
        // px gives l = 600 and h = 300.
        double l = ScreenUtils.getAppScreenWidth()*0.6;
        double h = l*8/16;
        layout.setMinimumHeight((int)h);
        helperView = findViewById(R.id.helperView);
        close = findViewById(R.id.close);
        desc = findViewById(R.id.desc);
        showBg = findViewById(R.id.showBg);
        for (int i=0;i<helpPositions.size();i++){
            HelpEntity helpEntity = helpPositions.get(i);
            ImageView point = new ImageView(getContext());
            // 20 px of padding on every side widens the point's touch area beyond the icon.
            point.setPadding(20,20,20,20);
            point.setImageResource(R.mipmap.help_icon_point);
            // The tag carries the point's position with its offsets applied, as the x part, a
            // comma and the y part; the y sum is parenthesised so it is computed before joining.
            point.setTag(helpEntity.x+helpEntity.offsetX+","+(helpEntity.y+helpEntity.offsetY));
            point.setOnClickListener(v -> {
                showDesc(helpEntity);
            });
            helperView.addView(point);
        }

        //点空白区域收起气泡
        helperView.setOnClickListener(v ->{
            if (showBg.getVisibility()==View.VISIBLE){
                hideDesc();
            }
        });


        close.setOnClickListener(v -> dismiss());
    }

    private void showDesc(HelpEntity descStr) {

        // Tapping a point while a bubble is shown only closes it, so a second tap is needed to
        // open the new description.
        if (showBg.getVisibility()==View.VISIBLE){
            hideDesc();
            return;
        }
        if (descStr.resIds.length>0){
            SpannableString spannableString = new SpannableString(descStr.desc);
            // Image i replaces the first occurrence of "icon" + (i + 1) in the text, so resIds[0]
            // goes to "icon1", resIds[1] to "icon2", and so on.
            for (int i=0;i<descStr.resIds.length;i++){
                Drawable pic = getContext().getDrawable(descStr.resIds[i]);
                // Icons are drawn at two thirds of their intrinsic minimum size; for example,
                // 30x30 becomes 20x20.
                pic.setBounds(0,0,pic.getMinimumWidth()*2/3,pic.getMinimumHeight()*2/3);
                ImageSpan imageSpan = new ImageSpan(pic);
                int index = i+1;
                String tag = "icon"+index;
                int start = descStr.desc.indexOf(tag);

                spannableString.setSpan(imageSpan,start,start+tag.length(), 1);
            }

            desc.setText(spannableString);

        }else {
            desc.setText(descStr.desc);
        }
        // Visibility is set before animating so the scale-up can be seen.
        showBg.setVisibility(View.VISIBLE);

        // A listener is set even though it is empty, because ViewPropertyAnimator keeps its
        // listener between animations. Without it, hideDesc's listener would set the bubble GONE
        // at the end of this show.
        showBg.animate().scaleY(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    private void hideDesc(){
        showBg.animate().scaleY(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the scale-down finishes, so the shrink stays visible.
                showBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(300).start();
    }
}
