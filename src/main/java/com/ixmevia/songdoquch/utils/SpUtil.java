/*
 * Keeps app state in one private SharedPreferences file under fixed string keys: login flags and
 * tokens, user profile fields, location results, and display and push settings. Each instance
 * opens the file and takes its own Editor. The save methods only stage values on that Editor, and
 * nothing reaches the file until the same instance's comit() runs or the caller commits or applies
 * the returned Editor. The get methods read the file directly and supply a per-key default when a
 * value is missing. getSputil(Context) and getSputil() each build a fresh instance; the second
 * uses the application object as its context.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmevia.songdoquch.base.MyApplication;

/**
 * SharedPreferences工具类
 */

public class SpUtil {
    /**
     * Name of the preferences file. Changing it points every accessor at a new, empty file, so
     * every getter falls back to its default.
     */
    private final String User_info_xml_name = "sdqc_share";

    /**
     * These key strings are what is written on disk. Renaming a constant is harmless, but changing
     * its string value leaves earlier saved data under the old key, where no getter will find it.
     */
    private final String PASS_KEY = "password";

    private final String LOGIN_TYPE = "logintype";

    private final String USERNAME = "username"; // 用户名
    private final String TRUE_USERNAME = "truename"; // 真实姓名
    private final String USER_PHONE = "userphone"; // 用户手机号码
    private final String USER_GENDER = "usergender"; // 用户性别
    private final String USER_ID = "userid"; // 用户id
    private final String USER_POINT = "userpoint"; // 用户积分
    private final String USER_MESSAGE = "usermessage"; // 用户消息
    private final String HEAD_IMG_URL = "headimgurl"; // 用户头像url地址
    private final String THIRD_AUTHID = "thirdautherid"; // 用户第三方唯一ID
    private final String ACCESS_TOKEN_KEY = "accesstoken"; // 用户的token
    private final String DEVICE_TOKEN = "devicetoken";
    private final String FIRST_LOGIN_KEY = "firstlogin";
    private final String IS_LOGIN = "islogin";
    private final String IS_THIRD_LOGIN = "isthirdlogin";
    private final String IS_THIRD_BIND = "isThirdBind";
    private final String THIRD_TYPE = "thirdtype";

    private final String LOCATION_CITY = "city";
    private final String LOCATION_ADDRESS = "address";
    private final String LOCATION_PROVINCE = "province";
    private final String LOCATION_COUNTRY = "country";
    private final String LOCATION_LATITUDE = "latitude";
    private final String LOCATION_LONGITUDE = "longitude";
    private final String LOCATION_STREET = "street";

    private final String IS_AUTO_VIDEO = "isautovideo";
    private final String IS_SAVE_ZHUAN = "issavezhuan";
    private final String IS_PUSH_MSG = "ispushmsg";
    private final String IS_CHANG_ACT = "ischangeact";
    private final String TEXT_SIZE = "textsize";
    private final String IS_CURR_CITY = "isCurrCity";

    private final String IS_HOME_DATA = "homedata";
    private final String IS_FIRST_LOCATION = "isFirstLocation"; // 是否第一次定位，true（第一次定位）

    private final String CITY_CODE = "cityCode";
    /**
     * Unlike the other keys, these two are public and static, so code outside this class can pass
     * them to the public putString or getString. No method in this class reads them.
     */
    public static final String HOME_ALL_CLASSIFY = "home_classify";

    public static final String FB_ALL_CLASSIFY = "fb_classify";

    private final String USER_VOICE = "voice";
    private final String USER_STOCK = "stock";

    /**
     * sp is the reading side and edit the writing side. edit is created once per instance, so
     * staged changes belong to that instance alone.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Every construction opens the file in MODE_PRIVATE and takes a new Editor from it, so two
     * instances never share staged values.
     */
    public SpUtil(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(User_info_xml_name, Context.MODE_PRIVATE);
            edit = sp.edit();
        }
    }

    /**
     * Returns a new instance on every call, never a cached one. A value saved through one returned
     * object is written only by calling comit() on that same object.
     */
    public static SpUtil getSputil(Context context) {
        SpUtil sputil = new SpUtil(context);
        return sputil;
    }

    /**
     * Same as the Context overload but uses the application instance, so it can run without an
     * Activity. The same one-object rule for comit() applies.
     */
    public static SpUtil getSputil() {
        SpUtil sputil = new SpUtil(MyApplication.getInstance());
        return sputil;
    }

    //-------------------------------------------------------------->存储城市的id
    public SharedPreferences.Editor saveCityCode(String cityCode) {
        // Each Editor-returning save leaves the value staged and lets the caller chain commit() or
        // apply(). Until then, getCityCode() still returns the old value or the empty default.
        return putString(CITY_CODE, cityCode);
    }

    public String getCityCode() {
        // A missing key gives the empty string, the default used by most string getters here.
        return getString(CITY_CODE, "");
    }

    //-------------------------------------------------------------->存储用户性别
    public SharedPreferences.Editor saveUserGender(String userGender) {
        return putString(USER_GENDER, userGender);
    }

    public String getUserGender() {
        return getString(USER_GENDER, "");
    }

    //-------------------------------------------------------------->定位的街道信息
    public SharedPreferences.Editor saveStreet(String street) {
        return putString(LOCATION_STREET, street);
    }

    public String getStreet() {
        // When no street has been saved, this falls back to 成都 rather than to an empty string.
        return getString(LOCATION_STREET, "成都");
    }

    //-------------------------------------------------------------->语音
    public SharedPreferences.Editor saveVoice(boolean flag) {
        // Calls the Editor directly instead of the private putBoolean helper, so the Editor can be
        // returned for chaining.
        return edit.putBoolean(USER_VOICE, flag);
    }

    public boolean getVoice(boolean returnObj) {
        // The caller chooses the default here, while the no-argument overload below assumes true
        // when nothing is stored.
        return sp.getBoolean(USER_VOICE, returnObj);
    }
    public boolean getVoice() {
        return sp.getBoolean(USER_VOICE, true);
    }

    public SharedPreferences.Editor saveStock(boolean flag) {
        // Works like the voice pair above: the save returns the staged Editor, and the no-argument
        // getter defaults to true.
        return edit.putBoolean(USER_STOCK, flag);
    }

    public boolean getStock(boolean returnObj) {
        return sp.getBoolean(USER_STOCK, returnObj);
    }
    public boolean getStock() {
        return sp.getBoolean(USER_STOCK, true);
    }
    //-------------------------------------------------------------->用户登录方式
    public SharedPreferences.Editor saveLoginType(String loginType) {
        return putString(LOGIN_TYPE, loginType);
    }

    public String getLoginType() {
        return getString(LOGIN_TYPE, "");
    }

    //-------------------------------------------------------------->定位的经度
    public SharedPreferences.Editor saveLongitude(String longit) {
        return putString(LOCATION_LONGITUDE, longit);
    }

    public String getLongitude() {
        return getString(LOCATION_LONGITUDE, "");
    }

    //-------------------------------------------------------------->定位的纬度
    public SharedPreferences.Editor saveLatitude(String latitu) {
        return putString(LOCATION_LATITUDE, latitu);
    }

    public String getLatitude() {
        return getString(LOCATION_LATITUDE, "");
    }

    /**
     * The private boolean helpers drop the Editor, so the void save methods built on them depend
     * on a later comit() from this same instance.
     */
    private void putBoolean(String key, boolean isSave) {
        edit.putBoolean(key, isSave);
    }

    private boolean getBoolean(String key, boolean returnObj) {
        return sp.getBoolean(key, returnObj);
    }

    /**
     * Public so callers can store any key. On Android, passing null removes the key, so the
     * matching getter then returns its default.
     */
    public SharedPreferences.Editor putString(String key, String string) {
        return edit.putString(key, string);
    }

    /**
     * Reading a key with a different type than it was stored with, such as putString then getInt
     * on the same key, makes SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String returnobj) {
        return sp.getString(key, returnobj);
    }


    public SharedPreferences.Editor putInt(String key, int integer) {
        return edit.putInt(key, integer);
    }

    public int getInt(String key, int returnobj) {
        return sp.getInt(key, returnobj);
    }

    private void remove(String key) {
        // Unlike every other write here, this commits at once, and that commit also writes any
        // values already staged on the same Editor.
        edit.remove(key).commit();
    }

    //-------------------------------------------------------------->用户login密码的MD5，登录时原样发送
    public String getPass() {
        return getString(PASS_KEY, "");
    }

    public SharedPreferences.Editor savePass(String pass) {
        return putString(PASS_KEY, pass);
    }

    // ------------------------------------------------------------用户的唯一id
    public String getUserId() {
        return getString(USER_ID, "");
    }

    public SharedPreferences.Editor saveUserId(String id) {
        return putString(USER_ID, id);
    }

    // ------------------------------------------------------------用户积分
    public int getUserPoint() {
        // Integer fields default to 0, so to a caller a stored 0 looks the same as a missing
        // value.
        return getInt(USER_POINT, 0);
    }

    public SharedPreferences.Editor saveUserPoint(int id) {
        return putInt(USER_POINT, id);
    }

    // ------------------------------------------------------------用户消息
    public int getUserMsgPoi() {
        return getInt(USER_MESSAGE, 0);
    }

    public SharedPreferences.Editor saveUserMsgpoi(int integer) {
        return putInt(USER_MESSAGE, integer);
    }
    // ------------------------------------------------------------用户第三方登录的唯一id
    public String getThirdAuthId() {
        return getString(THIRD_AUTHID, "");
    }

    public SharedPreferences.Editor saveThirdAuthId(String id) {
        return putString(THIRD_AUTHID, id);
    }

    // ------------------------------------------------------------用户名
    public String getUserName() {
        return getString(USERNAME, "");
    }

    public SharedPreferences.Editor saveUserName(String name) {
        return putString(USERNAME, name);
    }

    // ------------------------------------------------------------用户的真实姓名
    public String getTrueName() {
        return getString(TRUE_USERNAME, "");
    }

    public SharedPreferences.Editor saveTrueName(String name) {
        return putString(TRUE_USERNAME, name);
    }

    // ------------------------------------------------------------用户的头像路径
    public String getHeadImgUrl() {
        return getString(HEAD_IMG_URL, "");
    }

    public SharedPreferences.Editor saveHeadImgUrl(String headimgurl) {
        return putString(HEAD_IMG_URL, headimgurl);
    }

    // ------------------------------------------------------------用户的手机号
    public String getUserPhone() {
        return getString(USER_PHONE, "");
    }

    public SharedPreferences.Editor saveUserPhone(String phone) {
        return putString(USER_PHONE, phone);
    }

    //-------------------------------------------------------------->用户的token
    public String getAccess_Token() {
        // Returns the empty string until a token has been saved and committed.
        return getString(ACCESS_TOKEN_KEY, "");
    }

    public SharedPreferences.Editor saveAccess_Token(String accesstoken) {
        return putString(ACCESS_TOKEN_KEY, accesstoken);
    }

    public String getDeviceToken() {
        return getString(DEVICE_TOKEN, "");
    }

    public SharedPreferences.Editor saveDeviceToken(String pass) {
        return putString(DEVICE_TOKEN, pass);
    }


    // ------------------------------------------------------------------------
    // 第三方登录方式
    public String getThirdType() {
        return getString(THIRD_TYPE, "");
    }

    public SharedPreferences.Editor saveThirdType(String thirdType) {
        return putString(THIRD_TYPE, thirdType);
    }

    // ------------------------------------------------------------------------
    // 是否第一次登录（true是第一次）
    public void saveFirstLogin(boolean isSave) {
        // Stages the flag only. If comit() is not called on this instance, the value is lost when
        // the object is discarded.
        putBoolean(FIRST_LOGIN_KEY, isSave);
    }

    public boolean getFirstLogin() {
        // Defaults to true, so a fresh install reads as a first login until false has been
        // committed.
        return getBoolean(FIRST_LOGIN_KEY, true);
    }

    // ------------------------------------------------------------------------
    // 是否第一次定位（true是第一次）
    public void saveIsFirstLocation(boolean isSave){
        putBoolean(IS_FIRST_LOCATION, isSave);
    }

    public boolean getIsFirstLocation(){
        // Also defaults to true when nothing has been stored.
        return getBoolean(IS_FIRST_LOCATION, true);
    }

    // ------------------------------------------------------------------------
    // 首页数据标志
    public void saveIsHomeData(boolean isSave){
        putBoolean(IS_HOME_DATA, isSave);
    }
    public boolean getIsHomeData(){
        // Defaults to false, unlike the first-login and first-location flags above.
        return getBoolean(IS_HOME_DATA, false);
    }
    // ------------------------------------------------------------------------
    // 是否当前城市
    public boolean getIsCurrCity(){
        return getBoolean(IS_CURR_CITY, true);
    }
    public void saveIsCurrCity(boolean isSave){
        putBoolean(IS_CURR_CITY, isSave);
    }
    // ------------------------------------------------------------------------
    // 是否已经登录了
    public void saveIsLogin(boolean isLogin){
        putBoolean(IS_LOGIN, isLogin);
    }
    public boolean getIsLogin(){
        // Defaults to false, so the user is not treated as logged in until true has been
        // committed.
        return getBoolean(IS_LOGIN, false);
    }
    // ------------------------------------------------------------------------
    // 是否正在第三方登录
    public void saveIsThirdLogin(boolean isSave){
        putBoolean(IS_THIRD_LOGIN, isSave);
    }
    public boolean getIsThirdLogin(){
        return getBoolean(IS_THIRD_LOGIN, false);
    }
    // ------------------------------------------------------------------------
    // 是否正在第三方绑定
    public void saveIsThirdBind(boolean isLogin){
        putBoolean(IS_THIRD_BIND, isLogin);
    }
    public boolean getIsThirdBind(){
        return getBoolean(IS_THIRD_BIND, false);
    }
    // ------------------------------------------------------------------------
    // 是否自动播放视频
    public boolean getIsAutoVideo(){
        return getBoolean(IS_AUTO_VIDEO,false);
    }
    public void saveIsAutoVideo(boolean isSave){
        putBoolean(IS_AUTO_VIDEO, isSave);
    }
    // ------------------------------------------------------------------------
    // 是否推送消息
    public boolean getIsPushMsg(){
        // Push defaults to on when the flag has never been saved.
        return getBoolean(IS_PUSH_MSG,true);
    }
    public void saveIsPushMsg(boolean isSave){
        putBoolean(IS_PUSH_MSG, isSave);
    }
    // ------------------------------------------------------------------------
    // 是否改变活动
    public boolean getIsChangeAct(){
        return getBoolean(IS_CHANG_ACT,false);
    }
    public void saveIsChangeAct(boolean isSave){
        putBoolean(IS_CHANG_ACT, isSave);
    }
    // ------------------------------------------------------------------------
    public boolean getIsSaveZhuan(){
        return getBoolean(IS_SAVE_ZHUAN, false);
    }
    public void saveIsSaveZhuan(boolean isSave){
        putBoolean(IS_SAVE_ZHUAN, isSave);
    }
    // ------------------------------------------------------------------------
    // 字体大小
    public int getTextSize(){
        // Returns 1 when no size has been saved.
        return getInt(TEXT_SIZE, 1);
    }
    public void saveTextSize(int textSize){
        // The Editor from putInt is dropped here, so only comit() on this instance writes the
        // size.
        putInt(TEXT_SIZE, textSize);
    }
    // ------------------------------------------------------------------------
    // 定位的地址
    public String getAddress() {
        return getString(LOCATION_ADDRESS, "");
    }

    public SharedPreferences.Editor saveAddress(String addresstel) {
        return putString(LOCATION_ADDRESS, addresstel);
    }

    //-------------------------------------------------------------->定位的城市
    public String getCity() {
        // Falls back to 成都市 when unset, a different default from getStreet's 成都.
        return getString(LOCATION_CITY, "成都市");
    }
    public SharedPreferences.Editor saveCity(String cityName) {
        return putString(LOCATION_CITY, cityName);
    }

    //-------------------------------------------------------------->定位的省份
    public String getProvince() {
        return getString(LOCATION_PROVINCE, "");
    }

    public SharedPreferences.Editor saveProvince(String addresstel) {
        return putString(LOCATION_PROVINCE, addresstel);
    }

    //-------------------------------------------------------------->定位的国家
    public String getCountry() {
        return getString(LOCATION_COUNTRY, "");
    }

    public SharedPreferences.Editor saveCountry(String addresstel) {
        return putString(LOCATION_COUNTRY, addresstel);
    }

    public boolean comit() {
        // Writes every value staged on this instance's Editor synchronously and returns whether
        // the write succeeded. Values staged on other SpUtil instances are not included.
        return edit.commit();
    }
}
