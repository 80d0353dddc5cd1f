/*
 * Adapter hook that DragCallback calls with the source and target positions of each drag step.
 */
package com.ixmevia.songdoquch.activity.tradarea.drag;

public interface ItemMoveListener
{
    /**
     * 当item移动时调用
     */
    void onItemMove(int fromPosition, int toPosition);
}
