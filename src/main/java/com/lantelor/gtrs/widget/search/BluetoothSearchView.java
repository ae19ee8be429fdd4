/*
 * Draws a circular Bluetooth search and connect indicator: a translucent disc with guide lines, a
 * rotating radar sweep, random highlight dots, a guitar image, status text and, while connecting,
 * a progress ring. Callers drive it through updateState, which sets colors, texts and images in
 * updateViewInfo and starts or stops the radar animator, and through addPoint and
 * updateConnectProgress. onSizeChanged derives circleRadius and decodes all four bitmaps scaled to
 * the view, so the drawing steps depend on it having run first. onDraw layers the steps in a fixed
 * order over one shared Paint, and each step sets the attributes it needs while some inherit what
 * the step before left behind.
 */
package com.lantelor.gtrs.widget.search;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.mylibrary.util.AdaptScreenUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothSearchView extends View {

    /**
     * States passed to updateState; each one selects the disc color, texts and guitar image in
     * updateViewInfo, and which drawing steps run in onDraw.
     */
    public enum SearchStatus {
        NO_RESULT, READY, SEARCHING, SEARCHED, CONNECTING, CONNECTED
    }

    private final int defualtColor = Color.parseColor("#99242424");
    private final int errorColor = Color.parseColor("#22ff0000");
    private final int successColor = Color.parseColor("#3300808e");
    private final int baseLineColor = Color.parseColor("#88888888");

    /**
     * Gap kept between the disc and the view edge: circleRadius is (min(width, height) -
     * circlePadding) / 2, and the guitar is raised by half of it.
     */
    private final float circlePadding = AdaptScreenUtils.pt2Px(25);
    //底图线
    private final Path baseLinePath = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //底部圆圈的半径
    private float circleRadius = 0;
    //雷达粘补，防止静态效果下的雷达出现空洞
    private final float radarOffset = circlePadding / 4;
    /**
     * Drives the radar sweep: drawRadar rotates by currentValue * 360, so the sweep makes one full
     * turn every 2000 ms while SEARCHING.
     */
    private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Moves the connect percentage from currentProgress to each new target given to
     * updateConnectProgress; its listener writes currentProgress and bigText.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofInt();
    private float currentValue = 0;
    private SearchStatus currentState = SearchStatus.READY;
    private int currentBottomColor = defualtColor;
    private Bitmap guitarBitmap;
    private String bigText = "";
    private String smallText = StringUtils.getString(R.string.connect_tips);
    private float currentProgress = 0;
    private Bitmap guitarOkBitmap;
    private Bitmap guitarErrorBitmap;
    private Bitmap searchOkBitmap;
    /**
     * Highlight dots in view coordinates; cleared only when SEARCHING begins, so they stay visible
     * through SEARCHED and CONNECTING.
     */
    private List<Point> points = new ArrayList<>();
    private Bitmap radarBitmap;

    public BluetoothSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    //更新状态
    public void updateState(SearchStatus searchStatus) {
        currentState = searchStatus;
        updateViewInfo();
        invalidate();
    }

    public SearchStatus getCurrentState() {
        return currentState;
    }

    //添加一个亮点
    public void addPoint() {
        Random random = new Random();
        // Distance from the center: a random int below circleRadius, clamped into [30,
        // circleRadius - 35]; with radius 200 a draw of 12 becomes 30 and 190 becomes 165. nextInt
        // needs a positive bound, so this needs a radius of at least 1, set by onSizeChanged.
        int min = (int) (Math.min(Math.max(random.nextInt((int) circleRadius), 30), circleRadius - 35));
        // Angle from -90 to 135 degrees; with y growing downward, -90 points straight up and the
        // range sweeps clockwise through the right and bottom to the lower left.
        double angle = Math.toRadians(random.nextDouble() * 225 - 90);
        //根据三角形函数，计算横纵坐标
        Point point = new Point((int) (getWidth() / 2f + min * Math.cos(angle)), (int) (getHeight() / 2f + min * Math.sin(angle)));
        points.add(point);
        invalidate();
    }

    /**
     * Acts only while CONNECTING. A running animation is ended first, which jumps currentProgress
     * to its previous target; e.g. midway through 30 to 60, a call with 80 snaps to 60 and then
     * animates 60 to 80 over 300 ms.
     */
    public void updateConnectProgress(int current) {
        if (currentState == SearchStatus.CONNECTING) {
            if (progressAnimator.isRunning()) {
                progressAnimator.end();
            }
            progressAnimator.setFloatValues(currentProgress, current);
            progressAnimator.start();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 600 by 800 view with 50 px padding gives (600 - 50) / 2 = 275.
        circleRadius = (Math.min(getWidth(), getHeight()) - circlePadding) / 2;
        // The radar is scaled to the radius plus radarOffset so its edge overlaps the disc rim.
        radarBitmap = getRadar((int) (circleRadius + radarOffset));
        guitarOkBitmap = getGuitar(R.mipmap.search_gtr1);
        guitarErrorBitmap = getGuitar(R.mipmap.search_gtr0);
        searchOkBitmap = getSearchOk((int) (circleRadius / 3));
        // Picks the guitar for the current state here, because images assigned by updateViewInfo
        // before the first sizing were still null.
        guitarBitmap = currentState == SearchStatus.NO_RESULT ? guitarErrorBitmap : guitarOkBitmap;

        initAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animators so their listeners no longer invalidate a detached view.
        valueAnimator.cancel();
        progressAnimator.cancel();
    }

    private void initAnimator() {
        // Clears listeners first because onSizeChanged can call this more than once; without it
        // each resize would stack another listener and invalidate repeatedly.
        valueAnimator.removeAllUpdateListeners();
        progressAnimator.removeAllUpdateListeners();
        //动画时长
        valueAnimator.setDuration(2000);
        //重新开始
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        //插值器：线性
        valueAnimator.setInterpolator(new LinearInterpolator());
        //重复次数：无限
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //根据value绘图
                currentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });


        //设置连接进度动画
        progressAnimator.setInterpolator(null);
        // With the null interpolator set above, the value moves linearly over these 300 ms.
        progressAnimator.setDuration(300);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates arriving after the state has left CONNECTING are ignored, so bigText set
                // by updateViewInfo is not overwritten.
                if (currentState == SearchStatus.CONNECTING) {
                    currentProgress = (float) animation.getAnimatedValue();
                    bigText = (int) currentProgress + "%";
                    invalidate();
                }
            }
        });

    }


    /**
     * Steps are layered back to front, each painting over the ones before; drawPoints relies on
     * the 3 pt round stroke that drawCenterPoint leaves on the shared paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        //底部线条
        drawBaseLine(canvas);
        //绘制底部大遮罩
        drawBottomCircle(canvas);
        //绘制外环连接状态
        drawConnectProgress(canvas);
        //绘制雷达
        drawRadar(canvas);
        //中心位置的点
        drawCenterPoint(canvas);
        //绘制亮点
        drawPoints(canvas);
        //绘制吉他
        drawGuitar(canvas);
        //中心提示信息
        drawTips(canvas);
        //绘制成功状态
        drawSuccessPic(canvas);

    }

    private void drawPoints(Canvas canvas) {
        if (currentState == SearchStatus.SEARCHED || currentState == SearchStatus.SEARCHING || currentState == SearchStatus.CONNECTING) {
            // Only the color is set here; stroke width and round cap come from drawCenterPoint
            // just before, so each dot is a 3 pt round point.
            paint.setColor(Color.parseColor("#00E5FF"));
            for (Point point : points) {
                canvas.drawPoint(point.x, point.y, paint);
            }
        }
    }

    private void drawSuccessPic(Canvas canvas) {
        if (currentState == SearchStatus.CONNECTED) {
            // Centered horizontally, with its top edge half a radius below the center.
            canvas.drawBitmap(searchOkBitmap, (getWidth() - searchOkBitmap.getWidth()) / 2f,
                    getHeight() / 2f + circleRadius / 2, paint);
        }
    }

    private void drawConnectProgress(Canvas canvas) {
        if (currentState != SearchStatus.CONNECTING && currentState != SearchStatus.CONNECTED) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(AdaptScreenUtils.pt2Px(1));


        if (currentState == SearchStatus.CONNECTED) {
            //设置画笔宽度
            float innerR = Math.min(getWidth() / 2f, getHeight() / 2f);
            paint.setStrokeWidth(AdaptScreenUtils.pt2Px(1));
            paint.setColor(Color.parseColor("#00E5FF"));
            //手动绘制
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, paint);

            // SOLID blur keeps the stroke itself and adds a glow outside it; this ring lies 4 pt
            // outside the disc.
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
            paint.setMaskFilter(blurMaskFilter);
            paint.setStrokeWidth(AdaptScreenUtils.pt2Px(2));
            paint.setColor(successColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius + AdaptScreenUtils.pt2Px(4), paint);


            paint.setStrokeWidth(AdaptScreenUtils.pt2Px(3));
            // NORMAL blur spreads the whole stroke into a soft halo.
            BlurMaskFilter blurMaskFilter1 = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter1);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerR - AdaptScreenUtils.pt2Px(3), paint);

            //清除滤镜
            paint.setMaskFilter(null);
        } else {

            //手动绘制
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, paint);

            paint.setColor(Color.parseColor("#00E5FF"));
            // Percent to degrees: 25 gives 90, an arc from 12 o'clock (-90) clockwise to 3
            // o'clock.
            float sweepAngle = currentProgress * 360 / 100;
            //画进度
            canvas.drawArc(getWidth() / 2f - circleRadius, getHeight() / 2f - circleRadius, getWidth() / 2f + circleRadius,
                    getHeight() / 2f + circleRadius, -90, sweepAngle, false, paint);
            //画最后点
            if (currentProgress < 100) {
                // Head dot at the arc end: for 25 the angle is 0 rad, placing it at (center x +
                // radius, center y). It is skipped at 100, where the ring is closed.
                double lastAngle = Math.toRadians(-90 + sweepAngle);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float) (getWidth() / 2f + circleRadius * Math.cos(lastAngle)),
                        (float) (getHeight() / 2f + circleRadius * Math.sin(lastAngle)), AdaptScreenUtils.pt2Px(2), paint);
            }

        }


    }

    private void drawTips(Canvas canvas) {
        if (currentState == SearchStatus.CONNECTED) {
            return;
        }
        // The big text baseline is 0.6 radius below center and the small text 0.75 radius below,
        // both under the guitar.
        paint.setFakeBoldText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AdaptScreenUtils.pt2Px(8));
        paint.setColor(Color.WHITE);
        //绘制标题
        canvas.drawText(bigText, getWidth() / 2f, getHeight() / 2f + circleRadius * 6 / 10, paint);
        paint.setFakeBoldText(false);

        // Matches the TextPaint size so measureText below gives the width StaticLayout would wrap
        // with.
        paint.setTextSize(AdaptScreenUtils.pt2Px(4));
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(AdaptScreenUtils.pt2Px(4));
        //绘制副标题
        if (paint.measureText(smallText) > getWidth()) {
            //绘制多行
            canvas.save();
            //将Canvas的坐标系移动到开始绘制字符串的位置
            canvas.translate(0, getHeight() / 2f + circleRadius * 3 / 4);
            //spacingmult=1.0f表示多行字符串间距为1.0
            StaticLayout myStaticLayout = new StaticLayout(smallText, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            //将StaticLayout显示在Canvas上
            myStaticLayout.draw(canvas);
            //恢复Canvas的坐标系
            canvas.restore();
        } else {
            // Fits on one line, so it is centered on the view like the big text.
            canvas.drawText(smallText, getWidth() / 2f, getHeight() / 2f + circleRadius * 3 / 4, paint);
        }


    }

    private void drawGuitar(Canvas canvas) {
        // Centered in the view, then raised by half the padding.
        canvas.drawBitmap(guitarBitmap, (getWidth() - guitarBitmap.getWidth()) / 2f, (getHeight() - guitarBitmap.getHeight()) / 2f - circlePadding / 2, paint);
    }

    private void drawCenterPoint(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AdaptScreenUtils.pt2Px(3));
        canvas.drawPoint(getWidth() / 2f, getHeight() / 2f, paint);
    }

    /**
     * Fills the disc with the state color; all three state colors are partly transparent, so the
     * base lines drawn before show through.
     */
    private void drawBottomCircle(Canvas canvas) {
        paint.setColor(currentBottomColor);
        paint.setStrokeWidth(AdaptScreenUtils.pt2Px(0.5f));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, paint);
    }

    /**
     * The bitmap is placed with its bottom-right corner at the center, filling the upper-left
     * quadrant, then rotated about the center by currentValue turns; in READY it is drawn still at
     * its last angle.
     */
    private void drawRadar(Canvas canvas) {
        if (currentState == SearchStatus.SEARCHING || currentState == SearchStatus.READY) {
            canvas.save();
            canvas.rotate(currentValue * 360, getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(radarBitmap, getWidth() / 2f - radarBitmap.getWidth(), getHeight() / 2f - radarBitmap.getHeight(), paint);
            canvas.restore();
        }
    }

    private void drawBaseLine(Canvas canvas) {
        paint.setStrokeWidth(AdaptScreenUtils.pt2Px(1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(baseLineColor);

        // Reset each frame so the circles and lines are not appended again on every draw.
        baseLinePath.reset();
        //画图形
        //画同心圆
        baseLinePath.addCircle(getWidth() / 2f, getHeight() / 2f, circleRadius * 9 / 10, Path.Direction.CCW);
        baseLinePath.addCircle(getWidth() / 2f, getHeight() / 2f, circleRadius * 4 / 10, Path.Direction.CCW);

        //画水平竖直直线
        baseLinePath.moveTo(getWidth() / 2f - circleRadius, getHeight() / 2f);
        baseLinePath.lineTo(getWidth() / 2f + circleRadius, getHeight() / 2f);

        baseLinePath.moveTo(getWidth() / 2f, getHeight() / 2f - circleRadius);
        baseLinePath.lineTo(getWidth() / 2f, getHeight() / 2f + circleRadius);
        canvas.drawPath(baseLinePath, paint);

    }

    //更新视图数据
    private void updateViewInfo() {
        // Stops the sweep for every state; only SEARCHING restarts it below.
        valueAnimator.end();
        switch (currentState) {
            case READY:
                currentBottomColor = defualtColor;
                bigText = "";
                smallText = StringUtils.getString(R.string.connect_tips);
                guitarBitmap = guitarOkBitmap;
                break;
            case NO_RESULT:
                currentBottomColor = errorColor;
                bigText = StringUtils.getString(R.string.not_find_device);
                smallText = StringUtils.getString(R.string.not_find_device_tips);
                guitarBitmap = guitarErrorBitmap;
                break;
            case SEARCHING:
                // Dots from the previous search are dropped when a new search begins.
                points.clear();
                valueAnimator.start();
                currentBottomColor = defualtColor;
                bigText = StringUtils.getString(R.string.searching);
                smallText = StringUtils.getString(R.string.connect_tips);
                guitarBitmap = guitarOkBitmap;
                break;
            case SEARCHED:
                currentBottomColor = successColor;
                bigText = StringUtils.getString(R.string.search_complete);
                smallText = StringUtils.getString(R.string.connect_guitar_tips);
                guitarBitmap = guitarOkBitmap;
                break;
            case CONNECTING:
                currentBottomColor = successColor;
                // Progress restarts at 0 on entering CONNECTING, so the next updateConnectProgress
                // animates up from 0.
                bigText = "0%";
                currentProgress = 0;
                smallText = StringUtils.getString(R.string.loading);
                guitarBitmap = guitarOkBitmap;
                break;
            // Texts keep their previous values; drawTips returns early for CONNECTED.
            case CONNECTED:
                currentBottomColor = successColor;
                guitarBitmap = guitarOkBitmap;
                break;
        }
    }


    /**
     * Decodes in two passes: the first reads only the size, the second scales by inTargetDensity /
     * inDensity. With inDensity set to the source height, the output is radius pixels tall; e.g. a
     * 400 px tall image with radius 210 decodes 210 px tall.
     */
    private Bitmap getRadar(int radius) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.search_radar_turn, options);
        options.inJustDecodeBounds = false;
        //inDensity指位图的像素密度
        //inDensity和inTargetDensity的比是必须和缩放比是一致的
        options.inDensity = options.outHeight;
        options.inTargetDensity = radius;//需要缩放的宽度
        return BitmapFactory.decodeResource(getResources(), R.mipmap.search_radar_turn, options);
    }


    /**
     * Same two-pass scaling, keyed on width: the result is w pixels wide, which onSizeChanged
     * passes as a third of circleRadius.
     */
    private Bitmap getSearchOk(int w) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.search_ok, options);
        options.inJustDecodeBounds = false;
        options.inDensity = options.outWidth;
        options.inTargetDensity = w;//需要缩放的宽度
        return BitmapFactory.decodeResource(getResources(), R.mipmap.search_ok, options);
    }

    /**
     * Same two-pass scaling, keyed on width: the guitar decodes as wide as the view's shorter
     * side.
     */
    private Bitmap getGuitar(int resouce) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resouce, options);
        options.inJustDecodeBounds = false;
        //根据视图尺寸计算缩放比
        options.inDensity = options.outWidth;
        options.inTargetDensity = Math.min(getWidth(), getHeight());//需要缩放的宽度
        return BitmapFactory.decodeResource(getResources(), resouce, options);
    }
}
