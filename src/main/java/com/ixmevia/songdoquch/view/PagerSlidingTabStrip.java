/*
 * Builds a horizontal strip of TextView tabs inside a HorizontalScrollView and draws an indicator
 * line under the selected one. setDataChange rebuilds the tabs from the titles, each as wide as
 * (screen width - minusWidth) / itemNum. setPosition changes the selected index, restyles the tabs
 * and scrolls the selected one toward the centre. A tap only reports its index to
 * OnTagClickListener and does not select the tab, so selection changes through setPosition. The
 * style setters restyle existing tabs at once, and position is the state shared by styling,
 * scrolling and drawing.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of text tabs with an indicator line under the selected one. A tap
 * reports the tab's index to OnTagClickListener; setPosition selects a tab and scrolls it into
 * view. Each tab is (screen width - minusWidth) / itemNum wide.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTagClickListener {
        void tagClick(int position);
    }

    /**
     * The only child of the scroll view; the tabs sit in it in title order.
     */
    private LinearLayout tabsContainer;
    private final List<String> titles = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Index of the selected tab, read by styling, scrolling and the indicator.
     */
    private int position = 0;
    private int textSize = 14;//sp
    private int selectTextSize = 14;//sp
    private int textColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private int indicatorColor = Color.BLACK;
    /**
     * Set to 2dp in pixels by init, for example 6 px at density 3 (2 * 3 + 0.5 = 6.5, truncated).
     */
    private int indicatorHeight;
    private int itemNum = 4;//一屏显示的tab数
    private int viewState = 0;//1:选中的tab使用选中字号
    private int minusWidth = 0;

    public PagerSlidingTabStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // fillViewport stretches the row to at least the strip's width when the tabs are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; clearing this flag lets the indicator be drawn.
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setSelectTextSize(int selectTextSize) {
        this.selectTextSize = selectTextSize;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setItemNum(int itemNum) {
        // Floored at 1 so getTabWidth never divides by zero.
        this.itemNum = Math.max(1, itemNum);
        updateTabWidths();
    }

    /**
     * 1: the selected tab is drawn at the select text size; any other value keeps every tab at the
     * normal size and only changes the colour.
     */
    public void setViewState(int viewState) {
        this.viewState = viewState;
        updateTabStyles();
    }

    /**
     * Width, in px, taken off the screen width before it is shared among itemNum tabs.
     */
    public void setMinusWidth(int minusWidth) {
        this.minusWidth = minusWidth;
        updateTabWidths();
    }

    /**
     * Replaces the tab titles. With resetPosition the first tab is selected; otherwise the
     * selection stays (limited to the new last tab).
     */
    public void setDataChange(List<String> data, boolean resetPosition) {
        titles.clear();
        if (data != null) {
            titles.addAll(data);
        }
        // Keeps the selection only if it still exists: with the old position at 4 and 3 new
        // titles, position falls back to 0.
        if (resetPosition || position >= titles.size()) {
            position = 0;
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // The index is copied into a final local so each listener reports its own tab.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.tagClick(index);
                    }
                }
            });
            // The width is fixed when the tab is created; later itemNum or minusWidth changes
            // reach it through updateTabWidths.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(getTabWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
        scrollToPosition();
    }

    /**
     * Selects the tab at position and scrolls it into view.
     */
    public void setPosition(int position) {
        // Out-of-range positions are ignored, except that with no titles any non-negative position
        // is stored; scrolling and the indicator then find no tab and do nothing.
        if (position < 0 || (position >= titles.size() && !titles.isEmpty())) {
            return;
        }
        this.position = position;
        updateTabStyles();
        scrollToPosition();
    }

    private int getTabWidth() {
        // Width comes from the display, not from this view: a 1080 px screen with minusWidth 80
        // and 4 tabs gives 250 px per tab.
        int width = getResources().getDisplayMetrics().widthPixels - minusWidth;
        // At least 1 px, even if minusWidth takes the whole screen.
        return Math.max(1, width / itemNum);
    }

    private void updateTabWidths() {
        int width = getTabWidth();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.getLayoutParams().width = width;
            tab.requestLayout();
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? selectTextColor : textColor);
            int size = selected && viewState == 1 ? selectTextSize : textSize;
            // Sizes are applied as sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tab.setSelected(selected);
        }
        invalidate();
    }

    private void scrollToPosition() {
        // Posted so it runs after layout, when new tabs have their real left and width; run
        // earlier, both would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabsContainer.getChildAt(position);
                // A 250 px tab at left 750 in a 1080 px strip scrolls to 750 - 415 = 335;
                // HorizontalScrollView clamps targets past either end.
                if (tab != null) {
                    // 选中的tab尽量居中
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(position);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        indicatorPaint.setColor(indicatorColor);
        int height = getHeight();
        // Spans the selected tab's width at the bottom of the strip; the canvas is already offset
        // by the scroll, so tab coordinates need no adjustment.
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
    }
}
