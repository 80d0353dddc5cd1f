/*
 * Plain data holder for one article: its public fields are assigned directly, viewCount is the
 * only number, and Images holds a list of strings next to the single advertorialImage.
 */
package com.ixmevia.songdoquch.activity.tradarea.been;

import java.util.List;

/**
 * Description:文章
 */
public class AdvertorialBeen {
    public String id;
    public String title;
    public String type;
    public String time;
    public String merchantname;
    public String advertorialImage;
    public String like;
    public String content;
    public int viewCount;
    public List<String> Images;


}
