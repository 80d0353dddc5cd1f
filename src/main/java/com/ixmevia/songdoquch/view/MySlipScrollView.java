/*
 * A ScrollView whose header view stretches when the user pulls down at the top and springs back on
 * release, optionally firing a refresh callback, while a bound action bar background fades in with
 * the scroll offset. updateHeaderViewHeight captures the header's resting height, retried from
 * onMeasure and a posted runnable until layout yields a nonzero value. onInterceptTouchEvent
 * records finger positions, onTouchEvent and overScrollBy grow or shrink the header's layout
 * height, and resetHeaderViewHeight animates it back. mZoomedHeight, isOverBy, isPull and distance
 * are shared among these paths, and every resize path first checks that a header was set.
 */
package com.ixmevia.songdoquch.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;

import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.LogUtil;

public class MySlipScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;//ScrollView滑动监听器

    private ScPullRefreshListener scPullRefreshListener;//下拉刷新接口

    /**
     * Nothing in this class writes this flag except setScrolledToBottom, so scrolling itself never
     * updates it.
     */
    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    public void setScrolledToBottom(boolean scrolledToBottom) {
        isScrolledToBottom = scrolledToBottom;
    }

    private boolean isScrolledToTop = true;// 是否滑到顶部
    private boolean isScrolledToBottom = false;//是否滑到底部

    private boolean isTouch = false;//是否touch事件

    /**
     * Set on every overScrollBy call while a header exists and cleared on up or cancel; while set,
     * onTouchEvent skips its own stretch step for the rest of the gesture.
     */
    private boolean isOverBy = false;//是否继续放大

    private int mOriginHeight = 0;//拉伸的图片原始高度

    /**
     * Used as the divisor in the overScrollBy growth step and as the start value of the
     * spring-back; while it is zero, onTouchEvent does nothing with the header.
     */
    private int mZoomedHeight = 0;//拉伸过程中图片当前高度

    private int mMaxScrollHeight = 0;//最大拉伸限度

    private float downy = 0;//手指按下的坐标

    /**
     * Cleared when a bounce animation starts and set again when it ends, so only one bounce runs
     * at a time.
     */
    private boolean isPull = true;//是否下拉状态

    private float latest = 0;//手指移动的最新坐标

    /**
     * Finger travel from the down point; it is positive only for a downward drag, and onTouchEvent
     * stretches the header only then.
     */
    private float distance = 0;//移动的距离

    private Drawable mActionBarBackground;

    private View mHeaderView;

    private Context context;

    /**
     * Drag distance is divided by this, so the header grows a quarter as fast as the finger moves,
     * e.g. a 120px drag adds 30px.
     */
    private static final float DEFAULT_LOAD_FACTOR = 4.0f;//下拉加载调整系数

    private static final float DEFAULT_PULL = 1.0f;//下拉加载调整系数

    private static final int DEFAULT_SCROLL_HEIGHT = 500;//默认下拉高度

    public interface ScrollViewListener {

        void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);

    }

    public MySlipScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Caps header growth at 80% of the screen height, e.g. 2000px gives 2000*8/10 = 1600px;
        // multiplying before dividing keeps integer precision.
        mMaxScrollHeight = context.getResources().getDisplayMetrics().heightPixels * 8/10;
        this.context = context;
    }

    public MySlipScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxScrollHeight = context.getResources().getDisplayMetrics().heightPixels * 8/10;
        this.context = context;
    }

    public MySlipScrollView(Context context) {
        super(context);
        mMaxScrollHeight = context.getResources().getDisplayMetrics().heightPixels * 8/10;
        this.context = context;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        //下拉动画 开始，下拉时，滚动条到顶部

        if(0 == getScrollY()){
            int yy = (oldy - y);
            // 仅在下拉滚动的的时候触发动画效果
            if(yy > 10){
                if(isPull && null != mHeaderView){
                    isPull = false;
                    pullHeaderAnima(yy);
                }
            }
        }
        // The action bar alpha is recomputed on every scroll change, from the absolute offset.
        if(null != mActionBarBackground)
            mActionBarBackground.setAlpha(evaluateAlpha(Math.abs(getScrollY())));
    }

    private void pullHeaderAnima(int yy) {
        // Target height is the resting height plus the last scroll step, unscaled since
        // DEFAULT_PULL is 1.0, e.g. 400 + 30 = 430.
        int animaheight = (int) (mOriginHeight + yy*DEFAULT_PULL);
        ValueAnimator animaScroll = ValueAnimator.ofInt(mOriginHeight,animaheight);
        animaScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                mHeaderView.getLayoutParams().height = currentHeight;
                mHeaderView.requestLayout();
            }
        });
        animaScroll.setDuration(100);
        animaScroll.setInterpolator(new DecelerateInterpolator());
        animaScroll.start();
        animaScroll.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 100ms stretch, the header's current height becomes the start of the
                // spring-back, and the next bounce is allowed again.
                mZoomedHeight = mHeaderView.getHeight();
                resetHeaderViewHeight();
                isPull = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private static final int DEFAULT_ACTION_BAR_ALPHA = 255;

    /**
     * Maps the offset linearly onto 0..255 and is fully opaque once the offset reaches the header
     * height, e.g. height 400 and offset 100 give 255*100/400 = 63.75, truncated to 63; while
     * mOriginHeight is still 0, any offset returns 255.
     */
    private int evaluateAlpha(int absYOff) {
        if(absYOff >= mOriginHeight)
            return DEFAULT_ACTION_BAR_ALPHA;

        float ratio = (float)(DEFAULT_ACTION_BAR_ALPHA*absYOff) / (float)mOriginHeight;
        return (int)ratio;
    }

    /** actionbar for translation */
    public void bindActionBar(View actionBar) {
        if(null != actionBar) {
            mActionBarBackground = actionBar.getBackground();
            if(null == mActionBarBackground)
                mActionBarBackground = new ColorDrawable(0);

            mActionBarBackground.setAlpha(0);
            // Below API 16 the drawable is set on the view explicitly; on newer levels the
            // background taken from the view is changed in place.
            if(Build.VERSION.SDK_INT < 16){
                actionBar.setBackgroundDrawable(mActionBarBackground);
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if (null != mHeaderView) {
            isOverBy = true;
            //下拉时放大头部View，上推时缩小
            if (isTouchEvent && deltaY < 0 && getScrollY() < 10 && mHeaderView.getHeight() < mMaxScrollHeight && mOriginHeight!=0) {
                ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
                // Growth slows as the header gets taller: e.g. deltaY -40, resting 400, current
                // 500 gives 40/4*400/500 = 8px, while at 400px the same drag adds 10px.
                params.height += Math.abs((deltaY / DEFAULT_LOAD_FACTOR * mOriginHeight / mZoomedHeight));
                mHeaderView.requestLayout();
                mZoomedHeight = mHeaderView.getHeight();  //获得当前的高度（同步）
            }
            // Pushing up near the top shrinks a stretched header by half the scroll delta, clamped
            // so it never goes below the resting height.
            if (isTouchEvent && deltaY > 0 && getScrollY() < 10 && mHeaderView.getHeight() != mOriginHeight) {
                if (mHeaderView.getHeight() > mOriginHeight) {
                    ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
                    params.height -= Math.abs(deltaY / 2.0f);
                }
                if (mHeaderView.getLayoutParams().height < mOriginHeight) {
                    mHeaderView.getLayoutParams().height = mOriginHeight;
                }
                mHeaderView.requestLayout();
                mZoomedHeight = mHeaderView.getHeight();  //获得当前的高度（同步）
            }
        }
        //当前高度-当前原始高度》=5  return true放大效果
        if (mHeaderView != null && Math.abs(mHeaderView.getHeight() - mOriginHeight) >= 5) {
            return true;
        } else {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

    }

    /**
     * 设置头部View 带下拉监听
     *
     * @param headerView
     * @param scPullRefreshListener
     */

    public void setHeaderView(View headerView, ScPullRefreshListener scPullRefreshListener) {
        this.mHeaderView = headerView;
        this.scPullRefreshListener = scPullRefreshListener;
        updateHeaderViewHeight();
    }

    /**
     * 设置头部View 不带下拉监听
     *
     * @param headerView
     */

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        updateHeaderViewHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //mOriginHeight为原始高度
        if (mOriginHeight == 0) {
            updateHeaderViewHeight();
        }
    }


    /**
     * 拿到头部View 获得缩放高度
     */

    private void updateHeaderViewHeight() {
        mOriginHeight = mHeaderView == null ? 0 : mHeaderView.getHeight();
        mZoomedHeight = mOriginHeight;
        // A zero height means layout has not happened yet; the posted runnable reads the height
        // again after the current layout.
        if (mOriginHeight == 0 && mHeaderView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mOriginHeight = mHeaderView.getHeight();
                    mZoomedHeight = mOriginHeight;
                }
            });

        }
    }

    /**
     * 头部View 下拉效果  mOriginHeight 是原始高度，mZoomedHeight 是放大的高度 ,大小动画
     */

    private void resetHeaderViewHeight() {
        if (mHeaderView != null && mHeaderView.getHeight() != mOriginHeight) {
            // Animates from the last stretched height back to the resting height over 300ms, with
            // an overshoot for a springy finish.
            ValueAnimator animaScroll = ValueAnimator.ofInt(mZoomedHeight, mOriginHeight);
            animaScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentHeight = (Integer) animation.getAnimatedValue();
                    mHeaderView.getLayoutParams().height = currentHeight;
                    mHeaderView.requestLayout();

                }
            });
            animaScroll.setDuration(300);
            animaScroll.setInterpolator(new OvershootInterpolator());
            animaScroll.start();
            // A refresh fires only if the header was stretched over 20%, e.g. 500/400 = 1.25
            // triggers it but 460/400 = 1.15 does not; afterwards mZoomedHeight returns to the
            // resting height.
            if (mZoomedHeight * 1.0 / mOriginHeight > 1.2) {
                animaScroll.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (scPullRefreshListener != null) {
                            scPullRefreshListener.refresh();
                        }
                        mZoomedHeight = mOriginHeight;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }
    }

    // 重写拦截触摸事件，手指下移超过5dp时由本控件处理touch事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downy = ev.getRawY();
                latest = downy;// 记住按下时的y坐标
                break;
            case MotionEvent.ACTION_MOVE:
                // distance is taken from the position stored at the previous event, before latest
                // is updated, so the 5dp check lags one move behind the finger.
                distance = latest - downy;
                if(distance> DPTools.dip2px(context,5))
                    result = true;
                latest = ev.getRawY();// 得到移动时的y坐标
                break;
            default:
                break;
        }
        return result || super.onInterceptTouchEvent(ev);
    }

    // 重写touch事件，用于处理拖拽效果
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Action 2 is ACTION_MOVE; the stretch applies only near the top, for a downward drag,
        // before overScrollBy has taken over the gesture.
        if (null != mHeaderView && 0 != mOriginHeight && 0 != mZoomedHeight && (2 == action && getScrollY() < 5 && mHeaderView != null && !isOverBy&&distance>0)) {
            latest = ev.getRawY();// 得到移动时的y坐标
            distance = latest - downy;
            // Height is the resting height plus a quarter of the travel, e.g. 400 + 120/4 = 430.
            mHeaderView.getLayoutParams().height = (int) (mOriginHeight + Math.abs((distance / DEFAULT_LOAD_FACTOR)));
            mHeaderView.requestLayout();
            mZoomedHeight = mHeaderView.getHeight();  //获得当前的高度（同步）
        }
        // 当手指抬起时
        if ((1 == action || 3 == action) && null!=mHeaderView && 0 !=mOriginHeight && 0 !=mZoomedHeight) {
            resetHeaderViewHeight();  //拖动动画效果
            isOverBy = false;
            LogUtil.i("ACTION_UP--", "---------");
        }
        // The event is always passed on, so normal scrolling still runs alongside the header
        // resizing.
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新接口回调
     */

    public interface ScPullRefreshListener {

        void refresh();

    }
}
