/*
 * Pages through a ViewPager's items on a timer, and slows programmatic page changes by swapping in
 * a DurationScroller. startAutoScroll schedules message 0 on a handler. Each delivery scales the
 * scroller by the auto factor, advances one page, restores the swipe factor and schedules the next
 * delivery. The loop runs until stopAutoScroll removes the message. Touch dispatch pauses and
 * resumes the loop, and the border mode decides whether the parent may take drags at the first or
 * last page.
 */
package com.ixmevia.songdoquch.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {

    /**
     * Holds the pager only through a weak reference, so a queued message does not keep it
     * reachable. Once the pager is collected, deliveries do nothing and the loop ends.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public ScrollHandler(AutoScrollViewPager viewPager) {
            this.pagerRef = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                AutoScrollViewPager viewPager = this.pagerRef.get();
                if (viewPager != null) {
                    // The auto factor applies only to this programmatic page change, and the swipe
                    // factor is restored right after so user drags keep their own speed.
                    viewPager.scroller.setDurationFactor(viewPager.autoScrollDurationFactor);
                    viewPager.scrollToNext();
                    viewPager.scroller.setDurationFactor(viewPager.swipeScrollDurationFactor);
                    // getDuration reports the most recently started scroll, so the next tick waits
                    // for that animation plus the interval; a 2500 ms scroll and a 3000 ms
                    // interval give 5500 ms.
                    viewPager.scheduleScroll(viewPager.interval + ((long) viewPager.scroller.getDuration()));
                }
            }
        }
    }

    private Handler handler;
    private long interval = 3000;
    private int direction = 1;//0为向右翻页，否则为向左
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    /**
     * With 0, border drags are left alone; with 1, a drag past the first or last page jumps to the
     * opposite end; with 2, the parent may take those drags.
     */
    private int slideBorderMode = 0;
    private boolean borderAnimation = true;
    private double autoScrollDurationFactor = 10.0d;
    private double swipeScrollDurationFactor = 1.0d;
    private boolean autoScrolling = false;
    /**
     * Set only when a touch-down stopped a running loop, so the matching touch-up restarts it and
     * a touch never starts a loop that was off.
     */
    private boolean pausedByTouch = false;
    private float touchX = 0.0f;
    private float downX = 0.0f;
    private DurationScroller scroller = null;

    public AutoScrollViewPager(Context context) {
        super(context);
        this.init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        this.handler = new ScrollHandler(this);
        this.initScroller();
    }

    public void startAutoScroll() {
        this.autoScrolling = true;
        // The last duration was scaled by the auto factor, so dividing by it and multiplying by
        // the swipe factor rescales it; 2500 / 10 * 1 adds 250 ms to the interval.
        this.scheduleScroll((long) (((double) this.interval) + (((double) this.scroller.getDuration()) / this.autoScrollDurationFactor * this.swipeScrollDurationFactor)));
    }

    public void stopAutoScroll() {
        this.autoScrolling = false;
        this.handler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        this.swipeScrollDurationFactor = scrollFactor;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        this.autoScrollDurationFactor = scrollFactor;
    }

    private void scheduleScroll(long delay) {
        // Clearing first keeps at most one pending tick, so repeated starts do not speed up the
        // loop.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, delay);
    }

    // Replaces ViewPager's private scroller so scroll durations can be scaled
    private void initScroller() {
        try {
            Field viewPagerScroller = ViewPager.class.getDeclaredField("mScroller");
            viewPagerScroller.setAccessible(true);
            // Reuses ViewPager's own static interpolator, so only the duration changes and the
            // easing curve stays the same. On failure, scroller stays null.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            this.scroller = new DurationScroller(this.getContext(), (Interpolator) interpolatorField.get(null));
            viewPagerScroller.set(this, this.scroller);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void scrollToNext() {
        PagerAdapter adapter = this.getAdapter();
        int currentItem = this.getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 1) {
                if (this.direction == 0) {
                    currentItem--;
                } else {
                    ++currentItem;
                }
                // Stepping past either end wraps only when cycle is set. For example, with count
                // 5, item 4 and direction 1 the step gives 5, which equals count, so the pager
                // wraps to 0.
                if (currentItem < 0) {
                    if (this.cycle) {
                        this.setCurrentItem(count - 1, this.borderAnimation);
                    }
                } else if (currentItem == count) {
                    if (this.cycle) {
                        this.setCurrentItem(0, this.borderAnimation);
                    }
                } else {
                    this.setCurrentItem(currentItem, true);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int n = MotionEventCompat.getActionMasked(motionEvent);
        if (this.stopScrollWhenTouch) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The loop pauses on press and resumes on
            // release.
            if (n == 0 && this.autoScrolling) {
                this.pausedByTouch = true;
                this.stopAutoScroll();
            } else if (motionEvent.getAction() == 1 && this.pausedByTouch) {
                this.pausedByTouch = false;
                this.startAutoScroll();
            }
        }
        // At item 0 a drag to the right, or at the last item a drag to the left, counts as pulling
        // past the edge.
        if (this.slideBorderMode == 2 || this.slideBorderMode == 1) {
            this.touchX = motionEvent.getX();
            if (motionEvent.getAction() == 0) {
                this.downX = this.touchX;
            }
            int currentItem = this.getCurrentItem();
            PagerAdapter adapter = this.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if ((currentItem == 0 && this.downX <= this.touchX) || (currentItem == count - 1 && this.downX >= this.touchX)) {
                if (this.slideBorderMode == 2) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        // Jumps to the mirrored index: with 5 items, item 0 goes to 4 and item 4
                        // goes to 0.
                        this.setCurrentItem(count - currentItem - 1, this.borderAnimation);
                    }
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(motionEvent);
            }
        }
        // Everywhere else the pager claims the gesture, so the parent does not intercept it.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    public long getInterval() {
        return this.interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        return this.direction == 0 ? 0 : 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean b) {
        this.cycle = b;
    }

    public void setStopScrollWhenTouch(boolean b) {
        this.stopScrollWhenTouch = b;
    }

    public int getSlideBorderMode() {
        return this.slideBorderMode;
    }

    public void setSlideBorderMode(int b) {
        this.slideBorderMode = b;
    }

    public void setBorderAnimation(boolean b) {
        this.borderAnimation = b;
    }
}
