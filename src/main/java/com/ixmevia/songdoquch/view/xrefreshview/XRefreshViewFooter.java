/*
 * Builds a load-more footer: a horizontal, centred row holding a small progress spinner and a hint
 * text, switched between a normal, ready and loading look by setState, normal() and loading(). Its
 * height is fixed once at construction as 50dp in pixels and reported by getFooterHeight. Its
 * bottom margin can be read and set only while the parent gives it margin-carrying layout params.
 */
package com.ixmevia.songdoquch.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmevia.songdoquch.view.xrefreshview.callback.IFooterCallBack;

/**
 * Default load-more footer: a hint line for each state and a spinner while loading.
 */
public class XRefreshViewFooter extends LinearLayout implements IFooterCallBack {

    protected ProgressBar progressBar;
    protected TextView hintText;
    private int footerHeight;

    public XRefreshViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 50dp converted to pixels and rounded to nearest: at density 2.75, 137.5 + 0.5 gives 138
        // px. The same value is the minimum height and the base of the text padding.
        footerHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(footerHeight);

        // The spinner is added before the text, so in the horizontal row it sits on the left. It
        // starts hidden.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        hintText = new TextView(context);
        hintText.setTextColor(0xFF666666);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Left padding is a fifth of the footer height, e.g. 138 / 5 = 27 px between spinner and
        // text.
        hintText.setPadding(footerHeight / 5, 0, 0, 0);
        addView(hintText);
        // Called last because normal() touches both views, which must already exist.
        normal();
    }

    @Override
    public void setState(XRefreshViewState state) {
        // STATE_READY only changes the text and hides the spinner. STATE_NORMAL goes through
        // default to normal().
        switch (state) {
            case STATE_READY:
                progressBar.setVisibility(GONE);
                hintText.setText("松开加载更多");
                break;
            case STATE_LOADING:
                loading();
                break;
            default:
                normal();
                break;
        }
    }

    @Override
    public void normal() {
        progressBar.setVisibility(GONE);
        hintText.setText("上拉加载更多");
    }

    @Override
    public void loading() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText("正在加载...");
    }

    @Override
    public int getFooterHeight() {
        return footerHeight;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
        // 底部不显示时间
    }

    @Override
    public int getBottomMargin() {
        // A null or non-margin LayoutParams fails the instanceof test, so the result is 0 before
        // the footer is attached.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) params).bottomMargin;
        }
        return 0;
    }

    @Override
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).bottomMargin = Math.max(0, bottomMargin);
            setLayoutParams(params);
        }
    }
}
