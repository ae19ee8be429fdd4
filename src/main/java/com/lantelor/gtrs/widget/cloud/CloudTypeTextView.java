/*
 * A text view that paints its own background: a rounded rectangle in bgColor at partial opacity,
 * inset 2 dp from the edges, with a 2 dp outline in highColor when selected, and then the normal
 * text on top. setSelected stores the state and both colors, then redraws.
 */
package com.lantelor.gtrs.widget.cloud;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CloudTypeTextView extends AppCompatTextView {

    public static final int RADIUS = 10;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float rPadding = dp2px(2);
    /**
     * This flag is separate from View's own selected state. The three-argument setSelected only
     * changes this field, so isSelected() is not affected by it.
     */
    private boolean selected = false;

    private int highColor = Color.RED;
    private int bgColor = Color.RED;

    public CloudTypeTextView(Context context) {
        super(context);
    }

    public CloudTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置圆角颜色
     *
     * @param selected       是否选中
     * @param color          背景颜色
     * @param highLightColor 选中时的边框颜色
     */
    public void setSelected(boolean selected, int color, int highLightColor) {
        this.selected = selected;
        this.bgColor = color;
        this.highColor = highLightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // This is set after setColor, so it replaces any alpha the color held; 120 of 255 is about
        // 47% opacity.
        paint.setAlpha(120); // 0 ~ 255;
        canvas.drawRoundRect(rPadding, rPadding, getWidth() - rPadding, getHeight() - rPadding, dp2px(RADIUS), dp2px(RADIUS), paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the rectangle's edge, so with the 2 dp inset the outline
            // reaches to 1 dp from the view's border.
            paint.setStrokeWidth(dp2px(2));
            paint.setColor(highColor);
            paint.setAlpha(255);
            canvas.drawRoundRect(rPadding, rPadding, getWidth() - rPadding, getHeight() - rPadding, dp2px(RADIUS), dp2px(RADIUS), paint);
        }
        // Called last, so the text is painted over both shapes.
        super.onDraw(canvas);
    }

    private float dp2px(float dpVal) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().getDisplayMetrics());
    }
}
