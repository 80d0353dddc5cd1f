/*
 * Serves as the application object: it keeps app-wide static state (current user, login flag,
 * activity stack, screen sizes), and `onCreate` starts the share, push, network and database
 * libraries. After the push agent registers, `setupPush` saves the device token and then
 * `updatePushState` turns push on or off to match a stored preference. `requestLocation` builds a
 * new location client each time, and its `LocationChangeListener` writes the result into fields
 * and preferences. The listener then reports to the caller's `LocationCallback` and stops and
 * destroys that client after the single result.
 */
package com.ixmevia.songdoquch.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mob.MobSDK;
import com.ixmevia.songdoquch.bean.User;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SharedPreferencesUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;
import org.xutils.x;

public class MyApplication extends LitePalApplication {
    public static boolean isAuth;
    private static MyApplication instance;
    private static User currentUser;
    public static boolean loggedIn = false;
    /**
     * Created lazily by `pushActivity`. `finishActivity` and `finishAllActivities` use it without
     * a null check, so they expect at least one push first.
     */
    public static Stack<Activity> activityStack;
    public static int statusBarHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public PushAgent pushAgent;
    private static final String TAG = MyApplication.class.getName();
    private static boolean pendingFlag;

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack before finishing it, so the stack no longer holds it
     * even while it is still closing. A null argument does nothing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishAllActivities() {
        // Walks by index without removing, so every entry is finished once, and the whole stack is
        // emptied afterwards in a single `clear`.
        for (int i = 0; i < activityStack.size(); i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        MyApplication.currentUser = user;
    }

    public static void setLoggedIn(boolean loggedIn) {
        MyApplication.loggedIn = loggedIn;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Builds a path under the public DCIM folder's `camera` directory, creating the directory if
     * it is absent. The file name is the current time as a 14-digit `yyyyMMddHHmmss` stamp plus
     * `.jpg`, so two calls within the same second return the same path. Only the path is returned;
     * no file is created.
     */
    public static String getCameraImagePath() {
        File file;
        String path;
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/camera";
        file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String name = sdf.format(date);
        path = path + "/" + name;
        path = path + ".jpg";
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that `getInstance()` already works in the push and location callbacks
        // set up below.
        instance = this;
        SharedPreferencesUtil.initialize(this);
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        //分享
        ShareSDK.initSDK(this);
        //推送
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setDebugMode(true);
        LogUtil.setIsPrint(true);
        // The screen and status bar sizes are measured once at startup and kept in statics for the
        // rest of the process.
        statusBarHeight = DPTools.getStatusBarHeight(this);
        screenWidth = DPTools.getScreenWith(this);
        screenHeight = DPTools.getScreenHeight(this);
        // Must run after `pushAgent` is assigned, because `setupPush` uses that field directly.
        setupPush();

        //集成网络请求工具
        x.Ext.init(this);
        //集成分享登录
        UMShareAPI.get(this);
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://www.sharesdk.cn");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in `attachBaseContext`, which runs before `onCreate`, so the extra dex files
        // are loaded before any library code runs.
        MultiDex.install(this);
    }

    private void setupPush() {
        // Custom push messages are only logged. The posted runnable is empty, so nothing else
        // happens on the main thread.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                //获取消息内容
                LogUtil.i("推送--", msg.custom);
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        /**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    // `msg.custom` must be a JSON object. If parsing fails, the exception is
                    // printed, the extras and code checks are skipped, and only the final log line
                    // below still runs.
                    JSONObject jsonData = new JSONObject(msg.custom);
                    LogUtil.i("推送--", msg.custom);
                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        //获取key
                        String key = entry.getKey();
                        //获取value
                        String value = entry.getValue();
                        LogUtil.i("推送--", key);
                        LogUtil.i("推送--", value);
                    }
                    // A `code` of "200" only logs the `data` object. Any other code, including a
                    // missing one, shows the `rmsg` text as a toast.
                    if (jsonData.optString("code").equals("200")) {
                        JSONObject jsonObject = jsonData.optJSONObject("data");
                        LogUtil.i("推送--", String.valueOf(jsonObject));
                    } else {
                        ToastUtil.showMessage(jsonData.optString("rmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.i("notificationClickHandler--", msg.custom + "--");

            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        //注册
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtil.i("注册友盟--", deviceToken + "--");
                // The token is committed to preferences before `updatePushState` runs, so it is
                // already stored when the push state is applied.
                SpUtil.getSputil(getInstance()).saveDeviceToken(deviceToken).commit();
                updatePushState();
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.i("注册友盟--", s + "--");
                LogUtil.i("注册友盟--", s1 + "--");
            }
        });
    }

    /**
     * Reads the stored push preference and calls `disable` when it is false and `enable` when it
     * is true. On success the same value is written back and committed. On failure nothing is
     * saved, so the stored preference stays as it was.
     */
    private void updatePushState() {
        final SpUtil spUtil = SpUtil.getSputil();
        if (!spUtil.getIsPushMsg()) {
            getInstance().pushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    spUtil.saveIsPushMsg(false);
                    spUtil.comit();

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        } else {
            getInstance().pushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    spUtil.saveIsPushMsg(true);
                    spUtil.comit();

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        }

    }

    /**
     * 定位监听动作
     */
    public interface LocationCallback {
        /**
         * `isSuccess` is false when the location is null or has a nonzero error code. In the null
         * case `location` itself is null.
         */
        void onLocationResult(AMapLocation location, boolean isSuccess);

        void startLocation();
    }

    /**
     * Each call replaces the stored callback and creates a fresh client. `configureLocation` must
     * run after `locationClient` is assigned, because the listener it builds captures the client
     * at construction time. The callback's `startLocation` is invoked only after the client has
     * been started.
     */
    public void requestLocation(boolean onceLocation, LocationCallback locationCallback) {

        this.locationCallback = locationCallback;
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        configureLocation(onceLocation);
        // 启动定位
        locationClient.startLocation();
        if (this.locationCallback != null) {
            this.locationCallback.startLocation();
        }
    }

    public LocationChangeListener locationListener;
    private LocationCallback locationCallback;

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    private String cityCode;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * 配置定位
     */
    private void configureLocation(boolean onLacationOnce) {
        boolean once = onLacationOnce;
        // The listener is built here, after `locationClient` is set, so its `client` field refers
        // to the client that this request starts.
        locationListener = new LocationChangeListener(once);
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否强制刷新WIFI，默认为强制刷新
        locationOption.setWifiActiveScan(false);
        locationOption.setMockEnable(false);
        locationOption.setMockEnable(false);
        // HTTP timeout in milliseconds, so 20 seconds.
        locationOption.setHttpTimeOut(20000);
        locationClient.setLocationOption(locationOption);
    }

    // 定位结果回调类
    private class LocationChangeListener implements AMapLocationListener {
        private boolean once = true;
        /**
         * Captured when the listener is created, not read later. If a later `requestLocation`
         * replaces `locationClient`, this listener still stops and destroys the client it was made
         * with.
         */
        private final AMapLocationClient client = locationClient;

        public LocationChangeListener(boolean once) {
            this.once = once;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // There are three outcomes: a null location and a nonzero error code both report
            // failure, and error code 0 stores the result and reports success.
            if (null == location) {
                if (null != MyApplication.this.locationCallback)
                    MyApplication.this.locationCallback.onLocationResult(location,
                            false);
            } else if (location.getErrorCode() == 0) {
                double latitude = location.getLatitude();//获取纬度
                double longitude = location.getLongitude();//获取经度
                float accuracy = location.getAccuracy();//获取精度信息
                String address = location.getAddress();//详细地址的字符串
                String country = location.getCountry();//国家名称
                String province = location.getProvince();//省市信息
                String city = location.getCity();//城市信息
                String district = location.getDistrict();//城区信息
                String street = location.getStreet();//街道信息
                String streetNum = location.getStreetNum();//街道门牌号信息
                String cityCode = location.getCityCode();//城市编码

                setLatitude(latitude);
                setLongitude(longitude);
                setCityCode(city);//临时把city当做cityCode用

                StringBuffer sb = new StringBuffer();
                sb.append(address);
                sb.append("\n");
                sb.append(city);
                sb.append("\n");
                sb.append(district);
                sb.append("\n" + "cityCode==" + cityCode);
                Log.i("高德地图定位--", sb.toString());
                SpUtil localSpUtil = new SpUtil(MyApplication.getInstance());
                // Full details are saved only when a city is already stored and equals the new
                // one. For example, stored "A" with located "A" saves everything and marks it as
                // the current city. An empty stored city, or stored "A" with located "B", only
                // sets the current-city flag to false and leaves the stored city unchanged.
                if (!TextUtils.isEmpty(localSpUtil.getCity()) && city.equals(localSpUtil.getCity())) {
                    localSpUtil.saveCity(city);
                    localSpUtil.saveCityCode(cityCode);
                    localSpUtil.saveCountry(country);
                    localSpUtil.saveProvince(province);
                    localSpUtil.saveLatitude(latitude + "");
                    localSpUtil.saveLongitude(longitude + "");
                    localSpUtil.saveStreet(street);
                    localSpUtil.saveIsCurrCity(true);
                    localSpUtil.saveIsFirstLocation(false);
                    localSpUtil.comit();

                } else {
                    localSpUtil.saveIsCurrCity(false);
                    localSpUtil.comit();
                }

                // String concatenation turns any null part into the text "null" rather than
                // skipping it.
                setAddress("" + district + street + streetNum);
                if (null != MyApplication.this.locationCallback)
                    MyApplication.this.locationCallback.onLocationResult(location, true);
            } else {
                ToastUtil.showMessage("定位失败");
                //定位失败
                LogUtil.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
                if (null != MyApplication.this.locationCallback)
                    MyApplication.this.locationCallback.onLocationResult(location,
                            false);//失败回调
            }
            // Runs after every branch, so each client delivers one result and is then destroyed. A
            // new `requestLocation` is needed for the next fix.
            client.stopLocation();
            client.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM to collect garbage after the framework's own low-memory handling.
        System.gc();
    }


    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
