/*
 * Shows a bottom sheet that shares an invitation link with a QR-code image to one of five targets.
 * The link is the registration page base plus the code given to show, and each target gets the
 * same title, thumbnail and description. Weibo goes through ShareSDK with this class as the
 * callback, while QZone, WeChat moments, WeChat and QQ go through Umeng's ShareAction with
 * umShareListener. On success both paths submit task "7" to DataManager and show a toast. show
 * must run before a click so that bitmap and qrcode are set.
 */
package com.ixmevia.songdoquch.activity.user.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.data.DataManager;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

public class SharePopup extends PopupWindow implements View.OnClickListener, PlatformActionListener {
    Context mContext;
    /**
     * Link prefix for the invitation, with the code added on each click. For example, code "AB12"
     * gives h5Url + "/register.html?myCode=AB12".
     */
    String url;
    Bitmap bitmap;
    String qrcode;

    public SharePopup(Activity activity) {
        super(activity);
        this.mContext = activity;
        View view = View.inflate(activity, R.layout.view_select_qrcode_share, null);

        // Sets the host activity's window attributes to full size and gives the popup the same
        // width and height.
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
        url= ApiUrls.h5Url + "/register.html?myCode=";
        view.findViewById(R.id.share_weibo_layout).setOnClickListener(this);
        view.findViewById(R.id.share_qqzero_layout).setOnClickListener(this);
        view.findViewById(R.id.share_qq_layout).setOnClickListener(this);
        view.findViewById(R.id.share_weixin_layout).setOnClickListener(this);
        view.findViewById(R.id.share_friend_layout).setOnClickListener(this);
        view.findViewById(R.id.select_gender_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weibo_layout:
                // Checks for the Weibo client through Umeng even though the share itself uses
                // ShareSDK. If the client is missing, the method returns before dismiss, so the
                // sheet stays open.
                if (!UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.SINA)) {
                    ToastUtil.showMessage("您暂未安装新浪微博客户端");
                    return;
                }
                String url1 = url + qrcode;
                SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
                shareParams.setUrl(url1);
                shareParams.setTitle("送动全城邀请");
                shareParams.setImageData(bitmap);
                shareParams.setText("我的邀请码：" + qrcode);
                // This platform reports back through this class's onComplete, onError and
                // onCancel, not through umShareListener.
                Platform qq = ShareSDK.getPlatform(SinaWeibo.NAME);
                qq.setPlatformActionListener(this); // 设置分享事件回调
                qq.share(shareParams);
                break;
            // The four Umeng branches differ only in their SHARE_MEDIA target. Each builds a UMWeb
            // whose thumbnail wraps the same bitmap.
            case R.id.share_qqzero_layout:
                String url2 = url + qrcode;
                UMImage image1 = new UMImage(mContext, bitmap);
                UMWeb web1 = new UMWeb(url2);
                web1.setTitle("送动全城邀请");//标题
                web1.setThumb(image1);  //缩略图
                web1.setDescription("我的邀请码：" + qrcode);//描述
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QZONE).withMedia(web1).setCallback(umShareListener).share();
                break;
            case R.id.share_friend_layout:
                String url3 = url + qrcode;
                UMImage image2 = new UMImage(mContext, bitmap);
                UMWeb web2 = new UMWeb(url3);
                web2.setTitle("送动全城邀请");//标题
                web2.setThumb(image2);  //缩略图
                web2.setDescription("我的邀请码：" + qrcode);//描述
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web2).setCallback(umShareListener).share();
                break;
            case R.id.share_weixin_layout:
                String url4 = url + qrcode;
                UMImage image3 = new UMImage(mContext, bitmap);
                UMWeb web3 = new UMWeb(url4);
                web3.setTitle("送动全城邀请");//标题
                web3.setThumb(image3);  //缩略图
                web3.setDescription("我的邀请码：" + qrcode);//描述
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web3).setCallback(umShareListener).share();
                break;
            case R.id.share_qq_layout:
                String url5 = url + qrcode;
                UMImage image5 = new UMImage(mContext, bitmap);
                UMWeb web5 = new UMWeb(url5);
                web5.setTitle("送动全城邀请");//标题
                web5.setThumb(image5);  //缩略图
                web5.setDescription("我的邀请码：" + qrcode);//描述
                new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ).withMedia(web5).setCallback(umShareListener).share();
                break;

        }
        // Every branch except the missing-Weibo case closes the sheet right after starting the
        // share. Results therefore arrive after the sheet is gone and are reported by toast.
        dismiss();
    }

    /**
     * Result callback for the Umeng branches. onStart does nothing, and only onResult records the
     * share by submitting task "7".
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
            DataManager.getInstance(mContext).submitTask("7",null);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * anchorView is used only to place the window at the bottom and is not stored. A call while
     * the sheet is showing just replaces bitmap and qrcode.
     */
    public void show(View anchorView, Bitmap bitmap, String qrcode) {
        this.bitmap=bitmap;
        this.qrcode=qrcode;
        if (!isShowing()){
            showAtLocation(anchorView, Gravity.BOTTOM,0,0);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.e("分享","成功");
        DataManager.getInstance(mContext).submitTask("7",null);
        Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Log.e("分享",throwable.getMessage());
        Log.e("分享",throwable.getStackTrace()+"");
        Toast.makeText(mContext, "失败"+throwable.getStackTrace(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.e("分享","取消");
        Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
    }
}
