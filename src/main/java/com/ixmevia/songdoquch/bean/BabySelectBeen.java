/*
 * LitePal-backed record holding a single name, storable as a database row.
 */
package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

public class BabySelectBeen extends DataSupport {
    public String name;
}
