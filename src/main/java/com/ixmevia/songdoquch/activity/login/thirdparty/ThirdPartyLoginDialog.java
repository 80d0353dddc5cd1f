/*
 * Shows a dialog whose three rows start a ShareSDK user-profile request for Sina Weibo, QQ or
 * WeChat, then turns the result into a local login. Each row dismisses the dialog and passes its
 * platform to authorize, which registers this object as the action listener and calls showUser.
 * The SDK callbacks react only to ACTION_USER_INFOR and post a message code to the handler (2 for
 * cancel, 3 for error, 4 for success), so the follow-up work runs on the handler's thread. On
 * success the handler reads the profile, saves name, avatar, third-party id and type through
 * SpUtil, marks the application as logged in and reports the type string and id to the
 * AuthCallback.
 */
package com.ixmevia.songdoquch.activity.login.thirdparty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.util.HashMap;

/**
 * 第三方登录
 */
public class ThirdPartyLoginDialog extends Dialog implements View.OnClickListener,PlatformActionListener {
	LinearLayout shareWeiboLayout;//微博
	LinearLayout shareQqLayout;//qq
	LinearLayout shareFriendLayout;//微信
	Context context;
	/**
	 * These profile fields are filled only in the success branch of the handler, and each later
	 * login overwrites them.
	 */
	private PlatformDb platformDb;
	private String token;
	private String userId;
	private String headImgUrl = null;
	private String name = null;
	private String gender;
	/**
	 * Optional; every success branch checks it for null before calling it.
	 */
	AuthCallback authListener;

	public interface AuthCallback{
		/**
		 * Called with the type string "wexin", "qq" or "sina", the platform user id, and a flag
		 * that every call here sets to 0.
		 */
		public void onLoginSuccess(String type, String thirdAuthId, int loginSucessFlag);
	}

	public ThirdPartyLoginDialog(Context context,AuthCallback authListener) {
		super(context, R.style.NobackDialog);
		this.context = context;
		this.authListener = authListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after setContentView, so the lookups and click wiring must follow
		// it; onCreate runs when the dialog is first shown.
		setContentView(R.layout.login_dialog);
		shareWeiboLayout = (LinearLayout) findViewById(R.id.share_weibo_layout);
		shareQqLayout = (LinearLayout) findViewById(R.id.share_qqzero_layout);
		shareFriendLayout = (LinearLayout) findViewById(R.id.share_friend_layout);

		shareWeiboLayout.setOnClickListener(this);
		shareQqLayout.setOnClickListener(this);
		shareFriendLayout.setOnClickListener(this);
	}

	// 弹出对话框
	public static ThirdPartyLoginDialog showDialog(Context context,AuthCallback authListener) {
		ThirdPartyLoginDialog shareDialog = new ThirdPartyLoginDialog(context,authListener);
		// Touching outside or pressing back closes the dialog without any call to the
		// AuthCallback.
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setCancelable(true);
		// Any Throwable from show is swallowed, so the caller gets the instance back even if it
		// never appeared.
		try {
			shareDialog.show();
		} catch (Throwable e) {
		}
		return shareDialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_weibo_layout:
				dismiss();
				authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
				break;
			case R.id.share_qqzero_layout:
				dismiss();
				authorize(ShareSDK.getPlatform(QQ.NAME));
				break;
			case R.id.share_friend_layout:
				// The dialog is dismissed before the client check, so a missing WeChat client
				// leaves only the toast and no open dialog.
				dismiss();
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// Only WeChat gets this pre-check; Weibo and QQ go straight to authorize.
				if (!wechat.isClientValid()) {
					ToastUtil.showMessage("您尚未安装微信客户端");
					return;
				}
				LogUtil.i("三方登录--","--1------Wechat.NAME");
				authorize(wechat);
				break;
			default:
				break;
		}
	}

	private void authorize(Platform plat) {
		if (plat == null) {
			ToastUtil.showMessage("授权平台为空");
			return;
		}
		// The listener must be set before showUser so that the result reaches onComplete, onError
		// or onCancel on this object.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// A null account asks for the authorized user's own profile, which is what makes the
		// callbacks report ACTION_USER_INFOR.
		plat.showUser(null);
		LogUtil.i("三方登录--","--2---authorize---Wechat.NAME");
	}
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		LogUtil.i("三方登录--","--3--1-onComplete---Wechat.NAME---i--"+i);
		// The platform and result map are packed into one Object[] and posted, so the handler can
		// unpack them in that order as objs[0] and objs[1]; other action types are only logged.
		if(i == Platform.ACTION_USER_INFOR){
			Message msg = new Message();
			msg.what = 4;
			msg.obj = new Object[] { platform, hashMap };
			handler.sendMessage(msg);
		}
		LogUtil.i("三方登录--","--3--2-onComplete---Wechat.NAME---i--"+i);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		if(i == Platform.ACTION_USER_INFOR){
			// Only a failed profile request produces the "授权失败" toast.
			handler.sendEmptyMessage(3);
		}
		LogUtil.i("三方登录--","--4---onError---Wechat.NAME");
	}

	@Override
	public void onCancel(Platform platform, int i) {
		if(i == Platform.ACTION_USER_INFOR){
			// Only a cancelled profile request produces the "取消授权" toast.
			handler.sendEmptyMessage(2);
		}
		LogUtil.i("三方登录--","--5---onCancel---Wechat.NAME");
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The normal dispatch runs first, and the switch below then runs for every message.
			super.dispatchMessage(msg);
			SpUtil sputil=SpUtil.getSputil(context);
			switch (msg.what) {

				case 2: {
					// 取消
					ToastUtil.showMessage("取消授权");
					LogUtil.i("三方登录--","--6---handler--/取消授权-Wechat");
				}break;
				case 3: {
					//授权失败
					ToastUtil.showMessage("授权失败");
					LogUtil.i("三方登录--","--7---handler-授权失败--Wechat");
				}break;
				case 4: {
					//成功授权
					dismiss();
					LogUtil.i("三方登录--","--8---handler-授权成功--Wechat");
					Object[] objs = (Object[]) msg.obj;
					Platform platform = (Platform) objs[0];
					HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
					// The PlatformDb holds the token and user data the SDK stored after
					// authorization; the WeChat and Weibo branches read their profile from it.
					platformDb = platform.getDb();//获取到数据库中的信息
					LogUtil.i("三方登录--","--9---handler-授权成功--platform.getName()--"+platform.getName());
					if (platform.getName().equals(Wechat.NAME)) {
						LogUtil.i("三方登录--","--10---handler-授权成功--Wechat");
						token = platformDb.getToken();
						userId = platformDb.getUserId();
						name = platformDb.getUserName();
						gender = platformDb.getUserGender();
						headImgUrl = platformDb.getUserIcon();
						// Maps "m" to "1" and any other value, including null, to "2"; for example
						// "f" becomes "2". The mapped value is kept only in the field and is not
						// saved.
						if("m".equals(gender)){
							gender = "1";
						}else{
							gender = "2";
						}
						sputil.saveUserName(name);
						sputil.saveHeadImgUrl(headImgUrl);
						sputil.saveThirdAuthId(userId);
						sputil.saveThirdType("wexin");
						sputil.comit();
						MyApplication.getInstance().setLoggedIn(true);
						if (authListener != null) {
							authListener.onLoginSuccess("wexin", userId, 0);
						}
						LogUtil.i("三方登录--","--11---handler-授权成功--Wechat");
					}else if (platform.getName().equals(QQ.NAME)) {
						token = platformDb.getToken();
						userId = platformDb.getUserId();
						// QQ takes its profile from the result map keys instead of the PlatformDb;
						// city and province are read but not stored.
						name = res.get("nickname").toString();
						gender = res.get("gender").toString();
						headImgUrl = res.get("figureurl_qq_2").toString();
						String city = res.get("city").toString();
						String province = res.get("province").toString();
						sputil.saveUserName(name);
						sputil.saveHeadImgUrl(headImgUrl);
						sputil.saveThirdAuthId(userId);
						sputil.saveThirdType("qq");
						MyApplication.getInstance().setLoggedIn(true);
						sputil.comit();
						if (authListener != null) {
							authListener.onLoginSuccess("qq", userId, 0);
						}
					} else if (platform.getName().equals(SinaWeibo.NAME)) {
						token = platformDb.getToken();
						userId = platformDb.getUserId();
						name = platformDb.getUserName();
						gender = platformDb.getUserGender();
						headImgUrl = platformDb.getUserIcon();
						if("m".equals(gender)){
							gender = "1";
						}else{
							gender = "2";
						}
						sputil.saveUserName(name);
						sputil.saveHeadImgUrl(headImgUrl);
						sputil.saveThirdAuthId(userId);
						sputil.saveThirdType("sina");
						sputil.comit();
						MyApplication.getInstance().setLoggedIn(true);
						if (authListener != null) {
							authListener.onLoginSuccess("sina", userId, 0);
						}
					}
				}
				// Case 4 has no break and runs on into default, which only breaks.
				default:
					break;
			}

		}

	};

}
