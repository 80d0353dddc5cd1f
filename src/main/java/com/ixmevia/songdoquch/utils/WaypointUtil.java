/*
 * Drives the dot indicator and the timed auto-advance for a ViewPager banner. setImgSize rebuilds
 * one ImageView dot per image in pointLayout, and initIcon marks the dot for a page. startThread
 * and destroyPointUtil start and stop a main-thread Runnable that moves to the next page every
 * three seconds and wraps to the first. The running flag and size are shared between these calls
 * and the Runnable. Nothing here listens for page changes, so the dots follow the pager only when
 * initIcon is called.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 轮播图的指示点和自动翻页：setImgSize(n)生成n个点，initIcon(position)点亮当前页的点，
 * startThread()每3秒翻到下一页，destroyPointUtil()停止翻页
 */
public class WaypointUtil {
    /** Time between two automatic page turns, in milliseconds. */
    private static final long TURN_INTERVAL_MS = 3000;
    /** Space on each side of a dot, in dp. */
    private static final int DOT_MARGIN_DP = 4;

    private final ViewPager pager;
    private final LinearLayout pointLayout;
    private final Context context;
    private final int selectedRes;
    private final int normalRes;
    private int size;
    private boolean running;
    /**
     * Bound to the main looper, so page turns run on the UI thread whichever thread calls
     * startThread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without reposting once running is false.
            if (!running) {
                return;
            }
            PagerAdapter adapter = pager.getAdapter();
            // With one page, or a size of one or less, the timer keeps running but does not move
            // the pager.
            if (size > 1 && adapter != null && adapter.getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                // Wraps to the start: with 4 pages, current item 3 gives next 4, which resets to
                // 0.
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                pager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, TURN_INTERVAL_MS);
        }
    };

    public WaypointUtil(ViewPager pager, LinearLayout pointLayout, Context context,
                        int selectedRes, int normalRes) {
        this.pager = pager;
        this.pointLayout = pointLayout;
        this.context = context;
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    /**
     * 设置图片个数，重新生成指示点；只有一张图时不显示点
     */
    public void setImgSize(int size) {
        this.size = size;
        pointLayout.removeAllViews();
        // Zero or one image leaves the layout empty, and initIcon then finds no children and does
        // nothing.
        if (size <= 1) {
            return;
        }
        int margin = DPTools.dip2px(context, DOT_MARGIN_DP);
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            point.setLayoutParams(params);
            pointLayout.addView(point);
        }
        // Marks the dot for the page already shown, so a rebuilt row is not left all unselected.
        initIcon(pager.getCurrentItem());
    }

    /**
     * 点亮第position % size个点，其余为默认点
     */
    public void initIcon(int position) {
        int count = pointLayout.getChildCount();
        if (count == 0) {
            return;
        }
        // The double modulo keeps the index in range for any position: with 4 dots, position 6
        // gives 2 and position -1 gives 3.
        int current = ((position % count) + count) % count;
        for (int i = 0; i < count; i++) {
            ((ImageView) pointLayout.getChildAt(i)).setImageResource(i == current ? selectedRes : normalRes);
        }
    }

    /**
     * 开始自动翻页，已在翻页时不重复开始
     */
    public void startThread() {
        // Stops a second start from posting a second Runnable, which would turn pages twice as
        // often.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(turnPage, TURN_INTERVAL_MS);
    }

    /**
     * 停止自动翻页
     */
    public void destroyPointUtil() {
        running = false;
        // Removes the pending turn; a later startThread begins a fresh 3 s wait.
        handler.removeCallbacks(turnPage);
    }
}
