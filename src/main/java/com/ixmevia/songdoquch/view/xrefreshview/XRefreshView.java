/*
 * Vertical LinearLayout that stacks a header, the inflated content and a footer, and turns
 * vertical drags on the content into refresh and load-more actions. onInterceptTouchEvent lets the
 * content handle touches until startDrag claims a move for the header or the footer. onTouchEvent
 * then grows the header's height or the footer's bottom margin at half the finger's speed, and on
 * release either starts the action or resets. The refreshing and loading flags block new drags
 * until stopRefresh or stopLoadMore. After a refresh the header may stay finished for pinnedTime
 * ms before it collapses.
 */
package com.ixmevia.songdoquch.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixmevia.songdoquch.view.xrefreshview.callback.IFooterCallBack;
import com.ixmevia.songdoquch.view.xrefreshview.callback.IHeaderCallBack;

/**
 * Wraps one content view (its only child in the layout) with a refresh header above it and a
 * load-more footer below it. Pulling down while the content is at its top and releasing past the
 * header height calls onRefresh; pulling up while the content is at its bottom and releasing past
 * the footer height calls onLoadMore. Each stays busy until stopRefresh / stopLoadMore.
 */
public class XRefreshView extends LinearLayout {

    /**
     * Listener with empty defaults; override the callbacks needed.
     */
    public static class SimpleXRefreshListener {
        /**
         * Called once for each release past the header height; no other pull starts until
         * stopRefresh runs.
         */
        public void onRefresh() {
        }

        /**
         * Called once for each release past the footer height; no other pull starts until
         * stopLoadMore runs.
         */
        public void onLoadMore() {
        }
    }

    private static final float PULL_RATIO = 0.5f;//拉动阻尼
    /**
     * Which part the current gesture pulls. startDrag sets it, and each down and each up or cancel
     * resets it.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_HEADER = 1;
    private static final int DRAG_FOOTER = 2;

    private View headerView;
    private IHeaderCallBack headerCallBack;
    private View footerView;
    private IFooterCallBack footerCallBack;
    private View contentView;
    private SimpleXRefreshListener listener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Zero makes stopRefresh collapse the header at once.
     */
    private int pinnedTime = 0;
    /**
     * Stays -1 until the first stopRefresh; it is shown in the header at the start of each header
     * drag.
     */
    private long lastRefreshTime = -1;

    /**
     * Current height of the header's layout params in pixels; the header starts collapsed at 0.
     */
    private int headerVisibleHeight = 0;
    private int dragMode = DRAG_NONE;
    private float downY;
    private float lastY;
    private int touchSlop;

    /**
     * One shared runnable, so removeCallbacks can cancel a pending collapse when a refresh starts
     * or stopRefresh runs again.
     */
    private final Runnable collapseHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderVisibleHeight(0);
            headerCallBack.onStateNormal();
        }
    };

    public XRefreshView(Context context) {
        super(context);
        init(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first child at inflate time becomes the content. Weight 1 with height 0 gives it
            // all the space left after the header and footer.
            contentView = getChildAt(0);
            contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Default views are added only when no header or footer has been set yet.
        if (headerView == null) {
            setCustomHeaderView(new CommonRefreshViewHeader(getContext()));
        }
        if (footerView == null) {
            setCustomFooterView(new XRefreshViewFooter(getContext()));
        }
    }

    /**
     * header must be a View implementing IHeaderCallBack.
     */
    public void setCustomHeaderView(View header) {
        if (!(header instanceof IHeaderCallBack)) {
            throw new IllegalArgumentException("header must implement IHeaderCallBack");
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        headerCallBack = (IHeaderCallBack) header;
        // The header always goes to index 0, ahead of the content, at the current visible height,
        // so a swapped header keeps the pulled or refreshing height.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerVisibleHeight));
        // Puts the new header into the state the view is in now.
        if (refreshing) {
            headerCallBack.onStateRefreshing();
        } else {
            headerCallBack.onStateNormal();
        }
    }

    /**
     * footer must be a View implementing IFooterCallBack.
     */
    public void setCustomFooterView(View footer) {
        if (!(footer instanceof IFooterCallBack)) {
            throw new IllegalArgumentException("footer must implement IFooterCallBack");
        }
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        footerCallBack = (IFooterCallBack) footer;
        // Added without an index, so the footer goes after every current child, below the content.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (loading) {
            footerCallBack.show();
            footerCallBack.loading();
        } else {
            footerCallBack.normal();
            footerCallBack.hide();
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        // A footer that is still loading stays visible until stopLoadMore hides it.
        if (!enable && !loading && footerCallBack != null) {
            footerCallBack.hide();
        }
    }

    /**
     * How long, in ms, the header stays in its finished state after stopRefresh.
     */
    public void setPinnedTime(int pinnedTime) {
        // Negative values are stored as 0.
        this.pinnedTime = Math.max(0, pinnedTime);
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running. It records the time the next pull shows, then
        // collapses the header now or after pinnedTime ms, cancelling any collapse already queued.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        headerCallBack.onStateFinish();
        removeCallbacks(collapseHeader);
        if (pinnedTime > 0) {
            postDelayed(collapseHeader, pinnedTime);
        } else {
            collapseHeader.run();
        }
    }

    public void stopLoadMore() {
        if (!loading) {
            return;
        }
        loading = false;
        // Resets the pulled margin before hiding, so the next drag starts from zero.
        footerCallBack.setBottomMargin(0);
        footerCallBack.normal();
        footerCallBack.hide();
    }

    private void startRefresh() {
        refreshing = true;
        removeCallbacks(collapseHeader);
        // Holds the header at exactly its full height while refreshing, whatever the release
        // height was. A queued collapse from an earlier stop is cancelled so it can't shrink this
        // refresh's header.
        setHeaderVisibleHeight(headerCallBack.getHeaderHeight());
        headerCallBack.onStateRefreshing();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        loading = true;
        // The footer stays at zero extra margin while loading.
        footerCallBack.setBottomMargin(0);
        footerCallBack.show();
        footerCallBack.setState(XRefreshViewState.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights clamp to 0; the header's layout params must already exist, which they
        // do once it is added.
        headerVisibleHeight = Math.max(0, height);
        if (headerView != null) {
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = headerVisibleHeight;
            headerView.setLayoutParams(params);
        }
    }

    /**
     * True when the content, or any view inside it, can still scroll in the given direction
     * (negative: up).
     */
    private boolean canScroll(View view, int direction) {
        // Hidden views never count. A view that can't scroll is searched child by child, so a list
        // nested inside a plain layout still blocks the pull until it reaches its edge.
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean startDrag(float y) {
        // No new drag starts while a refresh or load runs, or before both the header and the
        // footer exist.
        if (refreshing || loading || headerCallBack == null || footerCallBack == null) {
            return false;
        }
        float dy = y - downY;
        // Example with touchSlop 8: a 12 px downward move with the content at its top starts a
        // header drag, while at 5 px nothing starts and the next move is checked again.
        if (dy > touchSlop && pullRefreshEnable && !canScroll(contentView, -1)) {
            dragMode = DRAG_HEADER;
            headerCallBack.setRefreshTime(lastRefreshTime);
        } else if (dy < -touchSlop && pullLoadEnable && !canScroll(contentView, 1)) {
            dragMode = DRAG_FOOTER;
            footerCallBack.show();
            footerCallBack.setState(XRefreshViewState.STATE_NORMAL);
        } else {
            return false;
        }
        // lastY starts where the drag was recognised, so the slop distance itself doesn't enlarge
        // the header.
        lastY = y;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is never intercepted, so the content still gets taps and scrolls. A move is
        // taken only once startDrag claims it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE) {
                    return startDrag(ev.getY());
                }
                return true;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Reached when no child takes the down; returning true keeps the gesture's later
            // events coming here.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // While no drag can start, moves are consumed without changing anything.
                if (dragMode == DRAG_NONE && !startDrag(ev.getY())) {
                    return true;
                }
                // Moves by half the finger travel, truncated to whole pixels, and advances lastY
                // only by the travel that delta accounts for, so leftover fractions carry to the
                // next move. Example: from lastY 100 to y 115, delta is (int) 7.5 = 7 and lastY
                // becomes 114.
                int delta = (int) ((ev.getY() - lastY) * PULL_RATIO);
                lastY += delta / PULL_RATIO;
                if (dragMode == DRAG_HEADER) {
                    setHeaderVisibleHeight((int) (headerVisibleHeight + delta));
                    headerCallBack.onHeaderMove(headerVisibleHeight, (int) delta, headerCallBack.getHeaderHeight());
                    // The header is ready once it reaches full height and goes back to normal when
                    // pulled below it.
                    if (headerVisibleHeight >= headerCallBack.getHeaderHeight()) {
                        headerCallBack.onStateReady();
                    } else {
                        headerCallBack.onStateNormal();
                    }
                } else {
                    // An upward pull gives a negative delta, so the margin grows; for example,
                    // delta -7 on margin 20 gives 27.
                    int margin = (int) (footerCallBack.getBottomMargin() - delta);
                    footerCallBack.setBottomMargin(margin);
                    footerCallBack.setState(margin >= footerCallBack.getFooterHeight()
                            ? XRefreshViewState.STATE_READY : XRefreshViewState.STATE_NORMAL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real up can start an action; a cancel always resets.
                boolean release = ev.getAction() == MotionEvent.ACTION_UP;
                if (dragMode == DRAG_HEADER) {
                    if (release && headerVisibleHeight >= headerCallBack.getHeaderHeight()) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        headerCallBack.onStateNormal();
                    }
                } else if (dragMode == DRAG_FOOTER) {
                    if (release && footerCallBack.getBottomMargin() >= footerCallBack.getFooterHeight()) {
                        startLoadMore();
                    } else {
                        footerCallBack.setBottomMargin(0);
                        footerCallBack.normal();
                        footerCallBack.hide();
                    }
                }
                // Clearing the mode lets the next gesture choose header or footer afresh.
                dragMode = DRAG_NONE;
                return true;
        }
        // Other actions fall through to LinearLayout's default handling.
        return super.onTouchEvent(ev);
    }
}
