package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 首页商圈缓存表。The tabs only read its rows back from LitePal and read no member.
 */
public class HomeShBean extends DataSupport {
}
