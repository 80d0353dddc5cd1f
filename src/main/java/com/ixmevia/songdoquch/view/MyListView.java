/*
 * Measures itself tall enough for all its rows, so a scrolling parent shows the whole list at full
 * height.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that measures all its rows, for use inside a ScrollView.
 */
public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按内容展开全部高度
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // AT_MOST with Integer.MAX_VALUE >> 2 lets ListView measure every row; the shift keeps the
        // size within the 30 bits that a MeasureSpec holds beside its mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
