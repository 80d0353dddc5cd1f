package com.ixmevia.songdoquch.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout from a list; notifyDataChanged rebuilds the tags after
 * the list changed.
 */
public abstract class TagFlowAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private OnDataChangedListener onDataChangedListener;

    public TagFlowAdapter(List<T> data) {
        this.data = data;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    int getCount() {
        return data == null ? 0 : data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowTagView parent, int position, T t);
}
