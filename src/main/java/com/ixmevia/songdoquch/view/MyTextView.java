/*
 * A text view that reports itself as focused at all times, so any TextView code that checks
 * isFocused treats it as focused without it holding real input focus.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 表示对外宣称自己可以获得焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
