/*
 * Asks the user whether to update and, on confirmation, downloads an APK through the system
 * DownloadManager into the app's external downloads folder, then opens the package installer when
 * that download finishes. showAlertDialog is the entry point. download enqueues the request and
 * registers a one-shot broadcast receiver on the application context, which matches the completion
 * broadcast by download id. A missing service, a bad URL or a finished download with no file is
 * reported with a toast.
 */
package com.ixmevia.songdoquch.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * 版本更新：提示有新版本，确定后用系统下载管理器下载apk，下载完成后打开安装界面
 */
public class UpdateApp {
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Activity activity;

    public UpdateApp(Activity activity) {
        this.activity = activity;
    }

    /**
     * 弹出更新提示，确定后开始下载apkUrl
     */
    public void showAlertDialog(final String apkUrl) {
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即更新?")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download starts only from the positive button, after the dialog is
                        // dismissed.
                        download(apkUrl);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void download(String apkUrl) {
        // The application context outlives the activity, so the receiver registered below can
        // still fire and start the installer after the screen is gone.
        final Context appContext = activity.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            ToastUtil.showMessage("下载失败");
            return;
        }
        DownloadManager.Request request;
        try {
            // DownloadManager.Request rejects URLs that are not http or https with
            // IllegalArgumentException, which becomes the wrong-address toast.
            request = new DownloadManager.Request(Uri.parse(apkUrl));
        } catch (IllegalArgumentException e) {
            ToastUtil.showMessage("下载地址错误");
            return;
        }
        request.setTitle("版本更新");
        request.setMimeType(APK_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The millisecond timestamp in the name keeps each download from overwriting an earlier
        // file.
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS,
                "update_" + System.currentTimeMillis() + ".apk");
        final long downloadId = manager.enqueue(request);
        ToastUtil.showMessage("正在下载新版本");

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DOWNLOAD_COMPLETE is sent for every download in the system, so ids that don't
                // match this request are ignored; -1 covers a missing extra.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered on the first matching broadcast, so the installer is launched at
                // most once per download.
                appContext.unregisterReceiver(this);
                // Null when the download failed or its file cannot be found.
                Uri apkUri = manager.getUriForDownloadedFile(downloadId);
                if (apkUri == null) {
                    ToastUtil.showMessage("下载失败");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, APK_TYPE);
                // NEW_TASK is needed to start an activity from a non-activity context; the read
                // grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            // The completion broadcast comes from the system download provider, another app.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
