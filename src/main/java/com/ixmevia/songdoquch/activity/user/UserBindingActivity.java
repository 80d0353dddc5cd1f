/*
 * Lets the user link a WeChat, QQ or Sina Weibo account through ShareSDK. A row tap picks the
 * platform, authorize registers this activity as the listener and requests the account's user
 * info, and the three listener callbacks forward the outcome as codes 2, 3 or 4 to handler, which
 * shows a toast or keeps the platform's database record. Only user-info actions are forwarded;
 * callbacks for any other action are ignored.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.util.HashMap;

public class UserBindingActivity extends BaseActivity implements OnClickListener, PlatformActionListener {

	TextView weixinText;
	TextView qqText;
	TextView weiboText;
	TextView zhifubaoText;

	private PlatformDb platformDb;

	@Override
	protected void onCreate(Bundle savedInstanceState, int type) {
		setContentView(R.layout.activity_user_binding);
		initView();
	}

	private void initView() {
		initTitleBar();
		weixinText = (TextView) findViewById(R.id.user_weixin_text);
		qqText = (TextView) findViewById(R.id.user_qq_text);
		weiboText = (TextView) findViewById(R.id.user_weibo_text);
		zhifubaoText = (TextView) findViewById(R.id.user_zhifubao_text);

		findViewById(R.id.user_weixin_layout).setOnClickListener(this);
		findViewById(R.id.user_qq_layout).setOnClickListener(this);
		findViewById(R.id.user_weibo_layout).setOnClickListener(this);
		findViewById(R.id.user_zhifubao_layout).setOnClickListener(this);
	}

	private void initTitleBar() {
		setStatus(0);
		setTitltName("社交账号绑定");
		showBack();
	}

	/**
	 * A null platform only shows a toast; otherwise showUser(null) asks ShareSDK for the current
	 * account's profile, and the result comes back through onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			ToastUtil.showMessage("授权平台为空");
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = 4;
			// The platform and result map travel together in one Object array, which handler
			// unpacks as index 0 and index 1 in that order.
			msg.obj = new Object[] { arg0, res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform arg0, int action, Throwable arg2) {
		// 操作失败的处理代码
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onCancel(Platform arg0, int action) {
		// 操作取消的处理代码
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_weixin_layout:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			// Only WeChat checks for an installed client before authorizing; QQ and Weibo go
			// straight to authorize. The Alipay row has a click listener but no case here, so a
			// tap on it falls through to default and does nothing.
			if (wechat.isClientValid()) {
				authorize(wechat);
			} else {
				ToastUtil.showMessage("您尚未安装微信客户端");
			}

			break;
		case R.id.user_qq_layout:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.user_weibo_layout:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weibo);
			break;

		default:
			break;
		}
	}

	/**
	 * A Handler built with no arguments posts to the looper of the thread that creates the
	 * activity, so the toasts and platform access below run there rather than on whatever thread
	 * delivers the ShareSDK callback. super.dispatchMessage runs first, then codes are matched: 2
	 * cancelled, 3 failed, 4 succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 2:
				ToastUtil.showMessage("取消授权");
				break;
			case 3:
				ToastUtil.showMessage("授权失败");
				break;
			case 4:
				Object[] objs = (Object[]) msg.obj;
				Platform platform = (Platform) objs[0];
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				platformDb = platform.getDb();
				if (platform.getName().equals(Wechat.NAME)) {
				} else if (platform.getName().equals(QQ.NAME)) {
				} else if (platform.getName().equals(SinaWeibo.NAME)) {
				}
				break;

			default:
				break;
			}
		}
	};
}
