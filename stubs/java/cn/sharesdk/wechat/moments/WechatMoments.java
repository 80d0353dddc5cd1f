/* Stand-in for ShareSDK's WeChat Moments platform (sign-in/share service, not available here): a Platform of
 * its own name; see cn.sharesdk.framework.Platform for what it reports. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
