/* Stand-in for Umeng share's ShareAction (share service, not available here): share() sends
 * nothing anywhere; the stand-in takes the share and reports onStart then onResult (success) to
 * the callback on the main thread. Without a platform it reports onError. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener l = callback;
        final SHARE_MEDIA target = platform;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    l.onError(null, new IllegalStateException("no share platform set"));
                    return;
                }
                l.onStart(target);
                l.onResult(target);
            }
        });
    }
}
