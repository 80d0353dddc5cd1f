/*
 * Registers a new account by phone number, SMS code and password, then logs in at once. Clicking
 * the code area checks the phone number and requests a code. A success starts a 60-second
 * countdown, driven by mHandler messages, that keeps the phone field and the code area disabled.
 * The register button runs the local checks in submitRegister, and requestRegister posts the form.
 * On a success code, login posts the same credentials, stores the returned User in MyApplication
 * and SpUtil, and moves on to LoginActivity. Toggling the agreement image sets agreed, which
 * submitRegister requires.
 */
package com.ixmevia.songdoquch.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.User;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText phoneEdit, codeEdit, firstPwdEdit, secondPwdEdit, inviteCodeEdit;
    ImageView agreeCheckView;
    Button registerButton;
    TextView agreeText, codeText;
    RelativeLayout codeLayout;

    /**
     * Changed only by clicks on the agreement image. It starts false, so the user must tap the
     * image once before registering.
     */
    boolean agreed = false;//是否同意协议
    /**
     * Seconds left before another SMS code can be requested; startCountdown sets it to 60 and each
     * tick lowers it by one.
     */
    int countdown;//倒计时时间

    /**
     * Each message with what 101012 is one countdown tick. The base dispatch runs first, and the
     * tick is then handled on this Handler's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 101012) {
                updateCountdown();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState, int flagOfLoadData) {
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        initTitleBar();
        agreeText = (TextView) findViewById(R.id.register_agree_text);
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        codeEdit = (EditText) findViewById(R.id.register_code);
        firstPwdEdit = (EditText) findViewById(R.id.register_first_pwd);
        secondPwdEdit = (EditText) findViewById(R.id.register_second_pwd);
        agreeCheckView = (ImageView) findViewById(R.id.regist_raido);
        registerButton = (Button) findViewById(R.id.register_button);
        codeLayout = (RelativeLayout) findViewById(R.id.register_code_layout);
        codeText = (TextView) findViewById(R.id.user_register_code_text);
        inviteCodeEdit = (EditText) findViewById(R.id.register_user_code);

        codeLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        agreeCheckView.setOnClickListener(this);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        showBack();
    }

    /**
     * 提交注册信息
     */
    private void submitRegister() {
        // Every field is trimmed, so input made only of spaces counts as empty, and a password's
        // leading or trailing spaces are dropped before it is checked and sent.
        String phoneString = phoneEdit.getText().toString().trim();
        final String codeString = codeEdit.getText().toString().trim();
        final String firstString = firstPwdEdit.getText().toString().trim();
        final String secondString = secondPwdEdit.getText().toString().trim();
        String userCode = inviteCodeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneString)) {
            ToastUtil.showOnceMessage("请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(codeString)) {
            ToastUtil.showOnceMessage("请输入验证码！");
            return;
        }
        // The length rule applies to the trimmed text: 8 to 16 characters pass, so "abcdefgh" is
        // accepted and a 7- or 17-character password is rejected.
        if (!(firstString.length() >= 8 && firstString.length() <= 16)) {
            ToastUtil.showOnceMessage("请输入8-16位密码！");
            return;
        }
        if (TextUtils.isEmpty(firstString)) {
            ToastUtil.showOnceMessage("请输入密码！");
            return;
        }
        if (TextUtils.isEmpty(secondString)) {
            ToastUtil.showOnceMessage("请确认密码！");
            return;
        }
        // The comparison is exact and case-sensitive, made after trimming.
        if (!firstString.equals(secondString)) {
            ToastUtil.showOnceMessage("两次输入的密码不一致！");
            return;
        }
        if (!agreed) {
            ToastUtil.showOnceMessage("请同意用户注册协议！");
            return;
        }
        // The invite code is sent as typed and may be empty.
        requestRegister(phoneString, firstString, codeString, userCode);
    }

    /**
     * 提交服务器注册账号
     */
    private void requestRegister(final String phoneNumber, final String pwd, String code, String userCode) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", phoneNumber);
        // The password leaves the device only as MD5Utils.encode output. The plain value is kept
        // for the callback so that login can encode it again for its own request.
        builder.add("loginPwd", MD5Utils.encode(pwd));
        builder.add("vCode", code);
        builder.add("inviteCode", userCode);
        // "type" and "authid" are always sent as empty strings.
        builder.add("type", "");
        builder.add("authid", "");
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.registerUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissWaitingDialog();
                try {
                    Log.e("注册====", result);
                    JSONObject json = new JSONObject(result);
                    // Only a success code leads to login with the same phone number and password;
                    // otherwise the server's RMSG text is shown.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        login(phoneNumber, pwd);
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * 注册成功后自动登录
     */
    private void login(final String phoneNumber, final String pwdString) {
        FormBody.Builder builder = new FormBody.Builder();
        // The device token from SpUtil is sent along with the phone number and the encoded
        // password.
        builder.add("deviceToken", SpUtil.getSputil(this).getDeviceToken());
        builder.add("phoneNo", phoneNumber);
        builder.add("loginPwd", MD5Utils.encode(pwdString));
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.loginUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissWaitingDialog();
                try {
                    Log.e("登录====", result);
                    JSONObject json = new JSONObject(result);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        // The "data" object is parsed into a User and set as the current user. Its
                        // fields, the encoded password and the full avatar address are then saved,
                        // and comit persists them after all the saves.
                        User user = JsonUtils.jsonParse2Enity(json.optJSONObject("data").toString(), User.class);
                        MyApplication.getInstance().setCurrentUser(user);
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsLogin(true);
                        sputil.saveUserName(user.getNickName());
                        sputil.saveUserPhone(user.getPhoneNo());
                        sputil.savePass(MD5Utils.encode(pwdString));
                        sputil.saveUserGender(user.getGender());
                        sputil.saveUserId(user.getUserId());
                        sputil.saveIsThirdLogin(false);
                        sputil.saveUserPoint(user.getPoint());
                        sputil.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                        sputil.comit();
                        ToastUtil.showMessage("登录成功");
                        // This runs after the saves, so the stored login state is in place before
                        // this activity finishes and LoginActivity opens.
                        OtherUtils.addJiFen(getActivity(), "6");
                        finish();
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                    } else {
                        // A failed login clears the saved login flag before the server message is
                        // shown.
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsLogin(false);
                        sputil.comit();
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged here; unlike requestRegister,
                    // no message is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        // The phone number must be non-empty and pass StringFormatUtil.isMobileNumber before any
        // request is made.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showOnceMessage("请输入手机号码");
            return;
        }
        if (!StringFormatUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.showOnceMessage("请输入正确的手机号码");
            return;
        }
        sendSmsCode(phoneNumber);
    }

    /**
     * 请求获取短信验证码
     */
    private void sendSmsCode(String phoneNumber) {
        FormBody.Builder build = new FormBody.Builder();
        build.add("phoneNo", phoneNumber);
        // No waiting dialog is shown for this request. The countdown starts only once the server
        // answers with a success code, so the code area stays clickable until then.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.smsUrl, build, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("注册发送验证码====", result);
                    JSONObject json = new JSONObject(result);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        startCountdown();
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Disabling the phone field keeps the number fixed for the code just sent, and disabling
        // codeLayout blocks repeat requests until the countdown ends.
        phoneEdit.setEnabled(false);
        codeLayout.setEnabled(false);
        countdown = 60;
        codeText.setText("已发送(" + countdown + "s)");
        codeText.setTextColor(getResources().getColor(R.color.black));
        // Schedules the first tick one second from now; updateCountdown schedules each later tick.
        mHandler.sendEmptyMessageDelayed(101012, 1000);
    }

    /**
     * 刷新倒计时
     */
    private void updateCountdown() {
        // Trace: starting from 60, the ticks show 59 down to 0, one per second. The tick after the
        // one that shows 0s restores the controls, so they come back about 61 seconds after the
        // code was sent.
        if (countdown <= 0) {
            phoneEdit.setEnabled(true);
            codeLayout.setEnabled(true);
            codeText.setTextColor(getResources().getColor(R.color.code_btn));
            codeText.setText("重新获取");
        } else {
            --countdown;
            codeText.setText("已发送(" + countdown + "s)");
            mHandler.sendEmptyMessageDelayed(101012, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the queued ticks stops updateCountdown from touching views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap flips agreed and swaps the image between user_cart_on and user_cart_off.
            case R.id.regist_raido:
                if (agreed) {
                    agreed = false;
                    agreeCheckView.setBackgroundResource(R.mipmap.user_cart_off);
                } else {
                    agreed = true;
                    agreeCheckView.setBackgroundResource(R.mipmap.user_cart_on);
                }
                break;
            // Opens AppAgreementActivity to show the agreement page; this does not change agreed.
            case R.id.register_agree_text:
                startActivity(new Intent(this, AppAgreementActivity.class));
                break;
            case R.id.register_code_layout:
                requestSmsCode();
                break;
            case R.id.register_button:
                submitRegister();
                break;
        }
    }
}
