/*
 * Callbacks a ViewHolder implements to hear when DragCallback begins and ends dragging it.
 */
package com.ixmevia.songdoquch.activity.tradarea.drag;

public interface DragStateListener
{
    /**
     * 当item被选中时，移动Item调用来重新排列列表。
     */
    public void onDragStart();  

    /** 当item不再被选中时调用，通常可以通过改变背景和动画恢复列表的效果*/
    public void onDragEnd();
}
