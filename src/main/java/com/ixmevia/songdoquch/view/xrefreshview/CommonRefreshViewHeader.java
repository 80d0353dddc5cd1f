/*
 * Builds a spinner and two text lines in code, then updates them as XRefreshView reports pull
 * states. Each state sets its own hint text. The spinner is shown only while refreshing, and the
 * time line only after a refresh time above zero is given.
 */
package com.ixmevia.songdoquch.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmevia.songdoquch.view.xrefreshview.callback.IHeaderCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default refresh header: a spinner while refreshing, a hint line for each state and the time of
 * the last refresh.
 */
public class CommonRefreshViewHeader extends LinearLayout implements IHeaderCallBack {

    private ProgressBar progressBar;
    private TextView hintText;
    private TextView timeText;
    private int headerHeight;

    public CommonRefreshViewHeader(Context context) {
        super(context);
        init(context);
    }

    public CommonRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Converts 60 dp to pixels, rounding to nearest; at density 2.0 this is 120 px. It is both
        // the minimum height and the pulled height that XRefreshView treats as ready.
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(headerHeight);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        // The gap between the spinner and the texts is a sixth of the header height, for example
        // 20 px for a 120 px header.
        int padding = headerHeight / 6;
        texts.setPadding(padding, 0, 0, 0);
        hintText = new TextView(context);
        hintText.setTextColor(0xFF666666);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(hintText);
        timeText = new TextView(context);
        timeText.setTextColor(0xFF999999);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Hidden until setRefreshTime receives a time above zero.
        timeText.setVisibility(GONE);
        texts.addView(timeText);
        addView(texts);

        // Starts in the normal state so the hint is already set before the first pull.
        onStateNormal();
    }

    @Override
    public void onHeaderMove(double moved, int deltaY, int headerHeight) {
        // 提示文字由状态切换决定，移动过程中无需处理
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        hintText.setText("释放立即刷新");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintText.setText("正在刷新...");
    }

    @Override
    public void onStateFinish() {
        progressBar.setVisibility(GONE);
        hintText.setText("刷新完成");
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        hintText.setText("下拉刷新");
    }

    /**
     * Returns the fixed full height, not the current pulled height; XRefreshView compares the
     * pulled height against it.
     */
    @Override
    public int getHeaderHeight() {
        return headerHeight;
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
        // XRefreshView passes -1 until a refresh has finished, and that hides the time line.
        if (lastRefreshTime <= 0) {
            timeText.setVisibility(GONE);
            return;
        }
        // Shows hours and minutes only, in the default time zone, with a new formatter on each
        // call.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeText.setText("上次更新：" + format.format(new Date(lastRefreshTime)));
        timeText.setVisibility(VISIBLE);
    }
}
