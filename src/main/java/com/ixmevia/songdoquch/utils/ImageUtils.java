/*
 * Reads local images at a size bounded by the screen, and saves bitmaps as JPEG into the public
 * Pictures collection. saveImageToGallery uses MediaStore insertion on Android 10 and later, and
 * on earlier versions a direct file write plus a media-scan broadcast. It then shows the outcome
 * through ToastUtil. Both save paths report failure by returning false rather than throwing.
 */
package com.ixmevia.songdoquch.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 本地图片工具类：按屏幕大小缩小读取图片、保存图片到相册
 */
public class ImageUtils {

    /**
     * 读取图片文件，按屏幕宽高缩小采样，避免大图占满内存；路径为空或读取失败返回null
     */
    public static Bitmap getBitmapByPath(String path, Context context) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqWidth = DPTools.getScreenWith(context);
        int reqHeight = DPTools.getScreenHeight(context);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample size doubles while halving once more would still leave the image at least
            // screen-sized in either dimension. For example, a 4000×3000 photo on a 1080×1920
            // screen: 4000/2 = 2000 ≥ 1080 gives 2. Then 4000/4 = 1000 and 3000/4 = 750 both fall
            // short, so it stops at 2 and decodes 2000×1500.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    || options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存图片到系统相册(Pictures)，并提示结果
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.showMessage("保存失败");
            return false;
        }
        // The file name is the current time in milliseconds.
        String fileName = System.currentTimeMillis() + ".jpg";
        boolean saved;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saved = saveByMediaStore(context, bitmap, fileName);
        } else {
            saved = saveToPublicDir(context, bitmap, fileName);
        }
        ToastUtil.showMessage(saved ? "已保存到相册" : "保存失败");
        return saved;
    }

    private static boolean saveByMediaStore(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10, which is why saveImageToGallery checks the
        // version before calling this.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            // A null stream or a failed compress both give false.
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean saveToPublicDir(Context context, Bitmap bitmap, String fileName) {
        // On these older versions, writing here needs storage write permission. Without it,
        // FileOutputStream throws an IOException and the method returns false.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Tell the media scanner so the picture shows up in the gallery at once.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
