/* Stand-in for ShareSDK's QZone platform (sign-in/share service, not available here): a Platform of
 * its own name; see cn.sharesdk.framework.Platform for what it reports. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
