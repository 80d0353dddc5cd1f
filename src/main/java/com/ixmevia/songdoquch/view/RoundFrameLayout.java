/*
 * Clips the drawing of the children, not the layout's own background, to a round rectangle the
 * size of the view whenever the radius set by setRoundRadius is positive.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are clipped to a rectangle with rounded corners.
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * Reused on each draw rather than allocated there.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float roundRadius = 0;

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radius in px.
     */
    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of 0 or less draws the children unclipped.
        if (roundRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        // Saving and then restoring to this count limits the clip to the children's drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
