/*
 * Lets children handle touches until a rightward, mostly horizontal move that began within 40 dp
 * of the left edge goes past the touch slop. onInterceptTouchEvent then takes the gesture, and
 * onTouchEvent shifts the moved content view by the finger's x distance. The same test is repeated
 * in onTouchEvent for gestures that no child consumed. downX, downY, edgeTouch and dragging are
 * set on DOWN and shared by both methods. Without bindActivity, contentView stays null and touches
 * pass through unchanged.
 */
package com.ixmevia.songdoquch.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-right-to-close: bindActivity puts this layout between the activity's window and its
 * content. A drag to the right that starts at the left edge moves the content with the finger;
 * released past a third of the width it closes the activity, otherwise the content moves back.
 */
public class SlidingLeftLayout extends FrameLayout {

    private Activity activity;
    private View contentView;
    private int edgeWidth;
    private int touchSlop;
    /**
     * Where the gesture started; both touch methods measure dx and dy from here.
     */
    private float downX;
    private float downY;
    /**
     * True when the gesture began inside the edge strip; no drag can start otherwise.
     */
    private boolean edgeTouch;
    private boolean dragging;

    public SlidingLeftLayout(Context context) {
        super(context);
        init(context);
    }

    public SlidingLeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The edge strip is 40 dp wide, rounded to px.
        edgeWidth = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The window's first child is taken as the content; if there is none, nothing is moved and
        // touches pass straight through.
        contentView = decorView.getChildAt(0);
        if (contentView == null) {
            return;
        }
        // A view has one parent, so the content must leave the window before it can be added here.
        // This layout then takes its old slot at index 0.
        decorView.removeView(contentView);
        addView(contentView);
        decorView.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                edgeTouch = downX < edgeWidth;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only rightward moves count: dx must pass the slop and exceed the vertical
                // distance, so dx 30 with dy 10 starts a drag.
                if (edgeTouch && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Returning true takes the rest of the gesture from the children and sends it
                    // to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        // Clamped at 0, so dragging back past the start leaves the content at rest and never
        // shifted left.
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: keep the gesture when it starts at the edge.
                return edgeTouch;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && edgeTouch && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    contentView.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes only on UP past a third of the width, for example more than 360 px on a
                // layout 1080 px wide; a CANCEL always springs back.
                if (dragging && event.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && activity != null) {
                    // The content is pushed fully off screen and the exit animation is turned off,
                    // so the activity disappears from where the drag left it.
                    contentView.setTranslationX(getWidth());
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else {
                    contentView.setTranslationX(0);
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
