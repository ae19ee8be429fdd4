/*
 * Draws a horizontal loop preview made of four layers: a thin grey base line, a full-width play
 * band, a red record band reaching the current fraction, and a cursor bitmap at that fraction.
 * setData stores the fraction and a state from 0 to 3, then redraws. States 0 and 1 draw only the
 * record band, and state 2 draws only the play band. State 3 draws both, with red over the play
 * band. The cursor bitmap is decoded once, on the first draw.
 */
package com.lantelor.gtrs.widget.set;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.widget.sb.RangeSeekBarUtils;

/**
 * 循环播放预览
 */
public class VoiceChangeView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int recordColor = Color.parseColor("#FF0000");//录音视频前景色
    private int playColor = Color.parseColor("#008897");//播放视频前景色
    private Bitmap lineBitmap;//当前的游标
    private int state = 0;//当前状态，取值 0~3
    private float percent = 0;//当前百分比，0~1之间浮动！

    public VoiceChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置数据
     *
     * @param state 状态，取值 0~3，超出范围时忽略
     * @param percent 当前的百分比
     */
    public void setData(float percent, int state) {
        // A state outside 0..3 discards the whole call, percent included. percent itself is not
        // clamped, so values outside 0..1 place the red band end and the cursor beyond the view's
        // edges.
        if (state >= 0
                && state <= 3) {
            this.state = state;
            this.percent = percent;
            invalidate();
        }
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBaseLine(canvas);
        drawPlayLine(canvas);
        drawRecordLine(canvas);
        drawProgressLine(canvas);
    }


    /**
     * 绘制播放进度线
     *
     * @param canvas
     */
    private void drawPlayLine(Canvas canvas) {
        if( state==1
                ||state==0) {
            return;
        }
        paint.setColor(playColor);
        // The stroke is half the view height and centered on the middle, so the band covers the
        // middle half of the view vertically.
        paint.setStrokeWidth(getHeight() / 2f);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);

    }

    /**
     * 绘制游标线
     *
     * @param canvas
     */
    private void drawProgressLine(Canvas canvas) {
        if (lineBitmap == null) {
            // The bitmap is cached after the first draw, so a later change in view height does not
            // rescale the cursor.
            lineBitmap = getProgressLine();
        }
        // The bitmap's left edge sits at the fraction, so at 1 the cursor starts at the right
        // border.
        canvas.drawBitmap(lineBitmap, getWidth() * percent, 0, paint);
    }

    /**
     * 绘制录音线
     *
     * @param canvas
     */
    private void drawRecordLine(Canvas canvas) {
        if (state == 2) {
            return;
        }
        paint.setColor(recordColor);
        paint.setStrokeWidth(getHeight() / 2f);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth() * percent, y, paint);
    }

    /**
     * 绘制基准线
     *
     * @param canvas
     */
    private void drawBaseLine(Canvas canvas) {
        paint.setColor(Color.parseColor("#818181"));
        paint.setStrokeWidth(RangeSeekBarUtils.dp2px(getContext(), 1f));
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
    }

    /**
     * 获取游标图片
     *
     * @return
     */
    private Bitmap getProgressLine() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.mipmap.looper_line2, options);
        options.inJustDecodeBounds = false;
        // The first pass decodes only the bounds, which gives outHeight without allocating pixels.
        // Setting inDensity to the image height and inTargetDensity to the view height makes the
        // decoder scale by viewHeight/outHeight. For example, a 100-pixel-tall image in a 50-pixel
        // view decodes at half size.
        options.inDensity = options.outHeight;//按图片高度缩放到视图高度
        options.inTargetDensity = getHeight();//图片目标密度
        return BitmapFactory.decodeResource(getResources(), R.mipmap.looper_line2, options);
    }

}
