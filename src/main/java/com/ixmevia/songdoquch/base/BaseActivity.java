/*
 * Provides a common base for the app's screens. onCreate locks the screen to portrait and turns on
 * a translucent status bar on API 19+. It registers the activity with MyApplication and then calls
 * the abstract onCreate(Bundle, int) that subclasses implement; onDestroy removes the activity
 * from the same stack. The title-bar helpers look up fixed view ids through getID and attach click
 * handlers that finish the screen, start another activity or call a listener. A static
 * progressDialog backs the waiting box, and openWindow shows a bottom choice dialog in which a
 * button appears only when it is given a label.
 */
package com.ixmevia.songdoquch.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PullListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 基础父Activity
 * 
 */
public abstract class BaseActivity extends AppCompatActivity {
	
		/**
		 * These keys and codes are public static but not final, so any class can reassign them and
		 * every activity then sees the new value.
		 */
		public static String CODE="code";
		/**成功标识*/
		public static String SUCCESS_CODE="200";
		/*** 成功标识**/
		public static String SUCCESS_CODE_T="0";
		/**未登陆*/
		public static String NOLOGIN_CODE="101";
		public static String RMSG="rmsg";
		public static String SUCCESS="success";
		public static String UDER_ID="5a12c339cc709f33c4412648";
		/**
		 * Static, so one reference is shared by all activities; showWaitingDialog overwrites it on
		 * each call, and dismissWaitingDialog reaches only the dialog created most recently.
		 */
		public static Dialog progressDialog ;
	/** 当前activity是否是激活状态 */
	private boolean isActive;
	/** 状态栏是否激活 */
	private boolean isStatus = false;
	/** app上下文对象 */
	protected MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 限制屏幕的方向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//设置状态栏背景          
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//只有android4.4及其以后版本才可以用
				// On API 19+ this lets setStatus(int) draw a colored bar; below that the flag
				// stays false and setStatus(int) does nothing.
				isStatus = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			isStatus = false;
		}
		
		// The cast requires the application class to be MyApplication. pushActivity here pairs
		// with finishActivity in onDestroy.
		app=(MyApplication) getApplication();
		app.pushActivity(this);//添加当前活动到活动栈
		// Subclass setup runs last, after the window flag and the stack registration; the flag
		// passed is always 0.
		onCreate(savedInstanceState, 0);
	}
	
	/**
	 * 是否需要沉浸.
	 * @return
	 */
	public boolean isStatus() {
		return isStatus;
	}

	/**2改变状态栏**/
	public void setStatus(boolean status) {
		isStatus = status;
	}
	
	/** 报错 */
	public void toastServerEx(boolean flag){
		if(flag)
			ToastUtil.showOnceMessage("服务器异常,请稍后再试");
	}
	 public void toastSerEx(){
	   ToastUtil.showMessage("服务器异常,请稍后再试");
	   }
//	leixing	=	0；  白色 
//    leixing	=	1； 自定义颜色
	/** 不同颜色的id */
	public  void setStatus(int leixing){
		// Does nothing unless isStatus is true. Example: leixing 0 gives white, while any other
		// value, such as 1 or 7, gives R.color.shadow.
		if (isStatus()) {
			switch (leixing) {
			case 0:
				setColor(this,getResources().getColor(R.color.white));
				break;
			default:
				//修改颜色
				setColor(this,getResources().getColor(R.color.shadow));
				break;
			}
		}
	}
	/** 
	 * @param activity
	 * @param statusColor 改变  状态栏
	 */
	@TargetApi(19)
	public void setColor(Activity activity, int statusColor) {
		// Adds a bar view of status-bar height to the decor view and makes the content's first
		// child fit system windows, so its top padding keeps content below the bar. The content's
		// first child must already exist, so call this after setContentView.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			View statusBarView = createStatusView(activity, statusColor);
			// 创建状态栏的管理实例装入 decor view
			ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
			decorView.addView(statusBarView);
			// 设置根布局的参数
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		} 
	}

	/**
	 * 生成一个和状态栏大小相同的彩色矩形条
	 * @param activity
	 * @param color 状态栏颜色值
	 * @return 状态栏矩形条
	 */
	@TargetApi(19)
	private View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int statusBarHeight = getStatusHeight();

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		// The height comes from MyApplication.statusBarHeight; if that is 0, the bar takes no
		// space.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	// 设置透明状态栏
	public static void setTranslucent(Activity activity) {
		// Makes the same root-view adjustments as setColor but adds no colored bar view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置根布局的参数
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/** 获取状态栏高度 */
	public int getStatusHeight() {
		// Returns a value read from MyApplication's static fields rather than measured here.
		return  MyApplication.statusBarHeight;
	}

	/** 获取屏幕宽度 */
	public int getScreenWidth() {
		return MyApplication.screenWidth;
	}

	/** 获取屏幕高度 */
	public int getScreenHeight() {
		return MyApplication.screenHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the application's stack, undoing the pushActivity call in
		// onCreate.
		app.finishActivity(this);//移除当前活动到活动栈
	}

	@Override
	public void onResume() {
		super.onResume();
		// isActive becomes true on resume and goes false in onStop only when isAppOnForeground
		// reports that the app is no longer in the foreground.
		if (!isActive) {
			isActive = true;
		}
	}

	public void initPullListView(PullListView lv) {
		lv.getLayoutParams();
		// Turns off the dividers drawn next to header and footer views, such as the
		// pull-to-refresh header.
		lv.setHeaderDividersEnabled(false);
		lv.setFooterDividersEnabled(false);
	}

	/** 上拉下拉刷新完成，type为1时是下拉刷新 */
	public void plvFinish(PullListView lv, int type) {
		// A type of 1 ends a pull-down refresh; any other value, such as 0 or 2, ends a load-more.
		if (type == 1) {
			lv.onRefreshFinish();
		} else {
			lv.onLoadFinish();
		}
	}

	/**
	 * 接口错误信息 从返回的json中获取错误信息
	 * 
	 * @param jo
	 */
	public void toastServerMsg(JSONObject jo) {
		// optString does not throw when rmsg is absent, so a response without that field still
		// produces a toast.
		ToastUtil.showMessage(jo.optString(RMSG));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Moving between this app's own activities keeps isActive true; it clears only when
		// another app's process is in the foreground.
		if (!isAppOnForeground())
			isActive = false;
	}
	/**
	 * 显示等待框
	 */
	public void showWaitingDialog() {
		// Creates a new Dialog on each call. The layout must contain id_tv_loadingmsg, or
		// findViewById returns null and setText throws. The back key can cancel the dialog, but a
		// touch outside it cannot.
		progressDialog = new Dialog(this,R.style.progress_dialog);

		progressDialog.setContentView(R.layout.dialog_location);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView view=(TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		view.setText("请稍后");
		progressDialog.show();
	}
	
	/**
	 * 取消等待框
	 */
	public void dismissWaitingDialog() {
		// The null check covers the case where showWaitingDialog has never run.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/** 返回键 */
	protected void goBack() {
		this.finish();
	}

	/** 屏蔽输入法 */
	protected void showNoJianPan() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** 实现类复写 */
	protected abstract void onCreate(Bundle savedInstanceState, int flag);

	/** 获得Activity对象 */
	protected AppCompatActivity getActivity() {
		return this;
	}

	/**
	 * Unchecked cast: the type the caller assigns to decides T, so a wrong type fails with
	 * ClassCastException at the caller's assignment, not here.
	 */
	protected <T extends View> T getID(int id) {
		return (T) findViewById(id);
	}
	/** 设置标题 */
	public void setTitltName(String msg){
		((TextView)getID(R.id.title_Name)).setText(msg);
	}
	/** 移除标题线条 */
	public void hideLine(){
		// The title helpers need title_Name, view_line, titlt_back, title_right_text and
		// title_complte in the current layout; if an id is missing, getID returns null and the
		// helper throws.
		getID(R.id.view_line).setVisibility(View.GONE);
	}
	/** 显示左上角后退 */
	public void showBack() {
		ImageView imageView = getID(R.id.titlt_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with isRefresh set to false to an activity that started this
				// one for a result.
				Intent i = new Intent();
				i.putExtra("isRefresh", false);
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
	/**
	 * 显示左上角后退并带WebView的返回逻辑
	 *
	 * @param webView 关联的WebView对象
	 */
	public void showWebViewBack(final WebView webView) {
		ImageView imageView = getID(R.id.titlt_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the WebView's history first and finishes the activity only
				// when no history remains.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					BaseActivity.this.finish();
				}
			}
		});
	}
	public interface ImageStyler {
		void applyStyle(ImageView imageView);
	}

	/**
	 * 显示左上角后退，并交给回调处理该图片
	 */
	public void showLeftImageBack(ImageStyler styler) {
		ImageView imageView = getID(R.id.titlt_back);
		imageView.setVisibility(View.VISIBLE);
		// Only shows and styles the image and sets no click listener; if the image should respond
		// to taps, the styler must add a listener.
		if (styler != null) styler.applyStyle(imageView);
	}
	/**
	 * 设置右边文字，并可以跳转到指定的界面
	 * 
	 * @param text
	 * @param color
	 *            文字颜色
	 * @param targetActivity
	 *            要跳转的界面，为空时关闭本界面
	 * @param bundle
	 *            传递的消息
	 */
	public void setRightText(String text, String color, final Class<?> targetActivity, final Bundle bundle) {
		TextView textView = getID(R.id.title_right_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		// The color goes through Color.parseColor, for example "#FF0000"; an unparseable string
		// throws IllegalArgumentException. A null color keeps the current text color.
		if (color != null) {
			textView.setTextColor(Color.parseColor(color));
		}
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (targetActivity == null) { // class为空时直接关闭本Activity
					finish();
				} else {
					Intent i = new Intent(getActivity(), targetActivity);
					// The bundle is copied into the intent's extras only when one is given.
					if (bundle != null) {
						i.putExtras(bundle);
					}
					startActivity(i);
				}

			}
		});
	}
	/**
	 * 显示右边文字
	 *
	 * @param text 文字
	 * @param listener 点击监听
	 */
	public void setRightText(String text, final RightClickListener listener) {
		TextView textView = getID(R.id.title_right_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(text);
		// With a null listener, setOnClickListener is not called, so any listener set earlier on
		// this view stays in place.
		if (listener != null) {
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRightClick();
				}
			});
		}
	}
	/**
	 * 显示右边图片
	 * 
	 * @param targetActivity
	 */
	public void showRightIma(final Class<?> targetActivity) {
		ImageView imageView = getID(R.id.title_complte);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new instance of targetActivity without any extras.
				startActivity(new Intent(getActivity(), targetActivity));
			}
		});
	}
	/**
	 * 设置右边图片
	 *
	 * @param rightIconBitmap
	 *            图片
	 * @param styler
	 *            对该图片的额外处理
	 */
	public void setRightImage(Bitmap rightIconBitmap,ImageStyler styler) {
		ImageView imageView = getID(R.id.title_complte);
		imageView.setVisibility(View.VISIBLE);
		// The styler runs after the bitmap is set, so it can change or replace the image.
		imageView.setImageBitmap(rightIconBitmap);
		if (styler != null) {
			styler.applyStyle(imageView);
		}
	}

	/**
	 * 显示右边图标
	 * 
	 * @param camerNewsBitmap
	 */
	public void setRightBitmap(Bitmap camerNewsBitmap) {
		ImageView imageView = getID(R.id.title_complte);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageBitmap(camerNewsBitmap);
	}

	/**
	 * 右边文字点击监听
	 */
	public interface RightClickListener {
		void onRightClick();
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, and that case counts as not in the foreground.
		if (appProcesses == null) {
			return false;
		}
		// Matches only the process whose name equals the package name and whose importance is
		// IMPORTANCE_FOREGROUND; for example, a process that is visible but not foreground returns
		// false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	public interface PopupChoiceListener {
		void onCameraClick();
		void onAlbumClick();
		void onVideoClick();
	}
	/**
	 * 公用的弹出消息窗口
	 *
	 * @param cameraUrlText
	 *            关联地址字段
	 * @param aggterText
	 * @param videoUrlText
	 *            关联地址字段
	 *
	 */
	public void openWindow(String cameraUrlText, String aggterText,String videoUrlText, Activity activity, final PopupChoiceListener listener) {


		// The dialog is built with this activity, while the layout is inflated from the activity
		// argument.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_layout, null);

		Button popuwindow_cancle = (Button)view. findViewById(R.id. popuwindow_cancle); // 取消按钮


		Button camearButton = (Button)view. findViewById(R.id. camear_button);
		Button amblueButton = (Button)view. findViewById(R.id. amblue_button);
		Button videoButton = (Button)view. findViewById(R.id. video_button);
		// All three buttons start hidden, and each reappears only when its label is non-empty. For
		// example, ("Camera", null, "") shows only the camera button.
		camearButton.setVisibility(View.GONE);
		amblueButton.setVisibility(View.GONE);
		videoButton.setVisibility(View.GONE);
		//1  链接
			if(!TextUtils.isEmpty(videoUrlText)){
				videoButton.setVisibility(View.VISIBLE);
				videoButton.setText(videoUrlText);
			}
			//2 相册
			if(!TextUtils.isEmpty(aggterText)){
				amblueButton.setVisibility(View.VISIBLE);
				amblueButton.setText(aggterText);
			}
			//3 拍照
			if(!TextUtils.isEmpty(cameraUrlText)){
				camearButton.setVisibility(View.VISIBLE);
				camearButton.setText(cameraUrlText);
			}
			//1  链接
		videoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 关联
				listener.onVideoClick();
			}
		});
		popuwindow_cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
//camera
		camearButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 关联
				listener.onCameraClick();
			}
		});
		//相册
		amblueButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// 关联
				listener.onAlbumClick();
			}
		});
		dialog.setView(view);
		Window window = dialog.getWindow();
		// 设置window属性
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setBackgroundDrawableResource(R.color.transparent);
		dialog.show();
		// set 要在show之后才起作用，如果要手动制定间距
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sets the dialog to the full screen width from DPTools so the bottom sheet spans the
		// whole screen.
		lp.width = DPTools.getScreenWith(this);
		window.setAttributes(lp);



	}

	public void animate3D(View view, float hs) {
		// The pivot is the right edge for a negative hs and the left edge otherwise, and the
		// rotation is hs × 40 degrees. For example, hs = -0.5 pivots on the right edge and rotates
		// by -20°.
		view.setPivotX(hs < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(hs * 40);
	}

	public void animateCuoWei(View view, float position) {
		int pageWidth = view.getWidth();
		// Example: at position 0.5 the alpha is 0.5, translationX is -0.5 × width, and the scale
		// is 0.75 + 0.25 × 0.5 = 0.875. Positions from -1 to 0 are shown at full size, and
		// positions below -1 or above 1 are fully transparent.
		if (position < -1) {
			view.setAlpha(0);
		} else if (position <= 0) {
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1f);
			view.setScaleY(1f);
		} else if (position <= 1) {
			view.setAlpha(1 - position);
			view.setTranslationX(pageWidth * -position);
			float scale = 0.75f + 0.25f * (1 - Math.abs(position));
			view.setScaleX(scale);
			view.setScaleY(scale);
		} else {
			view.setAlpha(0);
		}
	}

	public void animateThreeStar(View page, float position) {
	}
}
