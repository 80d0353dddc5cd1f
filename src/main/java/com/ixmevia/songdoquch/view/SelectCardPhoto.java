package com.ixmevia.songdoquch.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.ixmevia.songdoquch.dialog.ActionSheetDialog;

import java.io.File;

/**
 * Photo source picker: a bottom sheet with 拍照 / 从相册选择. The activity gets the camera result
 * as request 27313 (the photo is written to the path given to show), the album result as 27314
 * and the crop result as 27315. Without the permission it asks for it first, with request 222
 * (camera) or 111 (album), and the activity starts the camera or album from its permission result.
 */
public class SelectCardPhoto {

    private static final int REQUEST_CAMERA = 27313;
    private static final int REQUEST_ALBUM = 27314;
    private static final int REQUEST_CROP = 27315;
    private static final int PERMISSION_CAMERA = 222;
    private static final int PERMISSION_ALBUM = 111;

    /** Largest side a picture may have before it must be cut down (a GL texture's limit). */
    private static final int MAX_SIDE = 4096;

    private static final String[] SOURCES = {"拍照", "从相册选择"};

    private final Activity activity;

    public SelectCardPhoto(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the sheet for the tapped view; path is where the camera writes its photo.
     */
    public void show(View anchor, final String path) {
        ActionSheetDialog sheet = new ActionSheetDialog(activity, SOURCES);
        sheet.setOnClickListener(new ActionSheetDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                if (index == 0) {
                    takePhoto(path);
                } else if (index == 1) {
                    pickPhoto();
                }
            }
        });
        sheet.show();
    }

    private void takePhoto(String path) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(activity, "请确认已经插入SD卡!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_ALBUM);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Starts a square crop of the picture at path, answered as request 27315, and returns the
     * path the cropped picture is written to. When no app can crop, the picture is left as it is
     * and path itself is returned.
     */
    public String cropPicture(String path) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String outPath = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法裁剪图片", Toast.LENGTH_SHORT).show();
            return path;
        }
        return outPath;
    }

    /**
     * True when the picture at path is larger than MAX_SIDE on either side and so must be cut
     * down before it is used; false for smaller pictures and for paths that are no picture.
     */
    public boolean needCrop(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > MAX_SIDE || options.outHeight > MAX_SIDE;
    }
}
