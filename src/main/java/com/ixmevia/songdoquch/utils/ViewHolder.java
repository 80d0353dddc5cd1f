/*
 * Keeps an adapter row's inflated view and its child views so that recycled rows are neither
 * inflated nor searched again. get returns the holder stored in the convertView's tag, or inflates
 * a new row and tags it. getView looks up a child by id once and serves it from the SparseArray
 * afterwards.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用的列表ViewHolder：ViewHolder.get(context, convertView, layoutId)复用convertView，
 * getView(id)缓存子View
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag links the row to this holder, which is how get finds it when the row is
        // recycled.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, int layoutId) {
        // A recycled view whose tag is another holder is reused as is, so rows of different
        // layouts must not be recycled into each other.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(View.inflate(context, layoutId, null));
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
