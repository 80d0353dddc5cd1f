package com.ixmevia.songdoquch.view.xrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Load-more footer of the list screens: the default footer on a light gray band.
 */
public class HomeRefreshViewFooter extends XRefreshViewFooter {

    public HomeRefreshViewFooter(Context context) {
        super(context);
        init();
    }

    public HomeRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        hintText.setTextColor(Color.GRAY);
    }
}
