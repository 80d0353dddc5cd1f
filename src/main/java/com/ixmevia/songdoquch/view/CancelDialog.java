/*
 * A Dialog that tells an optional listener when it is cancelled: cancel() notifies the listener
 * first and then runs the normal Dialog cancel.
 */
package com.ixmevia.songdoquch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CancelDialog extends Dialog {
    public interface CancelListen{
        void canceled();
    }
    private CancelListen cancelListen;
    public CancelDialog(Context context) {
        super(context);
    }

    public CancelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CancelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The listener runs before super.cancel(), while the dialog is still showing. Only cancel()
     * reaches it, not a plain dismiss(). With no listener set, this behaves like an ordinary
     * Dialog.
     */
    @Override
    public void cancel() {
        if(cancelListen!=null){
            cancelListen.canceled();
        }
        super.cancel();
    }

    public void setCancelListener(CancelListen cancelListen){
        this.cancelListen = cancelListen;
    }
}
