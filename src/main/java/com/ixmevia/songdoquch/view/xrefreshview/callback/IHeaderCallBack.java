/*
 * Callback contract a header view implements to follow the pull distance, move through ready,
 * refreshing, finished and normal states, and report its height.
 */
package com.ixmevia.songdoquch.view.xrefreshview.callback;

public interface IHeaderCallBack {
    void onHeaderMove(double moved, int deltaY, int headerHeight);
    //释放刷新
    void onStateReady();
    //刷新中
    void onStateRefreshing();
    //结束
    void onStateFinish();
    //初始化状态
    void onStateNormal();
    //HeaderView的高度
    int getHeaderHeight();
    //全局可见
    void show();
    //全局隐藏
    void hide();
    //设置刷新时间
    void setRefreshTime(long lastRefreshTime);
}
