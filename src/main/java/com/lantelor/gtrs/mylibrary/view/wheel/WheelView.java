/*
 * Everything is derived from a list of items and one float scroll offset in pixels. onDraw lays
 * the rows out around the view's centre from that offset, onTouchEvent moves it by dragging or
 * hands it to a Scroller for flings and taps, and computeScroll copies the scroller into it each
 * frame. Only when the scroller stops with settling set does computeScroll snap to a row and
 * update the selection and listeners.
 */
package com.lantelor.gtrs.mylibrary.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items drawn as text, the selected one in the middle. Dragging and flinging
 * scroll it and it settles on an item; a tap on an item scrolls to it. When the selection
 * settles, OnItemSelectedListener gets isManual true if the user moved it and false when the
 * position was set from code (setSelectedItemPosition).
 */
public class WheelView<T> extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Density-scaled limits: the drag distance that ends a tap, and the fling speeds in px per
     * second.
     */
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<T> dataList = new ArrayList<>();
    private float textSize;
    private float lineSpacing;
    private int normalItemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int visibleItems = 5;
    private boolean curved;

    /**
     * Last settled item; dragging never changes it, only setData, setSelectedItemPosition and the
     * settle step of computeScroll.
     */
    private int selectedItemPosition;
    /** Scroll offset in px: position * item height when settled. */
    private float scrollY;
    private float lastY, downY;
    private boolean moved;
    /**
     * True while the scroller heads for a row, so computeScroll runs its snap-and-report step once
     * after it ends.
     */
    private boolean settling;
    /**
     * Row hit by a tap, or -1; the click listener fires only if the settle lands on it.
     */
    private int clickedPosition = -1;

    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelItemClickListener<T> onWheelItemClickListener;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position, boolean isManual);
    }

    public interface OnWheelItemClickListener<T> {
        void onItemSelected(WheelView wheelView, T data, int position);
    }

    public WheelView(Context context) {
        super(context);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        lineSpacing = dp2px(2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
    }

    public void setData(List<T> data) {
        dataList = data == null ? new ArrayList<>() : data;
        // Keeps the old selection when it still fits, else clamps it; an empty list gives -1 and
        // then 0.
        selectedItemPosition = Math.max(0, Math.min(selectedItemPosition, dataList.size() - 1));
        scroller.forceFinished(true);
        settling = false;
        // No listener call here: a data change silently re-centres the same index.
        scrollY = selectedItemPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Moves the selection at once and reports it with isManual false.
     */
    public void setSelectedItemPosition(int position) {
        // With no data there is nothing to select and no callback is made.
        if (dataList.isEmpty()) return;
        scroller.forceFinished(true);
        settling = false;
        selectedItemPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        scrollY = selectedItemPosition * itemHeight();
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, dataList.get(selectedItemPosition), selectedItemPosition, false);
        }
    }

    /** isSp: the size is in sp, else in px. */
    public void setTextSize(float textSize, boolean isSp) {
        this.textSize = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()) : textSize;
        paint.setTextSize(this.textSize);
        // The text size sets the row height, so the offset is rebuilt to keep the same item
        // centred.
        onItemHeightChanged();
    }

    /** isDp: the spacing is in dp, else in px. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        this.lineSpacing = isDp ? dp2px(lineSpacing) : lineSpacing;
        onItemHeightChanged();
    }

    public void setNormalItemTextColorRes(@ColorRes int resId) {
        normalItemTextColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setSelectedItemTextColorRes(@ColorRes int resId) {
        selectedItemTextColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /** Rounded up to an odd count, so one item sits in the middle. */
    public void setVisibleItems(int visibleItems) {
        // For example, 4 gives 5 and 0 gives 1; negative counts also end at 1 through the max.
        this.visibleItems = Math.max(1, visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems);
        requestLayout();
    }

    /** Curved: the items lie on a drum, shrinking towards its top and bottom edges. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        this.onWheelItemClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * Cancelling also drops any pending settle, so a scroll cut short here reports nothing.
     */
    private void onItemHeightChanged() {
        scroller.forceFinished(true);
        settling = false;
        scrollY = selectedItemPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Font height plus spacing, never below 1 px, so divisions by it stay finite; ascent -17,
     * descent 5 and spacing 3 give 25.
     */
    private float itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(1, fm.descent - fm.ascent + lineSpacing);
    }

    /**
     * Offset that centres the last item; it is 0 for zero or one item, which pins dragging at the
     * top.
     */
    private float maxScroll() {
        return Math.max(0, (dataList.size() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (T item : dataList) {
            maxWidth = Math.max(maxWidth, paint.measureText(String.valueOf(item)));
        }
        int w = (int) (maxWidth + dp2px(16)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) return;
        float itemHeight = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shift from a row's centre to its baseline; with ascent -17 and descent 5 it is 6, so the
        // glyph box is centred on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Candidate rows lie within one view height either side of the offset; offset 250, height
        // 125 and row 25 give rows 5 to 16.
        int first = Math.max(0, (int) ((scrollY - radius * 2) / itemHeight));
        int last = Math.min(dataList.size() - 1, (int) ((scrollY + radius * 2) / itemHeight) + 1);
        paint.setAlpha(255);
        for (int i = first; i <= last; i++) {
            float offset = i * itemHeight - scrollY;
            float y = cy + offset;
            float scale = 1;
            if (curved) {
                // The offset is an arc length on a drum of the view's half height.
                double theta = offset / radius;
                // Rows a quarter turn or more away are on the drum's back and are skipped.
                if (Math.abs(theta) >= Math.PI / 2) continue;
                y = cy + (float) (radius * Math.sin(theta));
                // With radius 100 and offset 50, theta is 0.5, the row sits 47.9 px below centre
                // and is squashed to 0.88 of its height.
                scale = (float) Math.cos(theta);
            } else if (Math.abs(offset) > radius + itemHeight) {
                continue;
            }
            // The highlight follows whichever row is nearest the centre while moving, not
            // selectedItemPosition.
            boolean selected = Math.abs(offset) < itemHeight / 2;
            paint.setColor(selected ? selectedItemTextColor : normalItemTextColor);
            // Applied after setColor, because setting the colour also resets alpha.
            if (!isEnabled()) paint.setAlpha(110);
            canvas.save();
            canvas.translate(cx, y);
            canvas.scale(1, scale);
            canvas.drawText(String.valueOf(dataList.get(i)), 0, baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || dataList.isEmpty()) {
            // Unconsumed, so a disabled or empty wheel lets the touch pass to other views.
            return false;
        }
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or settle, and the interrupted motion reports nothing.
                scroller.forceFinished(true);
                settling = false;
                clickedPosition = -1;
                moved = false;
                lastY = downY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Nothing scrolls until the finger leaves the slop, so a short jitter stays a tap.
                if (!moved && Math.abs(y - downY) > touchSlop) moved = true;
                if (moved) {
                    // Moving the finger up raises the offset and brings later items to the centre.
                    scrollY = Math.max(0, Math.min(maxScroll(), scrollY + lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float itemHeight = itemHeight();
                // A cancel is never a tap; it settles like a slow release.
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    float offset = y - getHeight() / 2f;
                    if (curved) {
                        float radius = getHeight() / 2f;
                        // On a drum a tap's height is r sin(theta), so asin recovers the arc
                        // offset; 48 px below centre with radius 100 maps to about 50.
                        offset = (float) (radius * Math.asin(Math.max(-1, Math.min(1, offset / radius))));
                    }
                    // With offset 100, arc offset 50 and row 25, this picks row round(6) = 6.
                    clickedPosition = Math.max(0, Math.min(dataList.size() - 1, Math.round((scrollY + offset) / itemHeight)));
                    scrollTo(clickedPosition * itemHeight);
                } else {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because the offset grows as the finger moves up; the
                        // fling stays within 0..maxScroll.
                        scroller.fling(0, (int) scrollY, 0, (int) -velocity, 0, 0, 0, (int) maxScroll());
                        // The landing point is snapped to a whole row, so 137 with row 25 becomes
                        // 125.
                        scroller.setFinalY((int) (Math.round(scroller.getFinalY() / itemHeight) * itemHeight));
                        settling = true;
                        postInvalidateOnAnimation();
                    } else {
                        scrollTo(Math.round(scrollY / itemHeight) * itemHeight);
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(float target) {
        // Ends within a pixel of the target after 250 ms; the settle step in computeScroll does
        // the exact snap.
        scroller.startScroll(0, (int) scrollY, 0, (int) (target - (int) scrollY), 250);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Called by the view system while drawing; each running frame copies the scroller's
        // position and asks for another.
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (settling) {
            settling = false;
            int position = Math.max(0, Math.min(dataList.size() - 1, Math.round(scrollY / itemHeight())));
            scrollY = position * itemHeight();
            invalidate();
            if (position != selectedItemPosition) {
                selectedItemPosition = position;
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(this, dataList.get(position), position, true);
                }
            }
            // The click listener fires only when a tap's settle lands on the tapped row;
            // clickedPosition is cleared either way.
            if (clickedPosition == position && onWheelItemClickListener != null) {
                onWheelItemClickListener.onItemSelected(this, dataList.get(position), position);
            }
            clickedPosition = -1;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
