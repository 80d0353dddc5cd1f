/*
 * Callback contract a footer view implements so the refresh control can switch its state, show or
 * hide it, read its height and adjust its bottom margin.
 */
package com.ixmevia.songdoquch.view.xrefreshview.callback;

import com.ixmevia.songdoquch.view.xrefreshview.XRefreshViewState;

public interface IFooterCallBack {
    //改变状态
    void setState(XRefreshViewState state);
    //状态
    void normal();
    void loading();
    //FooterView的高度
    int getFooterHeight();
    //全局可见
    void show();
    //全局隐藏
    void hide();
    //设置刷新时间
    void setRefreshTime(long lastRefreshTime);
    //获取底部距离
    int getBottomMargin();
    //设置底部距离
    void setBottomMargin(int bottomMargin);
}
