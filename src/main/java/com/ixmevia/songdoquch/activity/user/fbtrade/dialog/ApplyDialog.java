/*
 * Shows an incoming request on a record, and its confirm and cancel buttons hand the same record
 * back to an ApplyActionListener. The title depends on fbData.type: 1 is a contact-exchange
 * request, 2 is a points transfer request. The static show builds the dialog, makes it closable by
 * back press or outside touch, and displays it.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;

public class ApplyDialog extends Dialog implements View.OnClickListener {

    Context context;
    FbpublishBeen fbData;
    /**
     * May be null, in which case button clicks only dismiss.
     */
    ApplyActionListener listener;

    TextView titleText;//标题
    Button confirmButton;//接受
    Button cancelButton;//取消

    public interface ApplyActionListener {
        public void onConfirm(FbpublishBeen fbData);

        public void onCancel(FbpublishBeen fbData);
    }

    public ApplyDialog(Context context, FbpublishBeen fbData, ApplyActionListener listener) {
        super(context, R.style.NobackDialog);
        this.context = context;
        this.fbData = fbData;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so lookups and click wiring happen here, when the
        // dialog is first shown.
        setContentView(R.layout.fb_transfer_dialog);
        titleText = (TextView) findViewById(R.id.user_request_title_text);
        confirmButton = (Button) findViewById(R.id.confrim_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Type values other than 1 or 2 leave the title as the layout defines it.
        if (fbData.type == 1) {
            titleText.setText(fbData.user.getNickName() + "在积分转让平台申请交换您的联系方式");
        } else if (fbData.type == 2) {
            titleText.setText(fbData.user.getNickName() + "在积分转让平台申请转让F币");
        }

    }

    public static ApplyDialog show(Context context, FbpublishBeen fbData, ApplyActionListener listener) {
        ApplyDialog applyDialog = new ApplyDialog(context, fbData, listener);
        applyDialog.setCanceledOnTouchOutside(true);
        applyDialog.setCancelable(true);
        // Any Throwable from show is swallowed, so the caller always gets the instance back,
        // possibly not displayed.
        try {
            applyDialog.show();
        } catch (Throwable e) {

        }
        return applyDialog;
    }

    @Override
    public void onClick(View view) {
        // Confirm breaks out of the switch and cancel is the last case, so both reach dismiss
        // after calling the listener. Closing by back press or outside touch calls neither
        // callback.
        switch (view.getId()) {
            case R.id.confrim_button:
                if (listener != null) {
                    listener.onConfirm(fbData);
                }
                break;
            case R.id.cancel_button:
                if (listener != null) {
                    listener.onCancel(fbData);
                }
        }
        dismiss();
    }
}
