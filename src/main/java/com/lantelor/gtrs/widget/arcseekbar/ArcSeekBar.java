package com.lantelor.gtrs.widget.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * 旋钮控件: a 270 degree arc from bottom left to bottom right, turned by dragging round its centre
 * (the value follows the change of angle, so a touch never makes it jump). The centre shows the
 * label text, or the progress while no label has been set. Values set from code do not call the
 * listener; while the user drags, onTouchOffBleSendMsg is called at most every SEND_INTERVAL ms so
 * the guitar can follow, and onStopTrackingTouch when the finger lifts.
 */
public class ArcSeekBar extends View {

    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final long SEND_INTERVAL = 150;

    /** Free slots for the caller, e.g. the labels and the raw values behind each position. */
    public List<String> cacheList;
    public List<Integer> cacheList2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int touchSlop;
    private int max = 100;
    private int progress = 0;
    private int customTag;
    private String labelText;
    private OnChangeListener onChangeListener;

    /** The knob's turn in degrees, 0..SWEEP_ANGLE. */
    private float angle;
    private float lastTouchAngle;
    private float downX, downY;
    private boolean canDrag;
    private boolean dragging;
    private long lastSendTime;

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean isCanDrag);

        void onProgressChanged(float progress, float max, boolean fromUser, int customTag, ArcSeekBar bar);

        void onStopTrackingTouch(boolean isCanDrag);

        void onSingleTapUp();

        void onTouchOffBleSendMsg();
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The range a layout gives with android:max (e.g. the IR knobs, which index a table of steps).
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", max);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        angle = max == 0 ? 0 : SWEEP_ANGLE * this.progress / max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Passed back in onProgressChanged, so one listener can serve several knobs. */
    public void setCustomTag(int customTag) {
        this.customTag = customTag;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp2px(6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        if (r <= 0) return;
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp2px(4));
        paint.setColor(Color.parseColor("#4A4A4A"));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(Color.parseColor(isEnabled() ? "#00D0E8" : "#7A7A7A"));
        canvas.drawArc(arcRect, START_ANGLE, angle, false, paint);
        // The knob face with its pointer.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#2E2E2E"));
        float face = r - dp2px(8);
        canvas.drawCircle(cx, cy, face, paint);
        double a = Math.toRadians(START_ANGLE + angle);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        canvas.drawCircle(cx + (float) Math.cos(a) * (face - dp2px(6)), cy + (float) Math.sin(a) * (face - dp2px(6)), dp2px(3), paint);
        paint.setTextSize(Math.max(dp2px(9), face / 2.5f));
        String text = labelText != null ? labelText : String.valueOf(progress);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                // Only a touch on the knob itself turns it.
                canDrag = Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) <= radius() + dp2px(12);
                if (canDrag) getParent().requestDisallowInterceptTouchEvent(true);
                if (onChangeListener != null) onChangeListener.onStartTrackingTouch(canDrag);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!canDrag) return true;
                float touchAngle = touchAngle(x, y);
                if (!dragging) {
                    if (Math.hypot(x - downX, y - downY) <= touchSlop) return true;
                    dragging = true;
                    lastTouchAngle = touchAngle;
                    return true;
                }
                float delta = touchAngle - lastTouchAngle;
                // Crossing the 0/360 seam.
                if (delta > 180) delta -= 360;
                else if (delta < -180) delta += 360;
                lastTouchAngle = touchAngle;
                angle = Math.max(0, Math.min(SWEEP_ANGLE, angle + delta));
                int value = Math.round(angle / SWEEP_ANGLE * max);
                if (value != progress) {
                    progress = value;
                    if (onChangeListener != null) {
                        onChangeListener.onProgressChanged(progress, max, true, customTag, this);
                        long now = SystemClock.uptimeMillis();
                        if (now - lastSendTime >= SEND_INTERVAL) {
                            lastSendTime = now;
                            onChangeListener.onTouchOffBleSendMsg();
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap the knob onto the value it stands for.
                setProgress(progress);
                if (onChangeListener != null) {
                    if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) onChangeListener.onSingleTapUp();
                    onChangeListener.onStopTrackingTouch(canDrag);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Degrees clockwise from 3 o'clock, 0..360. */
    private float touchAngle(float x, float y) {
        double deg = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        return (float) (deg < 0 ? deg + 360 : deg);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
