/*
 * LitePal record with one name field, kept in a table of its own.
 */
package com.ixmevia.songdoquch.bean;

import org.litepal.crud.DataSupport;

public class BabytypeBeen extends DataSupport {
    public String name;
}
