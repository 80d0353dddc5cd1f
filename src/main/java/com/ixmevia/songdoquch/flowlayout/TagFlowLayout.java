/*
 * setAdapter registers a change listener on the adapter and builds the tags at once, and later
 * notifyDataChanged calls rebuild them. Each rebuild drops all child views, asks the adapter for a
 * view per item, and attaches a click handler that reports to whatever onTagClickListener is set
 * at tap time.
 */
package com.ixmevia.songdoquch.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flow of tags from a TagFlowAdapter; a tap on a tag reports the tag view and its position.
 */
public class TagFlowLayout extends FlowTagView {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowTagView parent);
    }

    private TagFlowAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagFlowAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(new TagFlowAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                buildTags();
            }
        });
        buildTags();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void buildTags() {
        // Removing first keeps a rebuild from adding duplicates of the tags already shown.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // Copied to a final local so each click handler keeps its own index.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after setAdapter still receives taps.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }
}
