/*
 * Recently visited city kept as a LitePal row: name and code.
 */
package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 最近访问的城市，经 LitePal 保存
 */
public class LatelyBeen extends DataSupport {
    public String name;
    public String code;
}
