package com.ixmevia.songdoquch.view.expandabletextview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most two lines, with a 展开 / 收起 toggle under it when it is longer. Its two
 * children are made in code (declare none in a layout). In a list, setText(text, position, states)
 * keeps each row's expanded state by position in the list's own states.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 2;

    private TextView contentText;
    private TextView toggleText;
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private int position = -1;
    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.GRAY);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleText = new TextView(context);
        toggleText.setTextColor(Color.BLUE);
        toggleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleText.setGravity(Gravity.END);
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (position >= 0) {
                    expandedStates.put(position, expanded);
                }
                requestLayout();
            }
        });
        addView(toggleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text for the list row at position, expanded if states holds that row as expanded.
     */
    public void setText(CharSequence text, int position, SparseBooleanArray states) {
        this.expandedStates = states;
        this.position = position;
        this.expanded = expandedStates.get(position, false);
        contentText.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先不限行数测量，判断是否需要折叠
        contentText.setMaxLines(Integer.MAX_VALUE);
        toggleText.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentText.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        toggleText.setVisibility(VISIBLE);
        toggleText.setText(expanded ? "收起" : "展开");
        if (!expanded) {
            contentText.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
