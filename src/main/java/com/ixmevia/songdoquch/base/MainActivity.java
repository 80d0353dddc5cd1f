/*
 * Hosts the app's five bottom tabs, each backed by one fragment in the same container. initView
 * adds all five fragments at once and leaves only the home one visible. After that, tab clicks go
 * through onClick, which moves the selection highlight, recolors the labels with updateTabColors,
 * then calls switchFragment to hide and show fragments and ask them to refresh. The fifth tab
 * needs the login flag from SpUtil and opens LoginActivity instead when it is unset. A second back
 * press within two seconds closes every activity and ends the process.
 */
package com.ixmevia.songdoquch.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.fragment.CrossDomainFragment;
import com.ixmevia.songdoquch.fragment.FbFragment;
import com.ixmevia.songdoquch.fragment.HomeFragment;
import com.ixmevia.songdoquch.fragment.MyFragment;
import com.ixmevia.songdoquch.fragment.ShNewFragment;
import com.ixmevia.songdoquch.utils.ScreenSwitchUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout lineLayout;
	private FrameLayout contentLayout;
	private LinearLayout footLayout1, footLayout2, footLayout3, footLayout4;
	private LinearLayout footLayout5;
	private TextView footMainText, footNearText, footVideoText, footMoreText, footShText;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set to the most recently created instance in onCreate, so other code can reach this activity
	 * statically.
	 */
	public static MainActivity instance;
	private ScreenSwitchUtils screenSwitchUtils;//手机屏幕设置工具类
	private HomeFragment homeFragment;//首页
	private FbFragment fbFragment;
	private CrossDomainFragment crossDomainFragment;
	private MyFragment myFragment;
	private ShNewFragment shNewFragment;
	private View currentTab;
	private RelativeLayout backgroundLayout;
    private String city = "";
    /**
     * Height of lineLayout in pixels; it stays 0 until its first layout pass completes.
     */
    private int navHeight = 0;

    @Override
    public void onResume() {
        Log.i("onResume--", "--");
        super.onResume();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState, int repeatCode) {
		// fragmentManager is fetched before initView, which uses it to add the fragments.
		fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_main);
		instance = this;
		initView();
	}

	private void initView() {
		overridePendingTransition(R.anim.fragment_in, R.anim.fragment_out);
		screenSwitchUtils = ScreenSwitchUtils.init(this);
		contentLayout = (FrameLayout) getID(R.id.fm_contentt);
		lineLayout = (RelativeLayout) getID(R.id.ll_line);
		footLayout1 = (LinearLayout) getID(R.id.foot_1);
		footLayout2 = (LinearLayout) getID(R.id.foot_2);
		footLayout3 = (LinearLayout) getID(R.id.foot_3);
		footLayout4 = (LinearLayout) getID(R.id.foot_4);
		footLayout5 = (LinearLayout) getID(R.id.foot_5);
        backgroundLayout = (RelativeLayout) getID(R.id.rl_bac_all);
		footMainText = (TextView) findViewById(R.id.tv_foot_main);
		footNearText = (TextView) findViewById(R.id.tv_foot_near);
		footVideoText = (TextView) findViewById(R.id.tv_foot_video);
		footMoreText = (TextView) findViewById(R.id.tv_foot_more);
		footShText = (TextView) getID(R.id.tv_foot_sh);

		footLayout1.setOnClickListener(this);
		footLayout2.setOnClickListener(this);
		footLayout3.setOnClickListener(this);
		footLayout4.setOnClickListener(this);
		footLayout5.setOnClickListener(this);
		// getHeight returns 0 until the view is laid out, so the height is read in the first
		// global layout callback. The listener then removes itself so later layouts do not reread
		// it.
		lineLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				navHeight = lineLayout.getHeight();
				lineLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

		//创建对应的fragment
		myFragment = new MyFragment();
		homeFragment = new HomeFragment();
		fbFragment = new FbFragment();
        crossDomainFragment = new CrossDomainFragment();
        shNewFragment = new ShNewFragment();
		// All five fragments are added, and all but home hidden, in one transaction. Switching
		// tabs later only toggles visibility, so each fragment keeps its state instead of being
		// recreated.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fm_contentt, myFragment);
		fragmentTransaction.add(R.id.fm_contentt, homeFragment);
		fragmentTransaction.add(R.id.fm_contentt, fbFragment);
		fragmentTransaction.add(R.id.fm_contentt, crossDomainFragment);
		fragmentTransaction.add(R.id.fm_contentt, shNewFragment);

		fragmentTransaction.hide(fbFragment);
		fragmentTransaction.hide(crossDomainFragment);
		fragmentTransaction.hide(myFragment);
		fragmentTransaction.hide(shNewFragment);
		fragmentTransaction.show(homeFragment);
		fragmentTransaction.commit();

		// currentTab must be set here, because onClick calls setSelected(false) on it before
		// anything else.
		footLayout1.setSelected(true);
		currentTab = footLayout1;
	}

	/**
	 * lastIndex follows tab order: 1 homeFragment, 2 crossDomainFragment, 3 fbFragment, 4
	 * myFragment, 5 shNewFragment. Each case shows its fragment and gives it its own call. It also
	 * runs a reload on whichever of fbFragment and crossDomainFragment is hidden. For example,
	 * case 2 shows crossDomainFragment, calls checkFirstLoad on it and reloadData on fbFragment.
	 */
	private void switchFragment(int lastIndex) {
		fragmentTransaction = fragmentManager.beginTransaction();

		switch (lastIndex) {
            case 1:
                //首页
				fragmentTransaction.hide(fbFragment);
				fragmentTransaction.hide(crossDomainFragment);
				fragmentTransaction.hide(myFragment);
                fragmentTransaction.hide(shNewFragment);
                fragmentTransaction.show(homeFragment);
                homeFragment.checkLocationState();
                fbFragment.reloadData();
                crossDomainFragment.reloadData();
                break;
            case 2:
                fragmentTransaction.hide(myFragment);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(fbFragment);
                fragmentTransaction.hide(shNewFragment);
                fragmentTransaction.show(crossDomainFragment);
                crossDomainFragment.checkFirstLoad();
                fbFragment.reloadData();
                break;
            case 3:
				fragmentTransaction.hide(crossDomainFragment);
                fragmentTransaction.hide(myFragment);
				fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(shNewFragment);
				fragmentTransaction.show(fbFragment);
                fbFragment.reload();
				crossDomainFragment.reloadData();
				break;
            case 4:
                //我的
				fragmentTransaction.hide(fbFragment);
				fragmentTransaction.hide(crossDomainFragment);
				fragmentTransaction.show(myFragment);
                fragmentTransaction.hide(shNewFragment);
                fragmentTransaction.hide(homeFragment);
                myFragment.reload();
                fbFragment.reloadData();
                crossDomainFragment.reloadData();
                break;
            case 5:
            	//未登录时跳转登录页
				if (spUtil.getIsLogin()) {
					fragmentTransaction.hide(myFragment);
                    fragmentTransaction.hide(homeFragment);
					fragmentTransaction.hide(fbFragment);
                    fragmentTransaction.show(shNewFragment);
                    fragmentTransaction.hide(crossDomainFragment);
                    shNewFragment.hideClassify();
                    fbFragment.reloadData();
                    crossDomainFragment.reloadData();
				} else {
					// When the login flag is unset nothing is hidden or shown, so the transaction
					// committed below is empty and the current fragment stays as it was behind
					// LoginActivity.
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    /**
     * Both overloads skip super, so the fragment manager has no fragments to restore after
     * recreation. initView's fresh adds then do not stack on restored copies.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    	//不调用super，不保存状态
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	//不调用super，不保存状态
    }

	/**
	 * lastBackTime starts at 0, so the first back press is always far past the interval and only
	 * shows the toast.
	 */
	long lastBackTime  = 0;
	long exitIntervalMs = 2000;

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms stores 10,000. Another at 11,500 ms is 1,500 ms later,
		// within 2,000, and exits. One at 12,500 ms is 2,500 ms later and just shows the toast
		// again with a new timestamp.
		if (System.currentTimeMillis() - lastBackTime > exitIntervalMs) {
			ToastUtil.showMessage("再按一次返回退出程序");
			lastBackTime = System.currentTimeMillis();
		} else {
			// finishAllActivities runs first, then System.exit(0) ends the process.
			app.finishAllActivities();
			System.exit(0);
		}
	}

	@Override
	public void onClick(View view) {
		// Each case clears the old tab's selection before storing the clicked view, so only one
		// footer layout is selected at a time.
		switch (view.getId()) {
			case R.id.foot_1:
				currentTab.setSelected(false);
				currentTab = view;
				currentTab.setSelected(true);
                updateTabColors(1);
                switchFragment(1);
				break;

			case R.id.foot_2:
				currentTab.setSelected(false);
				currentTab = view;
				currentTab.setSelected(true);
                updateTabColors(2);
                switchFragment(2);
                break;
            // For the fifth tab, the highlight and label colors change only when logged in.
            // Otherwise switchFragment(5) opens the login screen and the previous tab stays
            // selected.
            case R.id.foot_5:
            	if(spUtil.getIsLogin()){
					currentTab.setSelected(false);
					currentTab = view;
					currentTab.setSelected(true);
                    updateTabColors(5);
                }
                switchFragment(5);
                break;

			case R.id.foot_3:
				currentTab.setSelected(false);
				currentTab = view;
				currentTab.setSelected(true);
                updateTabColors(3);
				switchFragment(3);
				break;

			case R.id.foot_4:
				currentTab.setSelected(false);
				currentTab = view;
				currentTab.setSelected(true);
                updateTabColors(4);
                switchFragment(4);
                break;
		}
    }

    /**
     * Gives the label at the chosen position the selected color and the other four labels the
     * default color; a position outside 1 to 5 changes nothing.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 1:
                footMainText.setTextColor(getResources().getColor(R.color.nav_select_text_color));
                footNearText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footVideoText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footMoreText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footShText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                break;
            case 2:
                footMainText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footNearText.setTextColor(getResources().getColor(R.color.nav_select_text_color));
                footVideoText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footMoreText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footShText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                break;
            case 3:
                footMainText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footNearText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footVideoText.setTextColor(getResources().getColor(R.color.nav_select_text_color));
                footMoreText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footShText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                break;
            case 4:
                footMainText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footNearText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footVideoText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footMoreText.setTextColor(getResources().getColor(R.color.nav_select_text_color));
                footShText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                break;
            case 5:
                footMainText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footNearText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footVideoText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footMoreText.setTextColor(getResources().getColor(R.color.nav_default_text_color));
                footShText.setTextColor(getResources().getColor(R.color.nav_select_text_color));
                break;
        }
    }


    /**
     * Calls the registered listener if one is set; with none set it does nothing.
     */
    public void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Only passes the result to the superclass, which forwards it to fragments that started
     * activities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

	/**
	 * Initialized when the activity object is constructed, before onCreate, so the login checks in
	 * onClick and switchFragment can use it.
	 */
	SpUtil spUtil = SpUtil.getSputil();
}
