/*
 * Middle member holder; its separateUnderList holds MemerberCBeen entries beneath this one.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

public class MemerberBBeen {

    public String headImage;
    public String nickName;
    public String phoneNo;
    public List<MemerberCBeen> separateUnderList;

}
