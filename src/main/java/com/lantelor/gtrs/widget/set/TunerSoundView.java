/*
 * Draws a tuner meter of fifteen vertical rounded bars, with a wider center bar and bars that get
 * shorter the farther they sit from the center. refresh maps a step from -7 to 7 to one bar index
 * and redraws. Only that bar is colored: green at the center, yellow within three steps, red
 * farther out. Every other bar stays grey. Widths and spacing are computed in onSizeChanged and
 * stay zero until the view has a size.
 */
package com.lantelor.gtrs.widget.set;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TunerSoundView extends View {

    //画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //默认颜色
    private int defualtColor = Color.parseColor("#6F6F6F");
    //默认顶部留白
    private int defualtTopOffset = 20;

    //中间线宽度
    private int midLineWidth = 0;
    //其余线宽度
    private int otherLineWidth = 0;
    //行间间隔
    private float rowOffset = 0;
    //刷新线条
    private int refreshIndex = -1;

    //正常颜色
    private int normalColor = Color.GREEN;
    //警告颜色
    private int warnColor = Color.YELLOW;
    //错误颜色
    private int errorColor = Color.RED;

    public TunerSoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新颜色
     *
     * @param step
     */
    public void refresh(int step) {
        if (step >= -7 && step <= 7) {
            // Step -7 lights bar 0 at the left and step 0 lights center bar 7. An out-of-range
            // step stores -1, which matches no bar, so all bars draw grey.
            refreshIndex = step + 7;
        } else {
            refreshIndex = -1;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPaint();
    }

    private void initPaint() {
        // For a width of 450, the center bar is 10 wide and the others are 7 after integer
        // truncation. The gap is (450 - 98 - 10) / 14 ≈ 24.43, so fourteen gaps plus all bar
        // widths span the width.
        midLineWidth = (int) (getWidth() / 45);
        otherLineWidth = (int) ((midLineWidth * 3) / 4);
        rowOffset = (getWidth() - 14 * otherLineWidth - 1 * midLineWidth) / 14F;

        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas){
        float startX = otherLineWidth / 2F;
        for (int i = 0; i < 15; i++) {
            //初始化画笔数据
            paint.setColor(defualtColor);
            if( refreshIndex==i ) {
                fixShowColor();
            }
            paint.setStrokeWidth(i == 7 ? midLineWidth : otherLineWidth);
            int index_temp = Math.abs(i - 7);
            // Each step away from the center trims the bar by one twenty-first of the usable
            // height at each end. The outermost bars, at distance 7, lose a third at the top and a
            // third at the bottom.
            float line_offset = index_temp * (getHeight() - defualtTopOffset*2) / 3F / 7F;
            canvas.drawLine(startX,
                    defualtTopOffset + line_offset,
                    startX,
                    getHeight() - defualtTopOffset - line_offset,
                    paint);
            // The advance is a gap plus the distance between neighboring bar centers. Moves next
            // to the center bar use half of each width because one neighbor is the wider bar.
            startX += (rowOffset + ((i == 6 || i == 7) ?
                    (midLineWidth / 2F + otherLineWidth / 2F) : otherLineWidth));
        }
    }

    /**
     * 修正显示颜色
     */
    private void fixShowColor() {
        int index = refreshIndex;
        if (index > 3 && index < 11) {
            if (index == 7) {
                paint.setColor(normalColor);
            } else {
                paint.setColor(warnColor);
            }
        } else {
            paint.setColor(errorColor);
        }
    }



}
