/*
 * Shows a comma-separated list of note names as a centred row of equal slots, each a fifth of the
 * view's width, with # and b drawn as ♯ and ♭. Every draw parses again the text stored by setText.
 */
package com.lantelor.gtrs.widget.chord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MergeSoundView extends View {

    private float singleWidth = 0; // 每个字符显示的宽度
    private float startX = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private List<String> list = new ArrayList<>();

    // 最多5个字符
    public static final int MAX_NUM = 5;
    public static final int LEFT_PADDING = 5;

    String mergeStr = "";

    public MergeSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String mergeStr) {
        this.mergeStr = mergeStr;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth() / MAX_NUM is integer division, so a 303 px view gets 60 px slots. The text
        // size is 40% of the height.
        singleWidth = getWidth() / MAX_NUM;
        paint.setTextSize(getHeight() / 2.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        formatString();
        paint.getFontMetrics(fontMetrics);
        for (int i = 0; i < list.size(); i++) {
            // Every letter b is replaced, not only one that follows a note letter.
            String tag = list.get(i).replace("#", " ♯").replace("b", " ♭");
            // Subtracting the middle of ascent and descent centres each name vertically.
            canvas.drawText(
                    tag,
                    startX + singleWidth / 2 + singleWidth * i,
                    getHeight() / 2f - (fontMetrics.descent + fontMetrics.ascent) / 2,
                    paint
            );
        }
    }

    /**
     * Parts that start with "=" are dropped and the rest are cut at their first "=", so "C,E=3,=G"
     * shows C and E. An empty string still gives one empty slot.
     */
    private void formatString() {
        list.clear();
        String[] tags = mergeStr.split(",");
        for (String tag : tags) {
            if (tag.startsWith("="))
                continue;
            if (tag.contains("=")) // 只保留"="前面的部分
                tag = tag.split("=")[0];
            list.add(tag);
        }
        // Centres the row after setting aside LEFT_PADDING on both sides: with a 300 px width, 60
        // px slots and 2 notes, startX = (300 - 10 - 120) / 2 = 85.
        startX = (getWidth() - LEFT_PADDING * 2 - singleWidth * list.size()) / 2;
    }

}
