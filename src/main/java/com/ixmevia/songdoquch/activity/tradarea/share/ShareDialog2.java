/*
 * A dialog with five share targets: Sina Weibo, QQ Zone, WeChat Moments, QQ and WeChat. Each
 * target builds its content from the url, name, description and image given to the constructor,
 * and the int type selects one of three content variants. Weibo shares go through ShareSDK and
 * report back to this dialog's PlatformActionListener methods. The other four go through Umeng's
 * ShareAction and report to umShareListener. On either path, success shows a toast and calls
 * DataManager.reportShare with the id. The context must be an Activity, because onClick casts it
 * to one.
 */
package com.ixmevia.songdoquch.activity.tradarea.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.data.DataManager;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * 点击每一个分享类型进行分享
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener,PlatformActionListener {
	/**
	 * Link that is shared on every target. goodsImage, by contrast, is a path that is always
	 * joined onto ApiUrls.resourceUrl to make the thumbnail URL.
	 */
	String url;
	String description;
	String goodsImage;
	String goodsName;
	String id;
	Context context;
	int type;
	LinearLayout weiboLayout;
	LinearLayout qqZoneLayout;
	LinearLayout friendLayout;
	LinearLayout qqLayout;
	LinearLayout weixinLayout;
	/**
	 * Only stores the values; the layouts are found and wired later, in onCreate.
	 */
	public ShareDialog2(Context contexts,String url, int type, String goodsName, String description, String goodsImage,String id) {
		super(contexts, R.style.NobackDialog);
		this.context=contexts;
		this.url=url;
		this.type=type;
		this.goodsName=goodsName;
		this.description=description;
		this.goodsImage=goodsImage;
		this.id=id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sh_share_dialog);
        weiboLayout=(LinearLayout) findViewById(R.id.share_weibo_layout);
        qqZoneLayout=(LinearLayout) findViewById(R.id.share_qqzero_layout);
        friendLayout=(LinearLayout) findViewById(R.id.share_friend_layout);
        qqLayout=(LinearLayout) findViewById(R.id.share_qq_layout);
        weixinLayout=(LinearLayout) findViewById(R.id.share_weixin_layout);
		weiboLayout.setOnClickListener(this);
		qqZoneLayout.setOnClickListener(this);
		friendLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
	}

	/**
	 * Creates, configures and shows the dialog; a tap outside or Back cancels it. Any Throwable
	 * from show() is swallowed, so the caller still gets the dialog back even if it never
	 * appeared.
	 */
	public static ShareDialog2 showShareDialog(Context context,String url, int type, String goodsName, String description, String goodsImage,String id) {
		ShareDialog2 dialog = new ShareDialog2(context,url,type,goodsName,description,goodsImage,id);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		try {
			dialog.show();
		} catch (Throwable e) {
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// The outer switch picks the platform from the tapped layout, and the inner switch picks
		// the content by type. A type outside 1–3 shares nothing, but the dialog is still
		// dismissed at the end.
		switch (view.getId()) {
			case R.id.share_weibo_layout:
				switch (type) {
					case 1:
						// The Weibo install check uses Umeng's API even though the share itself
						// goes through ShareSDK. If Weibo is missing, return skips dismiss(), so
						// the dialog stays open for another choice.
						if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)) {
							ToastUtil.showMessage("您暂未安装新浪微博客户端");
							return;
						}
						SinaWeibo.ShareParams sp1 = new SinaWeibo.ShareParams();
						sp1.setUrl(url);
						sp1.setTitle(goodsName);
						sp1.setImageUrl(ApiUrls.resourceUrl+goodsImage);
						// Type 1 posts this fixed text; types 2 and 3 post the description
						// instead.
						sp1.setText("商圈软文详情");
						Platform platform2 = ShareSDK.getPlatform(SinaWeibo.NAME);
						// The result comes back through onComplete, onError or onCancel at the end
						// of this class.
						platform2.setPlatformActionListener(ShareDialog2.this); // 分享结果回调
						platform2.share(sp1);
						break;
					case 2:
						if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)) {
							ToastUtil.showMessage("您暂未安装新浪微博客户端");
							return;
						}
						SinaWeibo.ShareParams sp2 = new SinaWeibo.ShareParams();
						sp2.setUrl(url);
						sp2.setTitle(goodsName);
						sp2.setImageUrl(ApiUrls.resourceUrl+goodsImage);
						sp2.setText(description);
						Platform platform4 = ShareSDK.getPlatform(SinaWeibo.NAME);
						platform4.setPlatformActionListener(ShareDialog2.this); // 分享结果回调
						platform4.share(sp2);
						break;
					case 3:
						if (!UMShareAPI.get(context).isInstall((Activity) context, SHARE_MEDIA.SINA)) {
							ToastUtil.showMessage("您暂未安装新浪微博客户端");
							return;
						}
						SinaWeibo.ShareParams sp3 = new SinaWeibo.ShareParams();
						sp3.setUrl(url);
						sp3.setTitle(goodsName);
						sp3.setImageUrl(ApiUrls.resourceUrl+goodsImage);
						sp3.setText(description);
						Platform platform6 = ShareSDK.getPlatform(SinaWeibo.NAME);
						platform6.setPlatformActionListener(ShareDialog2.this); // 分享结果回调
						platform6.share(sp3);
						break;
				}
				break;
			case R.id.share_qqzero_layout:
				switch (type) {
					case 1:
						UMImage image4 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web5 = new UMWeb(url);
						web5.setTitle(goodsName);
						web5.setThumb(image4);
						web5.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(web5)
								.setCallback(umShareListener).share();
						break;
					case 2:
						UMImage image5 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						// For QQ Zone, type 2 shares the url as a video with a fixed title and
						// description, not goodsName and description.
						UMVideo video5= new UMVideo(url);
						video5.setTitle("视频详情");
						video5.setThumb(image5);
						video5.setDescription("宝贝详情视频");
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(video5)
								.setCallback(umShareListener).share();
						break;
					case 3:
						UMImage image6 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web6 = new UMWeb(url);
						web6.setTitle(goodsName);
						web6.setThumb(image6);
						web6.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withMedia(web6)
								.setCallback(umShareListener).share();
						break;
				}
				break;
			case R.id.share_friend_layout:
				switch (type) {
					case 1:
						UMImage image7 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web7 = new UMWeb(url);
						web7.setTitle(goodsName);
						web7.setThumb(image7);
						web7.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web7)
								.setCallback(umShareListener).share();
						break;
					case 2:
						UMImage image8 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						// For WeChat Moments, type 2 also shares as a video, but here it uses
						// goodsName and description.
						UMVideo video8= new UMVideo(url);
						video8.setTitle(goodsName);
						video8.setThumb(image8);
						video8.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(video8)
								.setCallback(umShareListener).share();
						break;
					case 3:
						UMImage image9  = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web9  = new UMWeb(url);
						web9.setTitle(goodsName);
						web9.setThumb(image9);
						web9.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web9)
								.setCallback(umShareListener).share();
						break;
				}
				break;
			case R.id.share_qq_layout:
				switch (type) {
					case 1:
						UMImage image1 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web = new UMWeb(url);
						web.setTitle(goodsName);
						web.setThumb(image1);
						web.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
								.setCallback(umShareListener).share();
						// Set only on the QQ path, after the share has been handed to Umeng.
						qqShareStarted=true;
						LogUtil.e("qq分享","--------1----");
						break;
					case 2:
						UMImage image2 = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web1 = new UMWeb(url);
						web1.setTitle(goodsName);
						web1.setThumb(image2);
						web1.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(web1)
								.setCallback(umShareListener).share();
						qqShareStarted=true;
						LogUtil.e("qq分享","--------2----");
						break;
					case 3:
						UMImage image3  = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web2  = new UMWeb(url);
						web2.setTitle(goodsName);
						web2.setThumb(image3);
						web2.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withMedia(web2)
								.setCallback(umShareListener).share();
						qqShareStarted=true;
						LogUtil.e("qq分享","--------3----");
						break;
				}
				break;
			case R.id.share_weixin_layout:

				switch (type) {
					case 1:
						UMImage image9  = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web9  = new UMWeb(url);
						web9.setTitle(goodsName);
						web9.setThumb(image9);
						web9.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web9)
								.setCallback(umShareListener).share();
						break;
					case 2:
						UMImage image10= new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web10= new UMWeb(url);
						web10.setTitle(goodsName);
						web10.setThumb(image10);
						web10.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web10)
								.setCallback(umShareListener).share();
						break;
					case 3:
						UMImage image11  = new UMImage(context, ApiUrls.resourceUrl+goodsImage);
						UMWeb web11  = new UMWeb(url);
						web11.setTitle(goodsName);
						web11.setThumb(image11);
						web11.setDescription(description);
						new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web11)
								.setCallback(umShareListener).share();
						break;
				}
				break;
			default:
				break;
		}
		// The dialog closes once a share has been started. The result callbacks use the stored
		// context for their toasts, not the dialog's window.
		dismiss();
	}
	boolean shareDone = false;
	/**
	 * Receives results for the Umeng-based platforms: QQ, QQ Zone, WeChat and WeChat Moments.
	 */
	private UMShareListener umShareListener  = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			LogUtil.e("qq分享","----4------onStart--");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.e("qq分享","----5------onResult--");
			Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
			// Only a successful share is reported; onComplete makes the same report for Weibo
			// shares.
			DataManager.getInstance(context).reportShare("7", id);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			LogUtil.e("qq分享","----6------onError--");
			Toast.makeText(context, "失败"+t.getMessage() ,Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			LogUtil.e("qq分享","----7------onCancel--");
			Toast.makeText(context, "取消了" ,Toast.LENGTH_LONG).show();
		}
	};
	boolean qqShareStarted =false;
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Log.e("分享","成功");
		DataManager.getInstance(context).reportShare("7", id);
		Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Log.e("分享", throwable.getMessage());
		Log.e("分享", throwable.getStackTrace() + "");
		Toast.makeText(context, "失败"+throwable.getStackTrace() ,Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Log.e("分享","取消");
		Toast.makeText(context, "取消了" ,Toast.LENGTH_LONG).show();
	}
}
