package com.ixmevia.songdoquch.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row when it is swiped left, in order from left to right.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
