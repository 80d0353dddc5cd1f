/* Stand-in for Umeng share's SHARE_MEDIA (share service, not available here): the share targets
 * the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE
}
