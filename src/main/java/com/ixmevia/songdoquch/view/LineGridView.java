/*
 * A GridView that draws horizontal separator lines over its cells after the children are drawn.
 * The column count is inferred by dividing the grid width by the first child's width, and lines
 * span the padded width inset by 10 pixels on each side.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ixmevia.songdoquch.R;

public class LineGridView extends GridView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View cellView = this.getChildAt(0);
        if (cellView == null || cellView.getWidth() == 0) {
            return;
        }
        // Integer division ignores spacing and padding. For example, a 720-wide grid with 230-wide
        // cells gives 3 columns.
        int columnCount = this.getWidth() / cellView.getWidth();
        if (columnCount == 0) {
            return;
        }
        int childCount = this.getChildCount();
        float x1 = this.getPaddingLeft();
        float x2 = this.getPaddingRight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(getContext().getResources().getColor(R.color.line));
        // 在每行底部画分隔线，不完整的末行除外
        for (int i = 0; i < childCount; i++) {
            View cell = this.getChildAt(i);
            // Trace with 3 columns and 7 children: the cutoff is 7 - 7 % 3 = 6. Indices 0, 1, 3
            // and 4 draw a line at their cell's bottom. Indices 2 and 5 end a row and are skipped.
            // Index 6 (position 7) falls past the cutoff in the partial last row.
            if ((i + 1) % columnCount == 0) {
                continue;
            } else if ((i + 1) > (childCount - (childCount % columnCount))) {
                continue;
            } else {
                canvas.drawLine(x1 + 10, cell.getBottom(), getWidth() - x2 - 10,
                        cell.getBottom(), paint);
            }
        }
    }
}
