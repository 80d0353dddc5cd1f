/*
 * Pairs one advertorial with its merchant, held in two public fields.
 */
package com.ixmevia.songdoquch.bean;

import com.ixmevia.songdoquch.activity.tradarea.been.AdvertorialBeen;

/**
 * 商圈软文详情：软文及其商家
 */
public class ShclassInfoDetaileBeen {
    public AdvertorialBeen advertorialInfo;
    public MerchantBeen merchant;
}
