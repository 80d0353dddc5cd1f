/*
 * Paints a score from 0 to 5 as five five-pointed star Paths: grey underneath, with orange clipped
 * to the filled fraction. setStar clamps the score and redraws. onMeasure asks for five 14dp stars
 * with 3dp gaps plus padding. onDraw fits the stars to the actual size and uses buildStar for each
 * outline.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a score out of five as five stars drawn in code, the last one filled in part for a
 * fraction (3.5 fills three and a half stars).
 */
public class MyRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Current score, kept within 0..5 by setStar.
     */
    private float star = 0;
    private int starSize;
    private int starGap;

    public MyRatingBar(Context context) {
        super(context);
        init(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: at density 2.75, 14dp is 38.5 + 0.5 = 39 px and the 3dp gap is
        // 8 px.
        starSize = (int) (14 * density + 0.5f);
        starGap = (int) (3 * density + 0.5f);
        emptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        fillPaint.setColor(Color.rgb(0xFF, 0xA8, 0x00));
    }

    /**
     * Sets the score shown, limited to 0..5.
     */
    public void setStar(float star) {
        // NaN would pass through min and max unchanged, so it is turned into 0 first.
        if (Float.isNaN(star)) {
            star = 0;
        }
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + starSize * STAR_COUNT + starGap * (STAR_COUNT - 1);
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // 星星大小随控件缩放
        float size = Math.min(height, (width - starGap * (STAR_COUNT - 1)) / (float) STAR_COUNT);
        // Nothing is drawn when padding and gaps leave no room.
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i to fill: a score of 3.5 gives 1 for stars 0 to 2, 0.5 for star 3 and
            // 0 for star 4.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                int save = canvas.save();
                // Clipping the orange star to its left part makes the partial star, and the grey
                // one drawn first shows through the rest.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // The inner radius at 40% of the outer sets how deep the notches between the points are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart, starting straight up at -90°: even ones lie on the outer
            // radius as points and odd ones on the inner radius as notches.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
