/*
 * Shows a splash screen for about a second, then either opens the guide on first launch or starts
 * a background re-login from stored credentials and moves on to the main screen. The re-login uses
 * either phone and password or a third-party type and auth id, depending on what SpUtil recorded
 * last time. Each login request handles its own outcome. Success writes the user's fields back to
 * SpUtil and sets the application's current user. A retryable failure waits three seconds on a
 * worker thread and then messages the handler, which starts the same login again up to a shared
 * retry limit.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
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

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    /**
     * Counts retries already started through the handler. It is shared by the phone and
     * third-party paths, and it goes back to 0 only when the limit is reached.
     */
    private int retryCount = 0;
    /**
     * Messages 2 and 3 retry the phone and third-party logins. They arrive from the worker threads
     * that waited three seconds, and each retry reads the credentials fresh from SpUtil. Because
     * this Handler is built with no Looper argument, it runs on the looper of the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            SpUtil sputil = SpUtil.getSputil();
            switch (message.what) {
                case 2:
                    // The test is `<= 4`, so counts 0 through 4 each trigger a retry: five retries
                    // after the first attempt, six requests in all. When a sixth failure arrives,
                    // the count is 5 and the else branch runs.
                    if (retryCount <= 4) {
                        loginWithPhone(sputil.getUserPhone(), sputil.getPass());
                        retryCount++;
                    } else {
                        ToastUtil.showMessage("登录失败");
                        // The reset lets a later failure sequence start over with a fresh set of
                        // five retries.
                        retryCount = 0;
                    }
                    break;
                case 3:
                    if (retryCount <= 4) {
                        loginWithThird(sputil.getThirdType(), sputil.getThirdAuthId());
                        retryCount++;
                    } else {
                        ToastUtil.showMessage("登录失败");
                        retryCount = 0;
                    }
                    break;
            }
            // Returning false leaves the message unconsumed by this callback, so Handler's own
            // handleMessage is also called.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState, int persistentState) {
        // The translucent status and navigation flags exist only from API 19, so older versions
        // keep opaque bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_welcome);
        // The one-second pause runs on a worker thread so the splash layout stays drawn and the UI
        // thread is not blocked. initView is posted back with runOnUiThread because it starts
        // activities.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Chooses where to go after the splash, and on a returning launch starts the saved login
     * first.
     */
    private void initView() {
        SpUtil sputil = SpUtil.getSputil();
        // On first launch no login is attempted; the guide opens and the splash closes.
        if (sputil.getFirstLogin()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            // The login call only starts an asynchronous request, so the code below runs at once.
            // Any result or retry arrives after this activity has called finish.
            if (sputil.getIsLogin()) {
                if (sputil.getIsThirdLogin()) {
                    loginWithThird(sputil.getThirdType(), sputil.getThirdAuthId());
                } else {
                    loginWithPhone(sputil.getUserPhone(), sputil.getPass());
                }
            }
            // MainActivity opens whether the user was logged in or not and whatever the login
            // result.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    /**
     * 根据上次是否成功登录来对手机号重新登录
     */
    private void loginWithPhone(final String userPhone, final String pass) {
        // Sends the stored phone number and password along with the device token as a form post.
        // Success persists the returned user. A retryable failure schedules message 2 on the
        // handler.
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", userPhone);
        builder.add("loginPwd", pass);
        builder.add("deviceToken", SpUtil.getSputil(this).getDeviceToken());
        LogUtil.i("登录参数--", userPhone);
        HttpClient.getInstance(MyApplication.getInstance())
                .postForm(ApiUrls.loginUrl, builder, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean requestAgain) {
                        // requestAgain comes from HttpClient and decides between a delayed retry
                        // and giving up with a toast.
                        if (requestAgain) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The three-second wait runs off the UI thread. isLogin is
                                        // cleared before the retry, so the stored state reads as
                                        // logged out until a later request succeeds.
                                        Thread.sleep(3000);
                                        SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                        sputil.saveIsLogin(false);
                                        sputil.comit();
                                        handler.sendEmptyMessage(2);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        } else {
                            // This path neither retries nor changes retryCount; it only records
                            // the logged-out state.
                            ToastUtil.showMessage("登录失败");
                            SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                            sputil.saveIsLogin(false);
                            sputil.comit();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("登录--", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // CODE and SUCCESS_CODE come from BaseActivity. Any other code,
                            // including a missing one, goes to the delayed retry below.
                            if (object.optString(CODE).equals(SUCCESS_CODE)) {
                                // The "data" object of the response is mapped onto User, and its
                                // fields are copied into SpUtil below.
                                User user = JsonUtils.jsonParse2Enity(object.optJSONObject("data").toString(), User.class);
                                MyApplication.getInstance().setCurrentUser(user);
                                SpUtil sputil = SpUtil.getSputil(getActivity());
                                sputil.saveIsLogin(true);
                                sputil.saveUserName(user.getNickName());
                                sputil.saveUserPhone(user.getPhoneNo());
                                sputil.saveLoginType(user.getUserType() + "");
                                // The password sent in this request is stored, so a later launch
                                // or retry reads the same value back through getPass.
                                sputil.savePass(pass);
                                sputil.saveUserGender(user.getGender());
                                sputil.saveUserId(user.getUserId());
                                // Clearing the third-party flag makes the next launch take the
                                // phone branch in initView.
                                sputil.saveIsThirdLogin(false);
                                sputil.saveUserPoint(user.getPoint());
                                sputil.saveUserMsgpoi(user.getIsNotMessageCount());
                                // The stored head image value is the server's relative path
                                // prefixed with ApiUrls.resourceUrl.
                                sputil.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                                sputil.comit();
                                ToastUtil.showMessage("登录成功");
                                OtherUtils.addJiFen(getActivity(), "6");
                            } else {
                                // A reply with a non-success code is retried after the same
                                // three-second delay as a network failure.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                            sputil.saveIsLogin(false);
                                            sputil.comit();
                                            handler.sendEmptyMessage(2);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response that cannot be parsed as JSON is also retried through
                            // message 2.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                        sputil.saveIsLogin(false);
                                        sputil.comit();
                                        handler.sendEmptyMessage(2);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * 根据上次是否成功登录来对第三方重新登录
     */
    private void loginWithThird(String thirdType, String authid) {
        // Mirrors loginWithPhone but posts the third-party type and auth id, and its retries go
        // through message 3. On success it marks the login as third-party and does not store a
        // password.
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", thirdType);
        builder.add("authid", authid);
        builder.add("deviceToken", SpUtil.getSputil(this).getDeviceToken());
        LogUtil.i("第三方登录参数--", thirdType + "--" + authid);
        HttpClient.getInstance(MyApplication.getInstance())
                .postForm(ApiUrls.thirdPartyLoginUrl, builder, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean requestAgain) {
                        // As in the phone path, a non-retryable failure shows a toast and clears
                        // isLogin without scheduling message 3.
                        if (requestAgain) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                        sputil.saveIsLogin(false);
                                        sputil.comit();
                                        handler.sendEmptyMessage(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        } else {
                            ToastUtil.showMessage("登录失败");
                            SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                            sputil.saveIsLogin(false);
                            sputil.comit();
                        }

                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("三方登录--", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optString(CODE).equals(SUCCESS_CODE)) {
                                User user = JsonUtils.jsonParse2Enity(object.optJSONObject("data").toString(), User.class);
                                MyApplication.getInstance().setCurrentUser(user);
                                SpUtil sputil = SpUtil.getSputil(getActivity());
                                sputil.saveIsLogin(true);
                                sputil.saveUserName(user.getNickName());
                                sputil.saveUserPhone(user.getPhoneNo());
                                sputil.saveLoginType(user.getUserType() + "");
                                sputil.saveUserGender(user.getGender());
                                sputil.saveUserId(user.getUserId());
                                // Setting the third-party flag makes the next launch call
                                // loginWithThird from initView.
                                sputil.saveIsThirdLogin(true);
                                sputil.saveUserPoint(user.getPoint());
                                sputil.saveUserMsgpoi(user.getIsNotMessageCount());
                                sputil.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                                sputil.comit();
                                ToastUtil.showMessage("登录成功");
                                OtherUtils.addJiFen(getActivity(), "6");
                            } else if (object.optString(CODE).equals("101")) { //重试
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                            sputil.saveIsLogin(false);
                                            sputil.comit();
                                            handler.sendEmptyMessage(3);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                            sputil.saveIsLogin(false);
                                            sputil.comit();
                                            handler.sendEmptyMessage(3);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable third-party response is retried like a failed
                            // request.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        SpUtil sputil = SpUtil.getSputil(WelcomeActivity.this);
                                        sputil.saveIsLogin(false);
                                        sputil.comit();
                                        handler.sendEmptyMessage(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();
                        }
                    }
                });
    }

}
