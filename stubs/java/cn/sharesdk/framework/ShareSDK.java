/* Stand-in for ShareSDK's entry point (sign-in/share service, not available here): it keeps one
 * Platform per name for the process, so an account authorised once stays in getDb() until
 * removeAccount. The platforms sign in and share locally, see Platform. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static void initSDK(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }

    /**
     * Returns null for a name that is none of the five platforms.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }
}
