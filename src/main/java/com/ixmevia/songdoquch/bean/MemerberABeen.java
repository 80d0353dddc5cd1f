/*
 * Outer member holder; spaceUnderList nests MemerberBBeen entries, which nest MemerberCBeen in
 * turn.
 */
package com.ixmevia.songdoquch.bean;

import java.util.List;

public class MemerberABeen {

    public String headImage;
    public String nickName;
    public String phoneNo;
    public List<MemerberBBeen> spaceUnderList;

}
