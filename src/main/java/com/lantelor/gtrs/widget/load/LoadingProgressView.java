/*
 * Draws a dimmed backdrop over the whole view, a grey ring with a cyan arc for progress, and the
 * percentage in the centre. Nothing here makes the view visible, so callers show it themselves.
 * setProgress then either redraws or, at 100 or more, goes through dismiss to reset and hide it.
 */
package com.lantelor.gtrs.widget.load;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Overlay shown while the guitar's data is read after connecting: a ring and the percentage. It
 * starts hidden, swallows touches while shown, and hides itself when the progress reaches 100.
 */
public class LoadingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int progress = 0;

    public LoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * 0..100. At 100 the loading is done: the view hides and starts from 0 next time.
     */
    public void setProgress(int progress) {
        if (progress >= 100) {
            dismiss();
            return;
        }
        // Negative values clamp to 0, and 1 to 99 are kept as given. Values of 100 or more never
        // reach this line.
        this.progress = Math.max(progress, 0);
        invalidate();
    }

    public void dismiss() {
        progress = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#99000000"));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = dp2px(4);
        // The radius is the smaller of half the shorter side minus the stroke and 40dp, so the
        // ring fits small views and stays compact on large ones. For example, a 60dp-wide view
        // gives min(30 - 4, 40) = 26dp.
        float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f - stroke, dp2px(40));
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#555555"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.parseColor("#00D0E8"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The sweep starts at -90 degrees (12 o'clock) and grows clockwise, so progress 25 gives
        // 90 degrees, a quarter ring.
        canvas.drawArc(ringRect, -90, progress * 360f / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(16));
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // enough to centre the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
