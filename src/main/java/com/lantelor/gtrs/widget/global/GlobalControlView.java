/*
 * Draws a rotary knob: tick dots spread over 270 degrees around the view centre, a knob bitmap
 * turned to the same angle, and the selected string below. Drags become angles about the centre,
 * which are summed into a rotation clamped to 0..270 and mapped to a 0..1 fraction and an index
 * into the view's own copy of the list. rotateAngle, currentValue and currentIndex are written by
 * setData and by the touch path, and every draw step reads them. A tap reports the current item to
 * the click listener, and the release after a drag reports it to the change listener.
 */
package com.lantelor.gtrs.widget.global;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lantelor.gtrs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 旋钮控件
 */
public class GlobalControlView extends View {

    private Paint dialPaint;
    private Paint buttonPaint;
    private Bitmap buttonImage;
    private int height;
    private int width;
    /**
     * Angle of the previous down or move event, in degrees; each move adds only the difference to
     * rotateAngle.
     */
    private float currentAngle;
    /**
     * Knob rotation in degrees, always clamped to 0..TOTAL_RADIUS.
     */
    private float rotateAngle;
    /**
     * Degrees between neighbouring ticks; with 15 ticks this is 270 / 14 ≈ 19.29.
     */
    private float angleOne;
    /**
     * rotateAngle / TOTAL_RADIUS: 0 at the start of the arc and 1 at its end. It drives both the
     * lit ticks and the knob rotation.
     */
    private float currentValue = 0;
    private float dialRadius;
    private int scaleNums  = 15;
    private List<String> datas;
    private int currentIndex;
    private boolean isDown;
    private boolean isMove;

    private OnChangeListener onChangeListener;
    private OnClickListener onClickListener;
    /**
     * Sweep of the dial in degrees, and also the upper clamp for rotateAngle.
     */
    public static final int TOTAL_RADIUS = 270;


    public GlobalControlView(Context context) {
        this(context, null);
    }

    public GlobalControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        datas = new ArrayList<>();
        // The count is one fewer than the ticks because the first and last ticks sit on the two
        // ends of the arc.
        angleOne = TOTAL_RADIUS / (float)(scaleNums  - 1);
        init();
    }

    private void init(){
        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        dialPaint.setStrokeWidth(dp2px(3));
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeCap(Paint.Cap.ROUND);
        buttonPaint = new Paint();
        buttonPaint.setTextSize(dp2px(10));
        buttonPaint.setColor(Color.WHITE);
        buttonPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Works on a square of the shorter side, so the dial and knob stay round in a non-square
     * view. Touch angles are taken around the view centre (calcAngle).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = Math.min(h,w);
        width = height;
        dialRadius = height / 2.0f - dp2px(10);
        // The knob image leaves a 16dp margin on each side of the square.
        buttonImage = getButton((int) (width - dp2px(16) * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        drawButton(canvas);
        if(datas.size() > 0)
            drawText(canvas);
    }

    private void drawText(Canvas canvas){
        canvas.drawText(datas.get(currentIndex),getWidth() / 2.0f,getHeight() / 2.0f + dialRadius + dp2px(10),buttonPaint);
    }

    private void drawScale(Canvas canvas){
        canvas.save();
        canvas.translate(getWidth() / 2.0f,getHeight() / 2.0f);
        // A 225-degree clockwise turn moves the top point (0, -dialRadius) to the lower left. The
        // ticks then run clockwise over the top and end at 225 + 270 = 495, i.e. 135 degrees, at
        // the lower right, leaving the gap at the bottom.
        canvas.rotate(225);
        for(int i = 0;i < scaleNums;i++){
            // Tick i is lit when i / (scaleNums - 1) <= currentValue, and no tick is lit at index
            // 0; e.g. 15 ticks and currentValue 0.5 light i = 0..7.
            dialPaint.setColor(Color.parseColor((i*1.0f / (scaleNums-1)) <= currentValue && this.currentIndex > 0 ? "#44E2DC" : "#999999"));
            canvas.drawPoint(0,-dialRadius,dialPaint);
            canvas.rotate(angleOne);
        }
        canvas.restore();
    }

    private void drawButton(Canvas canvas){
        int halfWidth = buttonImage.getWidth();
        int halfHeight = buttonImage.getHeight();
        canvas.save();
        // Uses the same 225-degree start as the ticks plus the current share of 270, both about
        // the centre, so the bitmap turns in step with the lit ticks.
        canvas.rotate(225, getWidth() / 2.0f,getHeight() / 2.0f);
        canvas.rotate(currentValue * TOTAL_RADIUS, getWidth() / 2.0f,getHeight() / 2.0f);
        canvas.drawBitmap(buttonImage,(getWidth() - halfWidth) / 2.0f,(getHeight() - halfHeight) / 2.0f, buttonPaint);
        canvas.restore();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                currentAngle = calcAngle(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                float angle = calcAngle(event.getX(),event.getY());
                float currentAngle = angle - this.currentAngle;
                // A jump of more than 270 degrees is treated as crossing the 0/360 seam; e.g.
                // previous 350 and now 5 give -345, which is corrected to +15.
                if (currentAngle < -1 * TOTAL_RADIUS) {
                    currentAngle += 360;
                } else if (currentAngle > TOTAL_RADIUS) {
                    currentAngle -= 360;
                }
                IncreaseAngle(currentAngle);
                this.currentAngle = angle;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP. A gesture with no move event counts as a tap.
                if (isDown) {
                    if (!isMove) {  // 点击控件
                        if (this.onClickListener != null && datas.size() > 0) {
                            this.onClickListener.onClick(datas.get(currentIndex), currentIndex);
                        }
                    } else {    // 移动控件
                        // Rebuilt from currentValue, so the knob stays where it was released
                        // instead of moving to currentIndex's step.
                        rotateAngle = currentValue * TOTAL_RADIUS;
                        invalidate();
                        if (this.onChangeListener != null && datas.size() > 0) {
                            this.onChangeListener.change(datas.get(currentIndex), currentIndex);
                        }
                    }
                    isMove = false;
                }
                isDown = false;
                break;
        }
        // Every event is consumed, so the view keeps getting the moves and the release of the
        // gesture.
        return true;
    }

    /**
     * Returns the angle in degrees about the view centre, 0 at the right and growing clockwise on
     * screen because y grows downwards; a point straight below gives 90, and one at the upper left
     * gives 180..270.
     */
    private float calcAngle(float targetX,float targetY){
        // The centre is taken from the full view size, the same centre the dial is drawn around.
        float x = targetX - getWidth() / 2.0f;
        float y = targetY - getHeight() / 2.0f;
        double result;
        if (x != 0) {
            float tanValue = Math.abs(y / x);
            if (x > 0) {
                result = y >= 0 ? Math.atan(tanValue) : Math.PI * 2 - Math.atan(tanValue);
            } else {
                result = y >= 0 ? Math.PI - Math.atan(tanValue) : Math.PI + Math.atan(tanValue);
            }
        } else {
            // On the vertical line the result is 90 below the centre and -90 otherwise. The
            // 360-degree correction in onTouchEvent turns a jump between -90 and values near 270
            // into a small step.
            result = y > 0 ? Math.PI / 2 : -(Math.PI / 2);
        }

        return (float) (result * 180 / Math.PI);
    }

    /**
     * Truncation means the last item needs the full 270 degrees; e.g. 5 items at 200 degrees give
     * currentValue ≈ 0.741 and index (int)(0.741 × 4) = 2.
     */
    private void IncreaseAngle(float currentAngle) {
        rotateAngle += currentAngle;
        if (rotateAngle < 0) {
            rotateAngle = 0;
        } else if (rotateAngle > TOTAL_RADIUS) {
            rotateAngle = TOTAL_RADIUS;
        }
        currentValue = rotateAngle / TOTAL_RADIUS;
        this.currentIndex = (int) (currentValue * (datas.size() - 1));
    }

    /**
     * Keeps the list, but its tick count of 0 resets the ticks to 15.
     */
    public void setCurrentIndex(int index){
        setData(null,index,0);
    }

    public void setData(List<String> datas){
        setData(datas,0,0);
    }

    /**
     * Copies the items into the view's own list, clamps index into it, and puts the knob on that
     * item's share of the arc.
     */
    public void setData(List<String> datas,int index,int scaleNum){
        if(datas != null && !datas.isEmpty()){
            this.datas.clear();
            this.datas.addAll(datas);
        }else if(this.datas.size() == 0){
            // 传入空集合时沿用原来的数据
            throw new RuntimeException("列表不能为空");
        }
        // e.g. index 10 with 4 items becomes 3, and -2 becomes 0.
        this.currentIndex = Math.max(Math.min(index,this.datas.size() - 1),0);
        scaleNum = scaleNum <= 0 ? 15 : scaleNum;
        this.scaleNums  = scaleNum;
        angleOne = TOTAL_RADIUS / (float)(scaleNum  - 1);
        // e.g. index 1 of 4 gives 1/3 × 270 = 90 degrees; a single item stays at 0.
        rotateAngle = this.datas.size() > 1 ? currentIndex / (float)(this.datas.size() - 1) * TOTAL_RADIUS : 0;
        currentValue = rotateAngle / TOTAL_RADIUS;
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Decodes twice: first only the bounds, to read the source width, then with inDensity set to
     * that width and inTargetDensity set to maxWidth. BitmapFactory then scales by maxWidth /
     * outWidth and keeps the aspect ratio; e.g. a 200px source with maxWidth 300 is scaled by 1.5.
     */
    private Bitmap getButton(int maxWidth){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.global_xuanniu,options);
        options.inJustDecodeBounds = false;
        options.inDensity = options.outWidth;
        options.inTargetDensity = maxWidth;
        return BitmapFactory.decodeResource(getResources(), R.mipmap.global_xuanniu,options);
    }

    private float dp2px(float dpValues) {
        // Uses the system display metrics, not the view's own resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValues, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Called on release after a drag, with the item at currentIndex.
     */
    public interface OnChangeListener {
        void change(String data, int position);
    }

    /**
     * This is a separate type from View.OnClickListener, and the setter above takes it; it is
     * called on a tap.
     */
    public interface OnClickListener {
        void onClick(String data, int position);
    }
}
