/*
 * Shows a four-page image guide on a first launch, turning pages every three seconds and opening
 * MainActivity either when the last image is tapped or when the last page has stayed selected for
 * about three seconds. On a later launch it skips the guide, clears the first-login flag, replays
 * any saved phone or third-party login in the background and opens MainActivity at once. onCreate
 * builds one view per guide image, and every onResume calls start, which picks one of these two
 * routes. Background threads never touch views directly: they post message codes to handler on the
 * main thread (0 turns the page, 1 leaves from the last page, 2 and 3 retry phone or third-party
 * login). lastPageSelected, startTime and retryCount are the state that these threads and the
 * handler share.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BasePagerAdapter;
import com.ixmevia.songdoquch.base.MainActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.User;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面引导页面
 */
public class GuideActivity extends BaseActivity {
    private ViewPager pager; //引导页面
    private GuideAdapter adapter;
    /**
     * Holds one inflated view per entry of guideImageIds, in the same order, and is also the
     * adapter's item list, so index size() - 1 always means the final guide page.
     */
    private ArrayList<View> guideViews; //引导View集合
    /**
     * Set each time the final page becomes selected. Handler case 1 subtracts it from endTime to
     * measure how long that page has been showing.
     */
    private Date startTime;
    private Date endTime;

    //引导页面值图片数组
    private int[] guideImageIds = new int[]{
            R.mipmap.guide_two,
            R.mipmap.guide_three,
            R.mipmap.guide_four,
            R.mipmap.guide_five
    };

    /**
     * Written by the page listener and read by scrollThread and handler case 1. While it is true,
     * automatic paging stops and leaving through the timer is allowed.
     */
    private boolean lastPageSelected = false;
    /**
     * start clears the stored first-login flag as soon as the guide begins, so without this field
     * a second onResume in the same instance would take the login route instead of restarting the
     * auto-scroll.
     */
    private boolean guideShown = false; //本次已进入引导流程
    /**
     * Created in start and interrupted and dropped in onPause, so each resume begins with a fresh
     * paging thread.
     */
    private Thread scrollThread; //自动翻页线程

    /**
     * Called by AndPermission when request code 100 is granted. It asks the application to start
     * requesting the location.
     */
    @PermissionYes(100)
    private void getLocationYes() {
        MyApplication.getInstance().requestLocation(false, null);
    }

    /**
     * Called by AndPermission when request code 100 is denied. It only shows a failure toast.
     */
    @PermissionNo(100)
    private void getLocationNo() {
        ToastUtil.showMessage("获取权限失败");
    }

    /**
     * This variant receives the granted list, but it ignores that list and checks all four
     * permissions again. Location is requested only if every one of them is held.
     */
    @PermissionYes(100)
    private void getPermissionYes(List<String> grantedPermissions) {
        // 申请的权限全部允许
        if (AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE")) {
            MyApplication.getInstance().requestLocation(false, null);
        } else { // 拒绝加权限
            ToastUtil.showMessage("获取权限失败");
        }
    }

    /**
     * Applies the same four-permission check as getPermissionYes, so location is still requested
     * if every permission is held when the denial arrives.
     */
    @PermissionNo(100)
    private void getPermissionNo(List<String> deniedPermissions) {
        if (AndPermission.hasPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE")) {
            MyApplication.getInstance().requestLocation(false, null);
        } else {
            ToastUtil.showMessage("获取权限失败");
        }
    }

    /**
     * Serves the views prebuilt in onCreate instead of inflating them for each position.
     * guideViews must already be filled when this constructor passes it to setItems, and onCreate
     * fills it before it creates the adapter.
     */
    private class GuideAdapter extends BasePagerAdapter {

        public GuideAdapter(Activity activity) {
            super(activity);
            setItems(guideViews);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the stored view for this position. Only the last one gets a click handler,
            // which is set again each time that page is instantiated.
            View view = guideViews.get(position);
            if (position == guideViews.size() - 1) {
                ((ImageView) view.findViewById(R.id.imgView)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the final image clears the first-login flag, opens MainActivity
                        // and finishes the guide so that Back does not return to it.
                        SpUtil sp = SpUtil.getSputil(GuideActivity.this);
                        sp.saveFirstLogin(false);
                        sp.comit();
                        Intent intent = new Intent(GuideActivity.this,
                                MainActivity.class);
                        GuideActivity.this.startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            }
            // The pager needs the view attached to its container, and the returned view serves as
            // the key for that page.
            container.addView(view);
            return view;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState, int pageId) {
        // The translucent status and navigation bar flags exist only from API 19 on, so older
        // devices keep the normal bars.
        if (Build.VERSION.SDK_INT >= 19) {
            //设置沉浸状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.circle_layout);
        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        guideViews = new ArrayList<View>();
        View view = null;
        // With the four image ids this loop builds views 0 to 3, so index 3 is the page that the
        // listener and handler treat as the last.
        for (int i = 0, len = guideImageIds.length; i < len; i++) {
            view = LayoutInflater.from(this).inflate(R.layout.image_item, null);
            ((ImageView) view.findViewById(R.id.imgView)).setImageResource(guideImageIds[i]);
            guideViews.add(view);
        }

        adapter = new GuideAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Each arrival on the final page resets startTime and starts a new three-second
                // timer that posts message 1. Any older timer still runs, and handler case 1 sorts
                // out which one counts.
                if (arg0 == guideViews.size() - 1) {
                    lastPageSelected = true;
                    startTime = new Date(System.currentTimeMillis());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                handler.sendEmptyMessage(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // Leaving the final page lets scrollThread resume paging and makes any pending
                    // message 1 be ignored.
                    lastPageSelected = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one right after onCreate, so the route is
        // chosen here and not in onCreate.
        start();
        super.onResume();
    }

    @Override
    public void onPause() {
        // The interrupt makes the thread's sleep throw, and its run method then returns.
        if (scrollThread != null) {
            scrollThread.interrupt();
            scrollThread = null;
        }
        super.onPause();
    }

    /**
     * 开始程序
     */
    private void start() {
        // Takes the guide route if this instance already showed the guide or if the stored
        // first-login flag is true.
        if (guideShown || SpUtil.getSputil(this).getFirstLogin()) {
            guideShown = true;
            scrollThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The catch block returns instead of looping, because a sleep that throws
                    // InterruptedException clears the interrupted flag that this loop checks.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            Thread.sleep(3000);
                            // Skips the message while the final page is selected, so automatic
                            // paging stops there and only the last-page timer or a tap can leave.
                            if (!lastPageSelected) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            });
            scrollThread.start();
            // Clears the first-login flag as soon as the guide starts, so the next new instance
            // takes the login route. guideShown keeps this instance on the guide route.
            SpUtil spUtil = SpUtil.getSputil(this);
            spUtil.saveFirstLogin(false);
            spUtil.comit();
        } else {
            //更改登录状态
            SpUtil spUtil = SpUtil.getSputil(this);
            // MainActivity is started right after the login request is sent, without waiting for
            // its result. The callbacks and handler retries still run after this activity is
            // finishing.
            spUtil.saveFirstLogin(false);
            spUtil.comit();
            //使用保存的信息进行登录
            if (spUtil.getIsLogin()) {
                if (spUtil.getIsThirdLogin()) {
                    //如果是第三方登录状态，那么重新使用第三方的信息进行登录
                    loginByThirdParty(spUtil.getThirdType(), spUtil.getThirdAuthId());
                } else { //否则使用本地的帐号和密码进行登录
                    loginByPhone(spUtil.getUserPhone(), spUtil.getPass());
                }
            }
            //启动主界面
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
        }

    }

    /**
     * Shared by both login retry cases and reset to 0 once the limit is reached, so a later
     * failure chain starts counting again.
     */
    private int retryCount = 0;

    /**
     * Built during construction on the main thread with no Looper given, so every message from the
     * background threads is handled on the main thread. Returning false also lets the Handler's
     * own handleMessage run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SpUtil spUtil = SpUtil.getSputil();
            switch (msg.what) {
                case 0:
                    // Case 0 moves one page forward unless the pager is already on the final page.
                    if (pager.getCurrentItem() == guideViews.size() - 1) {
                        break;
                    }
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case 1:
                    // Case 1 acts only if the final page is still showing and has not been left
                    // since the timer began.
                    if (pager.getCurrentItem() == guideViews.size() - 1 && lastPageSelected) {
                        endTime = new Date(System.currentTimeMillis());
                        long time = endTime.getTime() - startTime.getTime();
                        LogUtil.i("时间差--", time + "--");
                        // A stale timer fails this test. For example, the user reaches the last
                        // page at 0 s, leaves at 1 s and returns at 2 s, which resets startTime to
                        // 2 s. The first timer fires at 3 s with 1000 ms elapsed and is ignored,
                        // and the second fires at 5 s with 3000 ms elapsed and opens MainActivity.
                        if (time >= 2500) {
                            spUtil.saveFirstLogin(false);
                            spUtil.comit();
                            //启动主界面
                            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 2:
                    // A failure posts message 2 with retryCount at 0 through 4, which gives five
                    // retries after the first attempt. The next failure finds 5, shows the toast
                    // and resets the count.
                    if (retryCount <= 4) {
                        loginByPhone(spUtil.getUserPhone(), spUtil.getPass());
                        ++retryCount;
                    } else {
                        ToastUtil.showMessage("登录失败");
                        retryCount = 0;
                    }
                    break;
                case 3:
                    // Same limit as case 2, but it replays the saved third-party type and auth id
                    // instead of the phone and password.
                    if (retryCount <= 4) {
                        loginByThirdParty(spUtil.getThirdType(), spUtil.getThirdAuthId());
                        ++retryCount;
                    } else {
                        ToastUtil.showMessage("登录失败");
                        retryCount = 0;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 通过电话号码登录
     */
    private void loginByPhone(String phone, final String pass) {
        // Posts the phone, the password and the stored device token as a form to loginUrl.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", phone);
        builder.add("loginPwd", pass);
        builder.add("deviceToken", SpUtil.getSputil(GuideActivity.this).getDeviceToken());
        LogUtil.i("登录参数--", phone);
        HttpClient.getInstance(MyApplication.getInstance()).postForm(ApiUrls.loginUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWorkAvailable) {
                // If the network is available, the request is retried through handler message 2
                // after three seconds off the main thread, and the saved login flag is cleared
                // first. With no network the flag is cleared and a toast is shown, but there is no
                // retry.
                if (isNetWorkAvailable) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                spUtil.saveIsLogin(false);
                                spUtil.comit();
                                handler.sendEmptyMessage(2);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    ToastUtil.showMessage("登录失败");
                    SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                    spUtil.saveIsLogin(false);
                    spUtil.comit();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                LogUtil.i("登录--", jsonData);
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String code = object.optString(BaseActivity.CODE);
                    // On the success code, the data object is parsed into a User, set as the
                    // application's current user and written to preferences.
                    if (code.equals(SUCCESS_CODE)) {
                        JSONObject dataObj = object.optJSONObject("data");
                        User user = JsonUtils.jsonParse2Enity(dataObj.toString(), User.class);
                        //保存用户信息
                        MyApplication.getInstance().setCurrentUser(user);
                        //更改登陆状态
                        SpUtil sp = SpUtil.getSputil(getActivity());
                        sp.saveIsLogin(true);
                        sp.saveUserName(user.getNickName());
                        sp.saveUserPhone(user.getPhoneNo());
                        // The password comes from the method argument, which is why pass is final.
                        // Keeping it lets retries and later launches replay this login.
                        sp.savePass(pass);
                        sp.saveUserId(user.getUserId());
                        sp.saveIsThirdLogin(false);
                        sp.saveUserPoint(user.getPoint());
                        // The stored avatar address is resourceUrl with the server's relative head
                        // image path appended.
                        sp.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                        sp.comit();
                        ToastUtil.showMessage("登录成功");
                        //增加积分
                        OtherUtils.addJiFen(getActivity(), "6");
                    } else {
                        // Any other response code uses the same three-second delayed retry as a
                        // network failure.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                    spUtil.saveIsLogin(false);
                                    spUtil.comit();
                                    handler.sendEmptyMessage(2);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also uses the delayed retry through message
                    // 2.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                spUtil.saveIsLogin(false);
                                spUtil.comit();
                                handler.sendEmptyMessage(2);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

    }


    /**
     * 第三方登陆
     */
    private void loginByThirdParty(String type, String authid) {
        // Posts the stored third-party type, auth id and device token as a form to
        // thirdPartyLoginUrl.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", type);
        builder.add("authid", authid);
        builder.add("deviceToken", SpUtil.getSputil(GuideActivity.this).getDeviceToken());
        LogUtil.i("第三方登录参数--", type + "--" + authid);
        HttpClient.getInstance(MyApplication.getInstance()).postForm(ApiUrls.thirdPartyLoginUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWorkAvailable) {
                // Same failure handling as loginByPhone, except that it posts message 3 so the
                // retry replays the third-party login.
                if (isNetWorkAvailable) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                spUtil.saveIsLogin(false);
                                spUtil.comit();
                                handler.sendEmptyMessage(3);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    ToastUtil.showMessage("登录失败");
                    SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                    spUtil.saveIsLogin(false);
                    spUtil.comit();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                LogUtil.i("三方登录--", jsonData);
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String code = object.optString(BaseActivity.CODE);
                    if (code.equals(SUCCESS_CODE)) {
                        JSONObject dataObj = object.optJSONObject("data");
                        User user = JsonUtils.jsonParse2Enity(dataObj.toString(), User.class);
                        //保存用户信息
                        MyApplication.getInstance().setCurrentUser(user);
                        //保存用户信息
                        SpUtil sp = SpUtil.getSputil(getActivity());
                        sp.saveIsLogin(true);
                        sp.saveUserName(user.getNickName());
                        sp.saveUserPhone(user.getPhoneNo());
                        sp.saveUserId(user.getUserId());
                        // Saves the third-party flag as true and stores no password, so start on a
                        // later launch replays this login route.
                        sp.saveIsThirdLogin(true);
                        sp.saveUserPoint(user.getPoint());
                        sp.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                        sp.comit();
                        ToastUtil.showMessage("登录成功");
                        //增加积分
                        OtherUtils.addJiFen(getActivity(), "6");
                    } else if (code.equals("101")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                    spUtil.saveIsLogin(false);
                                    spUtil.comit();
                                    handler.sendEmptyMessage(3);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                    spUtil.saveIsLogin(false);
                                    spUtil.comit();
                                    handler.sendEmptyMessage(3);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also uses the delayed retry through message
                    // 3.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                SpUtil spUtil = SpUtil.getSputil(GuideActivity.this);
                                spUtil.saveIsLogin(false);
                                spUtil.comit();
                                handler.sendEmptyMessage(3);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

    }
}
