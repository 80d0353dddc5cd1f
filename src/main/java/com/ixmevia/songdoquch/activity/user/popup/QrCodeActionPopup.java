/*
 * Shows a bottom sheet of actions for a QR-code bitmap: save it to the gallery, open the share
 * sheet, or cancel. show must be called first to store the bitmap, the anchor and the code, which
 * the click handler reads. Every click on the three wired buttons then closes this popup.
 */
package com.ixmevia.songdoquch.activity.user.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.utils.ImageUtils;

public class QrCodeActionPopup extends PopupWindow implements View.OnClickListener {
    Context mContext;

    /**
     * Created on the first share and reused after that, so each later share shows the same
     * SharePopup with the new bitmap and code.
     */
    SharePopup sharePopup;
    View anchorView;
    Bitmap bitmap;
    String qrcode;
    public QrCodeActionPopup(Activity activity) {
        super(activity);
        this.mContext = activity;
        View view = View.inflate(activity, R.layout.view_select_qrcodes, null);

        Window dialogWindow = activity.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        this.setWidth(lp.width);
        this.setHeight(lp.height);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(view);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);
        view.findViewById(R.id.select_gender_boy).setOnClickListener(this);
        view.findViewById(R.id.select_gender_girl).setOnClickListener(this);
        view.findViewById(R.id.select_gender_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cancel button has no case here, so it goes straight to dismiss.
        switch (v.getId()) {
            case R.id.select_gender_boy:
                ImageUtils.saveImageToGallery(mContext,bitmap);
                break;
            case R.id.select_gender_girl://分享
                if (sharePopup == null) {
                    // The cast holds because the constructor accepts only an Activity.
                    sharePopup = new SharePopup((Activity) mContext);
                }
                sharePopup.show(anchorView,bitmap,qrcode);
                break;

        }
        dismiss();
    }

    /**
     * Stores the values the buttons read. If the sheet is already showing, only these fields
     * change.
     */
    public void show(View anchorView,Bitmap bitmap,String qrcode) {
        this.bitmap=bitmap;
        this.anchorView=anchorView;
        this.qrcode=qrcode;
        if (!isShowing()){
            showAtLocation(anchorView, Gravity.BOTTOM,0,0);
        }
    }
}
