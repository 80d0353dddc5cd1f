/* Stand-in for ShareSDK's Platform (sign-in/share service, not available here): no platform app
 * or server is reached. isClientValid() is always true, as the stand-in itself answers.
 *
 * showUser signs in locally and reports onComplete(platform, ACTION_USER_INFOR, res) on the main
 * thread. The identity is derived, not fetched:
 *  - user id: a name-based UUID (hex, no dashes) of "<platform name>/<seed>", where the seed is the
 *    Java system property "sharesdk.user", else the device's ANDROID_ID, else "local"; so the same
 *    seed gives each platform its own stable id;
 *  - nickname: property "sharesdk.nickname", else "用户" + the first 6 characters of the id;
 *  - gender: property "sharesdk.gender" ("m" or "f"), else "m";
 *  - icon URL: property "sharesdk.icon", else "";
 *  - token: a new random UUID on each sign-in.
 * res holds "id", "nickname", "gender", "figureurl_qq_2" (the icon), "city" and "province" (both
 * ""). getDb() holds the same account until removeAccount.
 *
 * share reports onComplete(platform, ACTION_SHARE, empty map) on the main thread: the share is
 * taken by the stand-in and goes nowhere. */
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
    /** Action reported for showUser. */
    public static final int ACTION_USER_INFOR = 8;
    /** Action reported for share. */
    public static final int ACTION_SHARE = 9;
    /** Share type of a web page link (the app also passes it as the literal 4). */
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoSetting;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Kept only; there is no client to sign in through either way.
     */
    public void SSOSetting(boolean value) {
        ssoSetting = value;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void showUser(String account) {
        String seed = System.getProperty("sharesdk.user");
        if (TextUtils.isEmpty(seed)) {
            seed = deviceId();
        }
        String userId = UUID.nameUUIDFromBytes((name + "/" + seed).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String nickname = System.getProperty("sharesdk.nickname");
        if (TextUtils.isEmpty(nickname)) {
            nickname = "用户" + userId.substring(0, 6);
        }
        String gender = "f".equals(System.getProperty("sharesdk.gender")) ? "f" : "m";
        String icon = System.getProperty("sharesdk.icon", "");
        db.set(UUID.randomUUID().toString(), userId, nickname, gender, icon);

        final HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("nickname", nickname);
        res.put("gender", gender);
        res.put("figureurl_qq_2", icon);
        res.put("city", "");
        res.put("province", "");
        report(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    private static String deviceId() {
        Context ctx = ShareSDK.getContext();
        if (ctx != null) {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return "local";
    }

    /**
     * What a share carries. The stand-in keeps it and sends it nowhere.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private Bitmap imageData;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
