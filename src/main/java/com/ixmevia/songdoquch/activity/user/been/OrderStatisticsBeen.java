/*
 * Plain holder of order counts grouped by order state; every count is an int that defaults to
 * zero.
 */
package com.ixmevia.songdoquch.activity.user.been;

public class OrderStatisticsBeen {

    // 待付款订单总数
    public int pendingCount;
    // 订单总数
    public int orderCount;
    // 退款订单总数
    public int refundCount;
    // 待评论订单总数
    public int finishedCount;
    // 待发货订单总数
    public int shippedCount;
}
