/*
 * Singleton front end to xUtils image loading. loadImg builds ImageOptions from the target view
 * and binds the URL to it. The load is skipped when the view is null, the activity is finishing or
 * the fragment has no activity. The Fragment overload only resolves the activity and delegates.
 */
package com.ixmevia.songdoquch.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 网络图片加载，通过xUtils的x.image()（MyApplication中已初始化x.Ext）
 */
public class ImageUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ImageUtil instance;

    private ImageUtil() {
    }

    public static ImageUtil getInstance() {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 加载url到imageView，加载中和加载失败都显示defaultResId。
     * 界面已关闭时不再加载。
     */
    public void loadImg(Context context, String url, ImageView imageView, int defaultResId) {
        if (imageView == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The same resource is shown while loading and on failure, and the placeholder and the
        // loaded image both use the view's current scale type.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(defaultResId)
                .setFailureDrawableId(defaultResId)
                .setImageScaleType(imageView.getScaleType())
                .setPlaceholderScaleType(imageView.getScaleType())
                .build();
        x.image().bind(imageView, url, options);
    }

    /**
     * 同上，fragment已脱离界面时不再加载
     */
    public void loadImg(Fragment fragment, String url, ImageView imageView, int defaultResId) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        loadImg(fragment.getActivity(), url, imageView, defaultResId);
    }
}
