package com.ixmevia.songdoquch.activity.user.been;

import com.ixmevia.songdoquch.bean.CommenGoodsBeen;

/** @describe 商品评论
 */
public class GoodsCommentBeen {

    /**
     * Both nested objects start non-null, so their fields can be read before anything assigns
     * them.
     */
    public UserProfileBeen commenter = new UserProfileBeen();
    public CommenGoodsBeen commentGoods = new CommenGoodsBeen();

    public String goodsId;// 商品ID
    public String createTime;// 评论时间
    public String userId;// 评论人用户ID
    public String label;// 评论标签
    public String context;// 评论内容
    public String orderNo;// 订单号
    public double score;// 评分
    public double serviceScore;// 服务评分
    public double deliveryScore;// 发货评分

}
