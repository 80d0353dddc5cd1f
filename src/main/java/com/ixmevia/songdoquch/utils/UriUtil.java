/*
 * Turns an image Uri from a picker, a document provider or a cropper into a readable file path.
 * getImageAbsolutePath first tries to resolve a real path. Document Uris are mapped by authority
 * to external storage or to a MediaStore or downloads query, other content Uris are queried for
 * their data column, and file Uris give their own path. If a content Uri yields no readable file,
 * copyToCache streams its bytes into the app cache and the copy's path is returned. The helpers
 * return null rather than throw.
 */
package com.ixmevia.songdoquch.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri转文件路径
 */
public class UriUtil {

    /**
     * 把相册、文档或裁剪返回的Uri转成图片文件的绝对路径。
     * 查不到文件路径的content Uri(如新系统的分区存储)先复制到缓存目录再返回副本路径；失败返回null。
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // External storage document ids look like "primary:DCIM/a.jpg"; only the primary
                // volume is mapped, giving <external storage>/DCIM/a.jpg.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // Newer ids are not numbers; the copy below handles them.
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media document ids have the form "image:123": the prefix picks the MediaStore
                // table and the number is the row _ID.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        // The copy also runs when a path was found but cannot be read, as under scoped storage;
        // file Uris never reach the copy.
        if ((path == null || !new File(path).canRead()) && "content".equalsIgnoreCase(uri.getScheme())) {
            path = copyToCache(context, uri);
        }
        return path;
    }

    /**
     * Reads the data column of the first row of the query, or returns null when there is no row,
     * no such column, or the query throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // No such column or no permission: fall back to copying.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // Copies go into their own cache subfolder; if it can't be created the result is null.
        File dir = new File(context.getCacheDir(), "uri_images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers, and nothing is written then.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Both streams are closed even after an early return or exception; either may still be
            // null here.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Closes c, ignoring null and any IOException from close.
     */
    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
