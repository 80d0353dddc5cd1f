/*
 * Plain holder for one banner: id, image, time, url and name, all strings.
 */
package com.ixmevia.songdoquch.bean;

public class IndustryBannerBeen {

    public String id;
    public String image;
    public String time;
    public String url;
    public String name;
}
