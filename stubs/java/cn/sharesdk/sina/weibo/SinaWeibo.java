/* Stand-in for ShareSDK's Sina Weibo platform (sign-in/share service, not available here): a Platform of
 * its own name; see cn.sharesdk.framework.Platform for what it reports. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
