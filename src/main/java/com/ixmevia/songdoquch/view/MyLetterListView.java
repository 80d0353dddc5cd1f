/*
 * Draws 27 index entries, "#" then A to Z, in equal-height rows down the view and maps touches to
 * them. onTouchEvent turns the touch's y into a row, stores it in choose, reports each newly
 * entered row to the listener and redraws. onDraw paints the chosen row blue and the others grey.
 * Lifting or cancelling the touch clears the choice and calls onTouchingLetterUp.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index bar. Touching or dragging over it reports each letter reached; lifting the
 * finger reports onTouchingLetterUp.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onTouchingLetterUp();
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;

    public MyLetterListView(Context context) {
        super(context);
        init(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 12 sp size follow the user's font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres each letter in its row: ascent is negative, so (rowHeight - ascent - descent) /
        // 2 puts the middle of the glyphs at the middle of the row.
        float baseline = (itemHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a 540 px view, y = 100 gives 100 / 540 * 27 = 5, which is "E"; a touch at or below
        // the bottom edge gives 27 or more and is skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter is reported, so dragging within one row calls the
                // listener once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchingLetterUp();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
