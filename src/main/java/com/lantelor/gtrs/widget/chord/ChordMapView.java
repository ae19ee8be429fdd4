/*
 * Draws one guitar chord diagram at a time from a list of chords: a grid of six lines each way,
 * numbered finger dots, the starting-fret label, muted or open string marks above the grid, and a
 * row of page dots at the bottom. setData loads the list, and next and last move currentIndex;
 * each of these triggers a redraw. onSizeChanged derives the grid spacing that every draw step
 * reads. All draw steps share one Paint, so each one sets the color, size or width it needs before
 * drawing.
 */
package com.lantelor.gtrs.widget.chord;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lantelor.gtrs.entity.chord.ChordEntity;

import java.util.ArrayList;
import java.util.List;

public class ChordMapView extends View {

    /**
     * The ROUND stroke cap set in drawFinger stays on this shared paint, so the page dots drawn
     * later by drawBottomTips also come out round.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int gridColor = Color.parseColor("#A67C52");
    private final int fingerColor = Color.parseColor("#525252");

    private Rect bounds = new Rect();

    /**
     * Space on every side of the grid, 1.5 times the finger dot size, which is 30 px at density 1.
     * The page dots and the start label are also placed from it.
     */
    private final float mapPadding = dp2px( FINGER_POINT_SIZE * 1.5f);
    /**
     * Gap between horizontal lines; it stays 0 until onSizeChanged runs.
     */
    private float verticalOffset = 0; // 画格线的差值
    private float horizontalOffset = 0; // 画格线的差值

    public static final int START_TEXT_SIZE = 15;
    public static final int FINGER_TEXT_SIZE = 12;
    public static final int FINGER_POINT_SIZE = 20;

    private int currentIndex = 0;

    private List<ChordEntity.SingleChord> list = new ArrayList<>();

    /**
     * Copies the items into the view's own list and goes back to the first chord. onDraw reads
     * list.get(currentIndex), so the list must hold at least one chord by the time the view draws.
     */
    public void setData(List<ChordEntity.SingleChord> clist) {
        currentIndex = 0;
        list.clear();
        list.addAll(clist);
        invalidate();
    }

    /**
     * Moves forward one chord but stops at the last, so with 3 chords and index 2 the index stays
     * 2. Returns the index now shown.
     */
    public int next() {
        currentIndex = Math.min(++currentIndex, list.size() - 1);
        invalidate();
        return currentIndex;
    }

    /**
     * Moves back one chord but stops at 0, and returns the index now shown.
     */
    public int last() {
        currentIndex = Math.max(--currentIndex, 0);
        invalidate();
        return currentIndex;
    }

    public ChordMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five gaps between six lines fill the area inside the padding; at density 1 a 330 px wide
        // view gives (330 - 60) / 5 = 54 px between vertical lines.
        verticalOffset = (getHeight() - mapPadding * 2) / 5;
        horizontalOffset = (getWidth() - mapPadding * 2) / 5;
    }

    /**
     * The grid is drawn first so that the dots and labels drawn after it cover the lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawFinger(canvas, list.get(currentIndex).getFinger1(), 1);
        drawFinger(canvas, list.get(currentIndex).getFinger2(), 2);
        drawFinger(canvas, list.get(currentIndex).getFinger3(), 3);
        drawFinger(canvas, list.get(currentIndex).getFinger4(), 4);
        drawFinger(canvas, list.get(currentIndex).getFinger5(), 5);
        drawStart(canvas);
        drawEmptyChord(canvas);
        drawBottomTips(canvas);
    }

    /**
     * Page dots sit 20 dp apart in a centred row: with 5 chords the row spans 80 dp and starts at
     * (width - 80 dp) / 2. The dot for the current chord is white.
     */
    private void drawBottomTips(Canvas canvas) {
        float size = dp2px(20);
        float strokeWidth = dp2px(5);
        float totalWidth = size * (list.size() - 1);
        paint.setStrokeWidth(strokeWidth);
        float startX =  (getWidth() - totalWidth) / 2;
        for (int i = 0; i < list.size(); i++) {
            paint.setColor(i == currentIndex ? Color.WHITE : fingerColor);
            canvas.drawPoint(startX + size * i, getHeight() - mapPadding / 2, paint);
        }
    }

    /**
     * Draws one mark per string from chordTags, with position 0 on the rightmost line. A tag of 0
     * draws nothing, 1 draws ×, and any other value draws o, 5 dp above the top line.
     */
    private void drawEmptyChord(Canvas canvas) {
        paint.setColor(gridColor);
        paint.setTextSize(dp2px(25));
        final List<Integer> chordTags = list.get(currentIndex).getChordTags();
        for (int i = 0; i < chordTags.size(); i++) {
            int tag = chordTags.get(i);
            if (tag == 0) continue;
            String tip = tag == 1 ? "×" : "o";
            canvas.drawText(tip, mapPadding + (5 - i) * horizontalOffset, mapPadding - dp2px(5), paint);
        }
    }

    private void drawStart(Canvas canvas) {
        paint.setTextSize(dp2px(START_TEXT_SIZE));
        String start = list.get(currentIndex).getStart();
        paint.setColor(Color.WHITE);
        paint.getTextBounds(start, 0, start.length(), bounds);
        // Subtracting the middle of the text bounds centres the label half a gap below the top
        // line, in the first fret row, a third of the padding in from the left.
        canvas.drawText(start, mapPadding / 3, mapPadding + verticalOffset / 2 - (bounds.top + bounds.bottom) / 2f, paint);
    }

    private void drawFinger(Canvas canvas, List<ChordEntity.SingleChord.FingerPoint> fingerList, int index) {
        paint.setStrokeCap(Paint.Cap.ROUND); // 圆角
        String str = String.valueOf(index); // 食指、中指等
        for (ChordEntity.SingleChord.FingerPoint p : fingerList) {
            paint.setColor(fingerColor);
            float size = Math.min(horizontalOffset, verticalOffset) * 3 / 4f; // 这里size最大为verticalOffset/4*3f，再要大就扣到格线外了；
            // With gaps of 54 and 40 px the dot is 30 px wide and its number 20 px tall.
            paint.setTextSize(size / 1.5f);
            paint.setStrokeWidth(size);

            int x = p.getX();
            int y = p.getY();
            // String numbers are mirrored: x = 1 lands on mapPadding + 5 * horizontalOffset, the
            // rightmost line, and x = 6 on the leftmost, matching drawEmptyChord.
            x = 5 - x;
            float xPos = mapPadding + (x + 1) * horizontalOffset;
            // x 和 y方向差了半个刻度
            float yPos = mapPadding + verticalOffset / 2 + (y - 1) * verticalOffset;
            canvas.drawPoint(xPos, yPos, paint);

            paint.setColor(Color.WHITE);
            paint.getTextBounds(str, 0, str.length(), bounds);
            // Uses the same vertical centring as drawStart, so the number sits in the middle of
            // its dot.
            canvas.drawText(str, xPos, yPos - (bounds.top + bounds.bottom) / 2f, paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setColor(gridColor);
        paint.setStrokeWidth(dp2px(1));
        float startHorizontal = mapPadding;
        float startVertical = mapPadding;
        // Six passes draw six horizontal and six vertical lines, each spanning only the area
        // inside the padding.
        for (int i = 0; i < 6; i++) {
            // 画横线
            canvas.drawLine(mapPadding, startVertical, getWidth() - mapPadding, startVertical, paint);
            // 画竖线
            canvas.drawLine(startHorizontal, mapPadding, startHorizontal, getHeight() - mapPadding, paint);

            startHorizontal = startHorizontal + horizontalOffset;
            startVertical = startVertical + verticalOffset;
        }
    }

    /**
     * Converts dp to pixels with the system display metrics rather than the view's own resources.
     */
    private float dp2px(float f) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, Resources.getSystem().getDisplayMetrics());
    }
}
