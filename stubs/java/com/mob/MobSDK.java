/* Stand-in for MobSDK (the Mob service account that ShareSDK signs in with, not available here):
 * init only keeps the application context; the app key and secret go nowhere. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
