/*
 * Innermost member holder: head image, nick name and phone, with no nested list.
 */
package com.ixmevia.songdoquch.bean;

public class MemerberCBeen {

    public String headImage;
    public String nickName;
    public String phoneNo;
}
