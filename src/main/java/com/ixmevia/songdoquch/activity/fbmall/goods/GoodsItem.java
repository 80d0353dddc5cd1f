/*
 * Holds one goods entry as a LitePal row, and each public field is stored as a column of that
 * table.
 */
package com.ixmevia.songdoquch.activity.fbmall.goods;

import org.litepal.crud.DataSupport;

public class GoodsItem extends DataSupport {
    public String goodsId;
    public String goodsName;
    public String goodsImage;
    public String goodsPrice;
    public float nowPrice;
    public String fmoneyF;
    public int soldCount;
    public int isF;

}
