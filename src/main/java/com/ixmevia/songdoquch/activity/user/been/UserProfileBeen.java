/*
 * Minimal user profile with a head image and a nickname, both of which may be null.
 */
package com.ixmevia.songdoquch.activity.user.been;

public class UserProfileBeen {

    public String headImage;
    public String nickName;
}
