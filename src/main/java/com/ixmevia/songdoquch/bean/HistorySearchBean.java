/*
 * One saved search term kept by LitePal; content is the only field and the only one with a setter.
 */
package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史，经 LitePal 保存
 */
public class HistorySearchBean extends DataSupport {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
