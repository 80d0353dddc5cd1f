/*
 * Displays a record owner's contact details in a closable dialog: a title with the real name, an
 * ID line and a phone line. It only reads fbData and reports nothing back to the caller. The
 * static show creates it, makes it cancellable by back press or outside touch, and displays it.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;

public class FbTradeNavigator extends Dialog implements View.OnClickListener {

    Context context;
    FbpublishBeen fbData;

    TextView titleText;//标题
    TextView idText;//ID
    TextView telText;//手机号


    public FbTradeNavigator(Context context, FbpublishBeen fbData) {
        super(context, R.style.NobackDialog);
        this.context = context;
        this.fbData = fbData;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Text is filled in onCreate because the views exist only after setContentView.
        setContentView(R.layout.fb_tel_dialog);
        titleText = (TextView) findViewById(R.id.user_request_title_text);
        idText = (TextView) findViewById(R.id.user_id_text);
        telText = (TextView) findViewById(R.id.user_tel_text);
        titleText.setText(fbData.user.getRealName() + "的联系方式");
        // The ID line is built from fbData.extra, for example extra "1024" gives "ID:1024".
        idText.setText("ID:" + fbData.extra);
        telText.setText("手机号：" + fbData.user.getPhoneNo());
    }

    public static FbTradeNavigator show(Context context, FbpublishBeen fbData) {
        FbTradeNavigator fbTradeNavigator = new FbTradeNavigator(context, fbData);
        fbTradeNavigator.setCanceledOnTouchOutside(true);
        fbTradeNavigator.setCancelable(true);
        try {
            // A Throwable from show is swallowed, and the instance is returned either way.
            fbTradeNavigator.show();
        } catch (Throwable e) {

        }
        return fbTradeNavigator;
    }

    /**
     * Dismisses the dialog whenever a view it is registered on is clicked.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
