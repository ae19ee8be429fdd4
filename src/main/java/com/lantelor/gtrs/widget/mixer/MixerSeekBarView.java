/*
 * Maps progress linearly onto the thumb's vertical travel between trackTop and trackBottom,
 * leaving a band above for the number. On touch-down it records the finger's y and the value at
 * that moment. Once the finger has moved more than the touch slop vertically, each move sets the
 * value to that starting value plus the dragged fraction of the track, and only real changes reach
 * the listener and cause a redraw. A lift after a drag ends tracking through the listener, and a
 * lift without one goes to performClick.
 */
package com.lantelor.gtrs.widget.mixer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Vertical volume slider, 0..100 (bottom to top), with its value written above the track. A drag
 * moves the value by the distance dragged; a touch that does not drag is a click, so the view's
 * click listener (e.g. a double tap to reset) still gets it.
 */
public class MixerSeekBarView extends View {

    public static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable thumb;
    /**
     * The value stays 60 until setProgress or a drag changes it.
     */
    private int progress = 60;
    private float downY;
    /**
     * Drag deltas are applied to this snapshot rather than added up move by move, so rounding
     * never drifts over a long drag.
     */
    private int downProgress;
    private boolean dragging;
    private final int touchSlop;
    private OnMixerSeekbarActionListener listener;

    public interface OnMixerSeekbarActionListener {
        void onChangedSeekBar(int value);

        void onStopTrackingTouch();
    }

    public MixerSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSeekBarThumb(@DrawableRes int resId) {
        thumb = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * Sets the value from code; the listener is not called.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnMixerSeekbarActionListener(OnMixerSeekbarActionListener listener) {
        this.listener = listener;
    }

    private float textHeight() {
        return dp2px(20);
    }

    private float thumbSize() {
        // The thumb is a 30dp square, or the view's width if that is narrower.
        return Math.min(getWidth(), dp2px(30));
    }

    /** Top and bottom of the thumb centre's travel. */
    private float trackTop() {
        // The 20dp text band plus half a thumb keeps the thumb clear of the number when the value
        // is 100.
        return textHeight() + thumbSize() / 2;
    }

    private float trackBottom() {
        return getHeight() - thumbSize() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float top = trackTop(), bottom = trackBottom();
        // Example: top 35, bottom 235 and progress 60 give y = 235 - 200 * 60 / 100 = 115.
        float y = bottom - (bottom - top) * progress / MAX;
        paint.setStrokeWidth(dp2px(4));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#555555"));
        canvas.drawLine(cx, top, cx, bottom, paint);
        paint.setColor(Color.parseColor("#00D0E8"));
        canvas.drawLine(cx, y, cx, bottom, paint);
        float half = thumbSize() / 2;
        if (thumb != null) {
            thumb.setBounds((int) (cx - half), (int) (y - half), (int) (cx + half), (int) (y + half));
            thumb.draw(canvas);
        } else {
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, y, half, paint);
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(dp2px(14));
        // The baseline sits 4dp above the bottom of the text band.
        canvas.drawText(String.valueOf(progress), cx, textHeight() - dp2px(4), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downProgress = progress;
                dragging = false;
                // Stops a scrolling parent from taking over the vertical gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up, which raises the value.
                float dy = downY - event.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // At least 1 px, so a view too short for a track does not divide by zero.
                    float length = Math.max(1, trackBottom() - trackTop());
                    // Example: a 200 px track, a finger 50 px above its start and downProgress 60
                    // give 60 + round(50 / 200 * 100) = 85, then clamped to 0..100.
                    int value = Math.max(0, Math.min(MAX, downProgress + Math.round(dy / length * MAX)));
                    if (value != progress) {
                        progress = value;
                        invalidate();
                        if (listener != null) listener.onChangedSeekBar(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (listener != null) listener.onStopTrackingTouch();
                } else {
                    // A touch that never passed the slop counts as a tap and goes to the click
                    // listener.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends a drag the same way as a lift, but it never counts as a click.
                if (dragging && listener != null) listener.onStopTrackingTouch();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
