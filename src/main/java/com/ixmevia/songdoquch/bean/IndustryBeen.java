/*
 * Top-level industry category whose childType starts as an empty list of second-level types;
 * isSelect starts false, so no category begins selected.
 */
package com.ixmevia.songdoquch.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行业分类（一级），下挂二级分类 childType。Serializable，以便整个列表存入缓存。
 */
public class IndustryBeen implements Serializable {

    public String id;
    public String goodTypeName;
    public String goodTypeIcon;
    public String type;
    public boolean isChild;
    public boolean isSelect = false;
    public ArrayList<ChildTypeBeen> childType = new ArrayList<ChildTypeBeen>();

    public String getId() {
        return id;
    }
}
