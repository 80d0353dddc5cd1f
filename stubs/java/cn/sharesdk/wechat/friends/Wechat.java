/* Stand-in for ShareSDK's WeChat (friends) platform (sign-in/share service, not available here): a Platform of
 * its own name; see cn.sharesdk.framework.Platform for what it reports. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
