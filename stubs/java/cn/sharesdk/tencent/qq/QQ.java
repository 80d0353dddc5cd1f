/* Stand-in for ShareSDK's QQ platform (sign-in/share service, not available here): a Platform of
 * its own name; see cn.sharesdk.framework.Platform for what it reports. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
