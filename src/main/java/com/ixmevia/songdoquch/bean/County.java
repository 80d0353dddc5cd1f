/*
 * Plain holder for a code string and a name string, with no behaviour.
 */
package com.ixmevia.songdoquch.bean;

public class County {

    public String code;
    public String name;
}
