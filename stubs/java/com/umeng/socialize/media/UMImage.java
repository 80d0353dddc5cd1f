/* Stand-in for Umeng share's UMImage (share service, not available here): a share thumbnail,
 * from a bitmap or an image URL; only kept. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private Bitmap bitmap;
    private String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
