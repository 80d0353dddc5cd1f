/*
 * Wraps the caller's adapter in MenuAdapter, which places each adapter view in a SwipeRow holding
 * that content plus a horizontal strip of buttons built from a SwipeMenu. The creator fills that
 * menu only when a new row is made; recycled rows keep their menu. Touch handling runs through
 * onInterceptTouchEvent and onTouchEvent, which share the per-gesture fields (down point, touched
 * row, start offset, swiping and closing flags). A row is moved by scrolling it horizontally, and
 * openRow tracks the one row left open. openRow is cleared when that row is closed by a tap on
 * another row, a button click, a swipe or recycling.
 */
package com.ixmevia.songdoquch.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows open a menu (made by the SwipeMenuCreator) when swiped left. A row opens
 * when released past half its menu width; touching another row closes it. A tap on a menu item
 * reports the row position and the item index, then closes the row.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the adapter position the row was last bound to, and index is the item's place in
     * menu order, counting from zero.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when MenuAdapter builds a new row, so rows that already exist keep the menus they
     * were made with.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private int touchSlop;
    /**
     * Point of the down event in list coordinates; swipe travel is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * touchRow is the row under the current gesture's down event, or null; openRow is the row left
     * open by the last settle, or null.
     */
    private SwipeRow touchRow;
    private SwipeRow openRow;
    /**
     * The row's scrollX at touch down, so a drag on an already open row continues from its current
     * offset instead of jumping back to 0.
     */
    private int startScroll;
    /**
     * swiping marks a gesture claimed as a row swipe; closingGesture marks a gesture whose down
     * closed another row, so the rest of it is consumed and ignored.
     */
    private boolean swiping;
    private boolean closingGesture;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Minimum horizontal travel, in pixels, before a move counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping makes every adapter row a SwipeRow; null is passed straight through so the list
        // can be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private SwipeRow rowAt(float x, float y) {
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index; points outside rows and children that are not SwipeRows
        // give null.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        closingGesture = false;
        touchRow = rowAt(downX, downY);
        startScroll = touchRow != null ? touchRow.getScrollX() : 0;
        // Example: row 3 is open and the finger lands on row 5, so row 3 scrolls back to 0 and the
        // gesture is marked closing. Touching the open row itself keeps it open so it can be
        // dragged or its buttons tapped.
        if (openRow != null && openRow != touchRow) {
            // 点击其他行时先关闭已打开的菜单，本次手势不再处理
            openRow.close();
            openRow = null;
            closingGesture = true;
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Counts only on a row with a non-empty menu, when horizontal travel beats both touchSlop
        // and vertical travel. Example with touchSlop 8: dx -20, dy 5 is a swipe; dx -20, dy 25 is
        // left to vertical scrolling. Either direction counts, so an open row can be dragged shut.
        return touchRow != null && touchRow.hasMenu() && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Intercepting the down sends the rest of the gesture to the list, so no row or
                // child sees a tap that was only meant to close the open menu.
                if (closingGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(ev)) {
                    swiping = true;
                    // Keeps ancestors from taking the gesture once the swipe begins; returning
                    // true routes the following events to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // touchRow is set only when onDown already ran and found a row. The closingGesture check
        // stops a second onDown from resetting that flag.
        if (action == MotionEvent.ACTION_DOWN && touchRow == null && !closingGesture) {
            onDown(ev);
        }
        // Every event of a closing gesture, including the final up, is consumed, so the list
        // neither scrolls nor fires an item click.
        if (closingGesture) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Catches a swipe whose moves reached onTouchEvent without being intercepted as a
                // swipe first.
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Makes the list drop the press, long press or scroll it may have begun for
                    // this gesture.
                    cancelListTouch(ev);
                }
                if (swiping) {
                    // The offset is the start offset minus finger travel, clamped to 0..menuWidth.
                    // Example: startScroll 0 and menuWidth 200; dx -80 gives 80, showing 80 px of
                    // menu, while dx -300 gives 300, which is clamped to 200.
                    touchRow.scrollMenu((int) (startScroll - (ev.getX() - downX)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row snaps fully open or shut. It becomes openRow when open, and openRow
                    // is cleared when the swipe closed the row that was open.
                    if (touchRow.settle()) {
                        openRow = touchRow;
                    } else if (openRow == touchRow) {
                        openRow = null;
                    }
                    touchRow = null;
                    // The cancel keeps ListView from treating the end of a swipe as an item click.
                    cancelListTouch(ev);
                    return true;
                }
                // A gesture that never swiped drops the row and lets ListView handle the up
                // normally, for example as an item click.
                touchRow = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        // Copies the event with its action set to cancel and hands it to ListView's own handling,
        // skipping this override. The copy is then recycled because obtain returns a pooled event.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * One list row: the adapter's view, with the menu laid out to its right and revealed by
     * scrolling the row.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * Always child 0; it is replaced when the wrapped adapter returns a different view for
         * this row.
         */
        private View contentView;
        private final ViewGroup menuView;
        private final SwipeMenu menu;
        /**
         * Sum of the item widths in pixels, fixed once construction ends; it is also the largest
         * scroll offset.
         */
        private int menuWidth;
        /**
         * Set by MenuAdapter on every bind and read when a button is clicked.
         */
        private int position;

        SwipeRow(View contentView, final SwipeMenu menu) {
            super(menu.getContext());
            this.menu = menu;
            setContent(contentView);
            // A LinearLayout defaults to horizontal, so the buttons sit side by side in menu
            // order, each as wide as its item and as tall as the row.
            menuView = new android.widget.LinearLayout(menu.getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(menu.getContext());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
                }
                button.setBackground(item.getBackground());
                button.setGravity(Gravity.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is read at click time, so a recycled row reports the position
                        // it is bound to now.
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        // The row closes after the listener returns, and openRow is cleared only
                        // if it still points at this row.
                        close();
                        if (openRow == SwipeRow.this) {
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new android.widget.LinearLayout.LayoutParams(item.getWidth(),
                        LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView);
        }

        void setContent(View content) {
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = content;
            // Inserting at index 0 keeps the content ahead of menuView when it is swapped after
            // construction.
            addView(contentView, 0);
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        void scrollMenu(int x) {
            // Clamps the offset so the row can't scroll left of its content or past the end of its
            // menu.
            scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
        }

        /**
         * Opens the row if more than half its menu shows, else closes it; true when open.
         */
        boolean settle() {
            // Example with menuWidth 200: scrollX 101 opens the row to 200, while scrollX 100
            // closes it to 0, because 100 > 100 is false.
            boolean open = getScrollX() > menuWidth / 2;
            scrollTo(open ? menuWidth : 0, 0);
            return open;
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full width the list offers. The content is measured at that width,
            // and at its layout height when positive, otherwise unconstrained. That measured
            // height is used for both the row and the menu.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = contentView.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The content fills the row, and the menu sits just past its right edge, off screen
            // until the row scrolls by up to menuWidth.
            int width = getMeasuredWidth();
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
            menuView.layout(width, 0, width + menuWidth, contentView.getMeasuredHeight());
        }
    }

    /**
     * Wraps the caller's adapter so each row gets its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled SwipeRow keeps its menu and only rebinds content; the creator runs only
            // for new rows.
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                View content = adapter.getView(position, row.contentView, parent);
                // A different view from the wrapped adapter is swapped in; the same view means it
                // was updated in place.
                if (content != row.contentView) {
                    row.setContent(content);
                }
                // A recycled row may still be scrolled open from its old position. Closing it and
                // clearing openRow stops the open state from moving to another item.
                row.close();
                if (openRow == row) {
                    openRow = null;
                }
            } else {
                View content = adapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(content, menu);
            }
            // Keeps the stored position current for both new and recycled rows, so the click
            // listener reports the right item.
            row.position = position;
            return row;
        }

        /**
         * This and every remaining method forward to the wrapped adapter unchanged, so counts,
         * ids, view types and observers act as the caller's adapter does.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
