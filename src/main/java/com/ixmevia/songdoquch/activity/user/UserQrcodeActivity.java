/*
 * Shows the user's invitation code as text and as a QR image, next to the stored name and avatar.
 * The code comes from the "qrcode" extra. showQrcodeInfo encodes a registration page address that
 * carries the code into a bitmap sized from R.dimen.qrcode_size. Long-pressing the image opens a
 * QrCodeActionPopup with that bitmap and code. Activity results and teardown are passed on to
 * UMShareAPI.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.popup.QrCodeActionPopup;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.QR_Util;
import com.ixmevia.songdoquch.utils.SpUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.umeng.socialize.UMShareAPI;

/**
 * 我的二维码
 */
public class UserQrcodeActivity extends BaseActivity {
    String qrcode = "";
    ImageView qrcodeImage;
    QrCodeActionPopup shareDialog;
    /**
     * Generated QR bitmap. It stays null if QR_Util returns null, and it is handed to the popup
     * either way.
     */
    Bitmap bitmap;
    /**
     * Read once when the activity is constructed; it supplies the name and avatar URL.
     */
    SpUtil spUtil = SpUtil.getSputil();
    TextView codeText;
    CircleImageView headImage;
    TextView nameText;


    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceSate) {
        setContentView(R.layout.activity_user_qrcode);
        readQrcodeExtra();
        initView();
    }


    private void readQrcodeExtra() {
        qrcode = getIntent().getStringExtra("qrcode");

    }

    private void initView() {
        initTitleBar();
        qrcodeImage = (ImageView) findViewById(R.id.user_qrcode_iamge);
        codeText = (TextView) findViewById(R.id.user_code_text);
        nameText = (TextView) findViewById(R.id.user_name);
        headImage = (CircleImageView) findViewById(R.id.user_head);
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup is created on the first long press and reused on every later one.
                if (shareDialog == null) {
                    shareDialog = new QrCodeActionPopup(UserQrcodeActivity.this);
                }
                shareDialog.show(view, bitmap, qrcode);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        showQrcodeInfo();
    }

    private void showQrcodeInfo() {
        codeText.setText("我的邀请码：" + qrcode);
        nameText.setText(spUtil.getUserName());
        ImageUtil.getInstance().loadImg(getActivity(), spUtil.getHeadImgUrl(), headImage, R.mipmap.head_default);
        int qrcodeSize = getResources().getDimensionPixelOffset(R.dimen.qrcode_size);
        // The encoded text is ApiUrls.h5Url followed by /register.html?myCode= and the invitation
        // code.
        bitmap = QR_Util.getQRCode(ApiUrls.h5Url + "/register.html?myCode=" + qrcode, qrcodeSize);
        if (bitmap != null) {
            qrcodeImage.setImageBitmap(bitmap);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI after the base class has handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
		UMShareAPI.get(this).release();
	}

	private void initTitleBar() {
        setStatus(0);
        showBack();
    }

}
