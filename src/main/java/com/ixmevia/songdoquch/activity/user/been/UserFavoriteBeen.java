/*
 * Describes one favorite entry of a user. The merchant, goods and tradeArea objects are created up
 * front, so they are never null unless a caller replaces them, whatever value type holds.
 */
package com.ixmevia.songdoquch.activity.user.been;

import com.ixmevia.songdoquch.activity.tradarea.been.AdvertorialBeen;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;

public class UserFavoriteBeen {
    public MerchantBeen merchant = new MerchantBeen();
    public CommenGoodsBeen goods = new CommenGoodsBeen();
    public AdvertorialBeen tradeArea = new AdvertorialBeen();
    /**
     * 类型 0 商家  1 商品  2 商圈
     */
    public int type;
    /**
     * id
     */
    public String id;
    /**
     * 名称
     */
    public String name;
    /**
     *   创建时间
     */
    public String createTime;
    /**
     *   用户id
     */
    public String userId;
    /**
     *   收藏id (collectionId)
     */
    public String address;
}
