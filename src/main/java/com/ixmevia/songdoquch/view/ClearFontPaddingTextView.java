/*
 * A text view that shifts its drawing upward by the gap between the font's top and ascent metrics,
 * trimming the blank band above the glyphs.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ClearFontPaddingTextView extends AppCompatTextView {
    private Paint.FontMetricsInt fontMetricsInt;

    public ClearFontPaddingTextView(Context context) {
        super(context);
    }

    public ClearFontPaddingTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ClearFontPaddingTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    /**
     * The metrics are read on the first draw and then cached, so a later change of text size or
     * typeface leaves the old offset. Example: top -30 and ascent -26 give a translate of -4,
     * moving the text 4 pixels up.
     */
    protected void onDraw(Canvas canvas) {
        if (fontMetricsInt == null) {
            fontMetricsInt = new Paint.FontMetricsInt();
            getPaint().getFontMetricsInt(fontMetricsInt);
        }
        canvas.translate(0, fontMetricsInt.top - fontMetricsInt.ascent);// 上移top与ascent之差，去掉字体上方留白
        super.onDraw(canvas);

    }
}
