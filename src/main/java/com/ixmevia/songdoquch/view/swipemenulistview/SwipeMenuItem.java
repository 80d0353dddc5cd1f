/*
 * Holds the settings for one menu button; SwipeMenuListView reads them through the package-private
 * getters when it builds a row's TextView button.
 */
package com.ixmevia.songdoquch.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its title, title colour and size (px), background and width (px).
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleColor;
    private int titleSize;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * The size is in pixels, and the row applies it only when it is above zero, so zero or a
     * negative value keeps the TextView's default text size.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * The width is in pixels; a row's menu width is the sum of its items' widths, and a row whose
     * total is zero can't be swiped.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }
}
