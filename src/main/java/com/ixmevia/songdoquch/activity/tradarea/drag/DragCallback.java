/*
 * ItemTouchHelper callback that lets RecyclerView items be reordered by dragging but never swiped.
 * The allowed directions depend on the layout manager. Each step of a drag between items of the
 * same view type is forwarded to the adapter through ItemMoveListener. The start and end of a drag
 * are reported to the ViewHolder through DragStateListener. Long-press dragging is off, so a drag
 * begins only when other code asks the ItemTouchHelper to start one.
 */
package com.ixmevia.songdoquch.activity.tradarea.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/****************************************************************************
 * Description:实现拖动排序
 ****************************************************************************/
public class DragCallback extends ItemTouchHelper.Callback
{
    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder)
    {
        final RecyclerView.LayoutManager richmanager = rv.getLayoutManager();
        //判断是不是GridLayoutManager或StaggeredGridLayoutManager，并提供与方向有关的标志选项：UP | DOWN | LEFT | RIGHT
        if (richmanager instanceof GridLayoutManager || richmanager instanceof StaggeredGridLayoutManager) {
            //上下左右移动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            //上下移动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        // A move across view types is refused; returning false tells ItemTouchHelper that no move
        // took place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        //如果Adapter实现了ItemMoveListener接口，则通过接口交换数据
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ItemMoveListener listener = (ItemMoveListener) recyclerView.getAdapter();
            // The adapter must reorder its own data and notify the RecyclerView, because nothing
            // here changes the data set.
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // True is returned even when the adapter does not implement ItemMoveListener.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //do nothing
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, a long press never starts a drag by itself.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is disabled, so onSwiped above is never reached through a user gesture.
        return false;
    }

    /**
     * 当Item被选中时调用，一般用来改变选中时background或是Animation,
     * 如果ViewHolder实现了DragStateListener接口，则通知ViewHolder item被选中
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as the start of a drag (swipe is off). The idle transition is
        // skipped because clearView reports the end.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE &&
                viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当item没有被选中时调用，一般用来重置改变的UI,
     * 如果ViewHolder实现了DragStateListener接口，则通知ViewHolder item没有被选中
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnd();
        }
        // super resets the view's drag styling applied by ItemTouchHelper, and it runs after the
        // ViewHolder's own onDragEnd.
        super.clearView(recyclerView, viewHolder);
    }
}
