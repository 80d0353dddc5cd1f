package com.ixmevia.songdoquch.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BasePagerAdapter<T> extends PagerAdapter {



    public Context mContext;
    public ArrayList<T> items;

    public BasePagerAdapter(Activity context){
        mContext = context;
    }

    /**
     * Copies into its own list. A null list throws.
     */
    public void setItems(ArrayList<T> list) {
        if (items == null) {
            items = new ArrayList<T>();
        }

        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are matched by identity, so instantiateItem must return the page view itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }




    private int pendingRefreshCount = 0;

    private int lastNotifiedCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Makes the next calls to getItemPosition, one per page of the old or new count (whichever is
        // larger), return POSITION_NONE. ViewPager then drops and rebuilds those pages instead of keeping stale views.
        pendingRefreshCount = Math.max(lastNotifiedCount, getCount());
        lastNotifiedCount = getCount();
        super.notifyDataSetChanged();
    }

    // 刷新数据后，让ViewPager重新创建当前的每个页面
    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }

        // Once the counter reaches 0, the default answer keeps existing pages.
        return super.getItemPosition(object);
    }
}
