/*
 * Plain item summary that extends LitePal's DataSupport, so instances can be saved and queried as
 * database rows.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class BabyGoodsBean extends DataSupport {

    public String goodsId;
    public String goodsName;
    public List<String> goodsImage;
    public int soldCount;
    public int fmoney;
    public float goodsPrice;
    public float nowPrice;
}
