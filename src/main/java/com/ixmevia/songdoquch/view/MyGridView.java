/*
 * A GridView that reports a height tall enough to fit all of its rows rather than a scrolling
 * window of them, ignoring the height limit from its parent.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //重写onMeasure方法，让GridView按内容展开全部高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
        // Integer.MAX_VALUE >> 2 is 536870911, which fits the size field.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
