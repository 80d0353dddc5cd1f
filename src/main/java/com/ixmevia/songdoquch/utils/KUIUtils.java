/*
 * Wraps View.inflate and AlertDialog.Builder for common dialogs. The two create methods build a
 * confirm/cancel dialog with the platform or the support-v7 AlertDialog and leave show() to the
 * caller. showSuccessDialog shows a message dialog at once. When asked, it closes the dialog
 * itself after SUCCESS_DIALOG_MS, and every close is reported through MyDiaLogDismissListen.
 */
package com.ixmevia.songdoquch.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面工具类：布局加载和常用对话框
 */
public class KUIUtils {
    /** How long a self-closing success dialog stays up, in milliseconds. */
    private static final long SUCCESS_DIALOG_MS = 1500;

    /**
     * 对话框关闭的回调
     */
    public interface MyDiaLogDismissListen {
        /**
         * Called once the success dialog has been dismissed, whatever closed it.
         */
        void dismiss();
    }

    public static View inflate(Context context, int layoutId) {
        // With no root, the view comes back unattached, and layout params from its XML root are
        // not applied.
        return View.inflate(context, layoutId, null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        // With a root, the inflated view is added to it, and the root is returned, not the new
        // view.
        return View.inflate(context, layoutId, root);
    }

    /**
     * 确定/取消对话框，调用者show()
     */
    public static AlertDialog createAlertDialog(Context context, String title, String msg,
                                                String positive, String negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }

    /**
     * 同createAlertDialog，使用support v7的AlertDialog
     */
    public static android.support.v7.app.AlertDialog createAlertDialogV7(Context context, String title, String msg,
                                                                         String positive, String negative,
                                                                         DialogInterface.OnClickListener positiveListener,
                                                                         DialogInterface.OnClickListener negativeListener) {
        return new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
    }

    /**
     * 成功提示框。autoDismiss为true时1.5秒后自动关闭，否则点"确定"关闭；
     * 无论怎样关闭都回调listen.dismiss()
     */
    public static void showSuccessDialog(Context context, String msg, boolean autoDismiss,
                                         final MyDiaLogDismissListen listen) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
        // Tapping outside does not close it, but the back key still can, and the dismiss listener
        // fires then as well.
        dialog.setCanceledOnTouchOutside(false);
        // The callback hangs on dismiss rather than on the button, so the button, the back key and
        // the timer all reach listen.dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listen != null) {
                    listen.dismiss();
                }
            }
        });
        dialog.show();
        if (autoDismiss) {
            // The handler uses the main looper, so the delayed close runs on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may already have closed it; the listener has then fired and nothing
                    // more happens.
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            // The activity's window is already gone.
                        }
                    }
                }
            }, SUCCESS_DIALOG_MS);
        }
    }
}
