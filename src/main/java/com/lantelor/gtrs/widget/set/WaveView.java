/*
 * Animates ripple rings that spread out from the view's center. An endlessly repeating
 * ValueAnimator serves only as a frame tick: each update grows every radius in the list by speed
 * pixels and redraws. onDraw paints each radius as a faint filled disc plus a ring that fades as
 * it nears the edge. In auto mode, a ring that passes the maximum radius restarts at prop times
 * that radius, so the ring count stays fixed. Otherwise, rings are removed once past the edge, and
 * addCircle appends new ones. The list is built from the size-derived maximum in onSizeChanged and
 * setCircleNum.
 */
package com.lantelor.gtrs.widget.set;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantelor.gtrs.mylibrary.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 涟漪循环动画
 */
public class WaveView extends View implements ValueAnimator.AnimatorUpdateListener{

    //画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //圆颜色
    private int circleColor = Color.parseColor("#22ffffff");
    /**
     * Every disc covers the center, so this low-alpha fill builds up most strongly toward the
     * middle.
     */
    private int circleInColor = Color.argb(5,255,255,255);
    //圆环至大圆大小
    private float maxRadius;//最大圆半径的大小
    //圆环从大圆环的比例
    private float prop = 0.5f;
    //圆环个数
    private int circleNum = 1;
    //圆环大小
    private List<Float> radius = new ArrayList<>();
    //动画播放类
    private ValueAnimator valueAnimator;
    //动画播放执行速度
    private float speed = 1;
    //是否是自动模式
    private boolean isAuto = true;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置动画播放的速度,值越大，播放的速度越快
     * @param speed
     */
    public void setSpeed(float speed){
        // Negative speeds are clamped to zero, which freezes ring sizes while the animator keeps
        // ticking.
        this.speed = Math.max(speed,0);
        invalidate();
    }

    /**
     * 设置圆环个数
     */
    public void setCircleNum(int circleNum){
        // Called before the view has a size, this builds every ring at radius zero until
        // onSizeChanged rebuilds the list. A count of zero or less leaves no rings.
        this.circleNum = circleNum;
        initData();
        invalidate();
    }

    /**
     * 设置是否是自动动画
     * @param auto
     */
    public void setAuto(boolean auto){
        isAuto = auto;
        invalidate();
    }

    /**
     * 增加一个圆环
     */
    public void addCircle(){
        // Ignored in auto mode. The new ring starts at prop times maxRadius and grows from the
        // next tick.
        if( !isAuto ){
            radius.add(prop * maxRadius);
        }
    }

    /**
     * 设置圆环的颜色
     *
     * @param colorId
     */
    public void setCircleColor(int colorId) {
        this.circleColor = colorId;
        invalidate();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        radius.clear();
        // Rings are spaced evenly from prop*maxRadius toward maxRadius. For example, maxRadius
        // 100, prop 0.5 and three rings give 50, about 66.7 and about 83.3.
        float radiusSpace = maxRadius * (1 - prop) * 1.0f / circleNum;
        int i = 0;
        while (i < circleNum) {
            radius.add(prop * maxRadius + i * radiusSpace);
            i++;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is already started in init, so this only restarts it after a detach has
        // cancelled it.
        if (!valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator on detach. It is started in init and restarted when the
        // view is attached again.
        valueAnimator.cancel();
    }

    /**
     * 初始化数据
     */
    private void init() {
        paint.setStrokeWidth(SizeUtils.dp2px(2f));
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);

        valueAnimator = ValueAnimator.ofFloat(0,1f);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
        valueAnimator.addUpdateListener(this);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        maxRadius = (Math.min(getWidth(), getHeight())) / 2f;
        initData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radius.size(); i++) {
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circleInColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius.get(i), paint);
            paint.setColor(circleColor);
            // setColor also replaces the alpha, so the ring's opacity comes only from its radius.
            // A ring at half the maximum draws at 127, and one at the maximum draws at 0.
            paint.setAlpha((int)(255 - radius.get(i) / maxRadius * 255));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius.get(i), paint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if( isAuto ) {
            //如果是自动模式
            for (int i = 0; i < radius.size(); i++) {
                float temp = radius.get(i);
                temp += speed;
                // Wrapping back to the start radius keeps the number of rings constant in auto
                // mode.
                if (temp > maxRadius) {
                    temp = prop*maxRadius;
                }
                radius.set(i, temp);
            }
        }else{
            //不是自动模式
            List<Float> tempData = new ArrayList<>();
            for (int i = 0; i < radius.size(); i++) {
                float temp = radius.get(i);
                temp += speed;
                if (temp <= maxRadius) {
                    tempData.add(temp);
                }
            }
            radius.clear();
            radius.addAll(tempData);
        }
        invalidate();//刷新视图

    }
}
