/*
 * Draws its own text centered, at a size chosen so the glyph bounds fit the view height. On each
 * size change it tries sizes upward from half the height and keeps one less than the first size
 * whose bounds exceed the height. onDraw then centers the text using those stored bounds.
 */
package com.lantelor.gtrs.widget.set;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class VoiceNumTextView extends AppCompatTextView {

    private float realTextSize = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bounds = new Rect();

    public VoiceNumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fixTextSizeByHeight();
    }

    /**
     * 根据高度修正文字大小
     */
    private void fixTextSizeByHeight() {
        int height = getHeight();
        String text = getText().toString();
        // If no size below twice the height overflows, the loop leaves realTextSize at its
        // previous value, which is zero on first layout. The text is measured only on size
        // changes, so later setText calls keep the old size and bounds.
        for (int i = height/2; i < height*2; i++) {
            paint.setTextSize(i);
            paint.getTextBounds(text, 0, text.length(), bounds);
            if (bounds.bottom - bounds.top > height) {//超出高度
                realTextSize = i - 1;//将文字大小定位到这一个位置
                break;
            }
        }
        paint.setTextSize(realTextSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting the baseline by the midpoint of the bounds centers the glyphs vertically. For
        // example, bounds with top -40 and bottom 0 put the baseline at the center plus 20.
        canvas.drawText(getText().toString(), getWidth()/2f, getHeight()/2f - (bounds.bottom+bounds.top)/2f, paint);
    }
}
