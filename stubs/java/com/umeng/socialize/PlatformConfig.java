/* Stand-in for Umeng share's PlatformConfig (share service, not available here): the platform
 * keys are kept and used for nothing. */
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String qqZoneId;
    private static String sinaWeiboKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaWeiboKey = appKey;
    }
}
