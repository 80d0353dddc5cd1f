package com.ixmevia.songdoquch.bean;

/**
 * 相关商品。BabyDetailsActivity keeps a list of them but reads no member.
 */
public class RelatedGoodsBeen {
}
