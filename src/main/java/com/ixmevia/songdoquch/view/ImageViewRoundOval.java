/*
 * Clips everything the ImageView draws to its bounds with rounded corners of 5dp radius, converted
 * to pixels once from the display density.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (5dp).
 */
public class ImageViewRoundOval extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public ImageViewRoundOval(Context context) {
        super(context);
        init(context);
    }

    public ImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewRoundOval(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt on each draw from the current size, so it follows any resize; at
        // density 3 the radius is 15 px.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore confine the clip to the image drawing and give the canvas back in its
        // earlier state.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
