/*
 * Grows the list's header row with a damped finger drag, and on release either locks it at
 * refreshHeight and calls onPullRefresh or collapses it to zero. Load-more starts from scroll
 * callbacks, a footer tap, or an upward drag released at the last row, and every one of these
 * paths goes through startLoadMore's guards. The flags refreshing and loading, together with
 * headerHeight, are the shared state. updateHeader and updateFooter only read them to set progress
 * and text, so each change of a flag is followed by the matching update call. onScroll also
 * records row heights to work out a pixel scroll offset for PullScrollListeners.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more. The refresh header is the list's one header view
 * (so adapter rows start at position 1) and the load-more footer its one footer view. A pull past
 * the header height, or startOnRefresh, calls onPullRefresh; reaching the last row by a scroll or
 * an upward drag calls onPullLoadMore. Each stays busy until onRefreshFinish / onLoadFinish.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface PullListViewListener {
        void onPullRefresh();

        void onPullLoadMore();
    }

    /**
     * pull: the refresh header has started to show; down: it has gone again; scrollChanged: the
     * content scroll offset in px, with the previous one.
     */
    public interface PullScrollListeners {
        void pull();

        void down();

        void scrollChanged(int l, int oldl);
    }

    /**
     * The header grows by half the finger's travel: a 40 px drag adds 20 px.
     */
    private static final float PULL_RATIO = 0.5f;//下拉阻尼

    private PullListViewListener pullListener;
    private PullScrollListeners scrollListeners;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;

    private int refreshHeight;//触发刷新的头部高度
    /**
     * Always equal to the header's layout height; setHeaderHeight is the only writer of both.
     */
    private int headerHeight = 0;//头部当前高度
    private boolean refreshEnable = true;
    private boolean loadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;

    /**
     * -1 means no gesture is being tracked; set on DOWN (or the first MOVE) and reset on UP and
     * CANCEL. During a pull lastY is shifted so that travel not yet turned into height carries
     * over.
     */
    private float lastY = -1;
    private float downY = -1;
    private int touchSlop;
    /**
     * Kept from onScrollStateChanged so that onScroll starts a load only while the list is moving.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private int barHeight = 0;
    private boolean barOffset = false;

    /**
     * Last measured height per list position, with the header at 0; positions never laid out read
     * as 0 when summed.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();
    /**
     * Offset last sent to scrollChanged, so that only changes are reported.
     */
    private int scrollOffset = 0;

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pulling the header to 60 dp or more arms a refresh, and a running refresh holds the
        // header at this height.
        refreshHeight = dp(60);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        headerView.addView(headerProgress);
        headerText = newHint(context);
        headerView.addView(headerText);
        // Height 0 keeps the header row collapsed until a pull; setHeaderHeight changes this same
        // params object.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerView.setVisibility(INVISIBLE);
        // Not selectable, so the header takes no clicks; it occupies position 0.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerView.addView(footerProgress);
        footerText = newHint(context);
        footerText.setText("上拉加载更多");
        footerView.addView(footerText);
        // A footer tap is another load trigger and is still subject to startLoadMore's guards.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // loadEnable starts false, so the footer starts collapsed.
        updateFooter();

        // Scroll-triggered loading and scrollChanged both depend on this list being its own scroll
        // listener.
        super.setOnScrollListener(this);
    }

    private TextView newHint(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xFF999999);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(dp(8), 0, 0, 0);
        return text;
    }

    private int dp(float value) {
        // Rounds to the nearest px: 10 dp at density 2.75 is 27.5 px, plus 0.5 gives 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPullListener(PullListViewListener listener) {
        this.pullListener = listener;
    }

    public void setPullScrollListeners(PullScrollListeners listeners) {
        this.scrollListeners = listeners;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
        // A header shown for a running refresh stays until onRefreshFinish; only an idle, partly
        // pulled header collapses here.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        this.loadEnable = enable;
        if (!enable) {
            // Clearing loading means a later onLoadFinish is ignored, and startLoadMore can run
            // once loading is enabled again.
            loading = false;
        }
        updateFooter();
    }

    /**
     * barHeight is the height of the title bar (status bar included) at the top of the screen.
     * With offset true the list pads its top so that its first row is not hidden when the bar
     * floats over it; a list laid out below the bar gets no padding.
     */
    public void setBarHeight(int barHeight, boolean offset) {
        this.barHeight = barHeight;
        this.barOffset = offset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (barOffset) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Pads only by the part of the bar that overlaps the list: with barHeight 200, a list
            // at screen y 0 gets 200 px, and a list at y 200 or lower gets 0.
            int top = Math.max(0, barHeight - location[1]);
            // Changing the padding triggers another layout, so it is set only when the value
            // differs; turning clip-to-padding off lets rows scroll under the bar.
            if (top != getPaddingTop()) {
                setClipToPadding(false);
                setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
            }
        }
    }

    /**
     * Shows the header in its refreshing state and calls onPullRefresh, as a full pull would.
     */
    public void startOnRefresh() {
        // Repeat calls during a refresh do nothing and do not call onPullRefresh again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // Scrolls to position 0 so the enlarged header is on screen.
        setSelection(0);
        setHeaderHeight(refreshHeight);
        updateHeader();
        if (pullListener != null) {
            pullListener.onPullRefresh();
        }
    }

    public void onRefreshFinish() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        setHeaderHeight(0);
        updateHeader();
    }

    public void onLoadFinish() {
        if (!loading) {
            return;
        }
        loading = false;
        updateFooter();
    }

    private void startLoadMore() {
        // getAdapter returns the list's wrapped adapter, whose count includes the one header and
        // the one footer, so a count of 2 or less means no data rows. A refresh in progress also
        // blocks loading.
        if (!loadEnable || loading || refreshing || getAdapter() == null
                || getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            return;
        }
        loading = true;
        updateFooter();
        if (pullListener != null) {
            pullListener.onPullLoadMore();
        }
    }

    private boolean isLastRowShown() {
        // The last position is the footer, so this is true once the footer row is at least partly
        // laid out.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, and an unchanged height returns early. So pull fires only
        // on a change away from 0, and down only on a change to 0.
        height = Math.max(0, height);
        if (height == headerHeight) {
            return;
        }
        int old = headerHeight;
        headerHeight = height;
        headerView.getLayoutParams().height = height;
        // INVISIBLE rather than GONE, so the header keeps its row and position 0 in the list.
        headerView.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
        headerView.requestLayout();
        if (scrollListeners != null) {
            if (old == 0) {
                scrollListeners.pull();
            } else if (height == 0) {
                scrollListeners.down();
            }
        }
    }

    private void updateHeader() {
        if (refreshing) {
            headerProgress.setVisibility(VISIBLE);
            headerText.setText("正在刷新...");
        } else {
            headerProgress.setVisibility(GONE);
            // The hint shows whether releasing now would start a refresh.
            headerText.setText(headerHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        }
    }

    private void updateFooter() {
        // The footer stays in the list but with no visible children and no padding, so it takes no
        // height.
        if (!loadEnable) {
            footerProgress.setVisibility(GONE);
            footerText.setVisibility(GONE);
            footerView.setPadding(0, 0, 0, 0);
            return;
        }
        footerText.setVisibility(VISIBLE);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerText.setText(loading ? "正在加载..." : "上拉加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is used without masking, so multi-touch pointer events match no case and go
        // straight to the list.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no DOWN seen here starts tracking at this point, giving a zero
                // delta.
                if (lastY < 0) {
                    lastY = ev.getY();
                    downY = lastY;
                }
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                // Once the header shows, moves in either direction resize it, and a negative delta
                // shrinks it. With no header showing, only a downward move from the very top
                // starts a pull.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || (deltaY > 0 && isContentAtTop()))) {
                    int step = (int) (deltaY * PULL_RATIO);
                    // Moves lastY only by the travel that became header height, so the rest
                    // carries over. A deltaY of 5 gives step 2 and lastY advances 4, leaving 1 px
                    // for the next move; a deltaY of -3 gives step -1 and lastY moves by -2.
                    lastY -= deltaY - step / PULL_RATIO;
                    setHeaderHeight(headerHeight + step);
                    updateHeader();
                    // Consuming the move stops the list from scrolling while the header resizes.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Measured from DOWN, so an upward drag counts only beyond the touch slop.
                boolean draggedUp = downY >= 0 && downY - ev.getY() > touchSlop;
                lastY = -1;
                downY = -1;
                if (!refreshing && headerHeight > 0) {
                    // A CANCEL never refreshes, even when the header was pulled far enough; it
                    // only collapses.
                    if (headerHeight >= refreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                        refreshing = true;
                        // A pull past refreshHeight snaps back to exactly refreshHeight while the
                        // refresh runs.
                        setHeaderHeight(refreshHeight);
                        updateHeader();
                        if (pullListener != null) {
                            pullListener.onPullRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                        updateHeader();
                    }
                    // The pull used the gesture; the list must not take it as a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // An upward drag released with the last row on screen also loads, even when the
                // list did not scroll.
                if (draggedUp && isLastRowShown()) {
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isContentAtTop() {
        View first = getChildAt(0);
        // An empty list counts as at the top; otherwise the first child must not sit above the top
        // padding.
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Loads when scrolling stops with the footer shown and at least two positions on screen.
        if (scrollState == SCROLL_STATE_IDLE && isLastRowShown() && getChildCount() > 0
                && getLastVisiblePosition() > getFirstVisiblePosition()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在用户滑动时触发加载，避免数据较少时布局刷新反复加载
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        // Heights are recorded only while a PullScrollListeners is set, so offsets are built from
        // rows seen since then.
        if (scrollListeners != null && visibleItemCount > 0) {
            for (int i = 0; i < visibleItemCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    rowHeights.put(firstVisibleItem + i, child.getHeight());
                }
            }
            int offset = 0;
            // Sums the recorded heights of every position above the first visible one, the header
            // included.
            for (int i = 0; i < firstVisibleItem; i++) {
                offset += rowHeights.get(i);
            }
            View first = getChildAt(0);
            if (first != null) {
                // Adds the part of the first visible row already scrolled off: with top padding 0
                // and its top at -30, that is 30 px.
                offset += getPaddingTop() - first.getTop();
            }
            if (offset != scrollOffset) {
                int old = scrollOffset;
                scrollOffset = offset;
                scrollListeners.scrollChanged(offset, old);
            }
        }
    }
}
