/*
 * Signs a user in either with phone and password or through a third-party account. The password is
 * hashed with MD5Utils before it is posted, and ThirdPartyLoginDialog starts third-party login by
 * calling onLoginSuccess. On success, either path stores the returned User in MyApplication and
 * the user's fields in SpUtil, calls OtherUtils.addJiFen with "6", broadcasts "action:update_sh"
 * and finishes. If the third-party server answers code "101", a dialog offers to register or bind.
 * Binding opens AccountBindActivity with request 2, and a RESULT_OK from it makes onActivityResult
 * run the third-party login again with the stored type and auth id.
 */
package com.ixmevia.songdoquch.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.login.thirdparty.ThirdPartyLoginDialog;
import com.ixmevia.songdoquch.activity.password.ForgetPasswordActivity;
import com.ixmevia.songdoquch.activity.register.RegisterActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.User;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdPartyLoginDialog.AuthCallback {

    EditText phoneEdit, passwordEdit;
    TextView forgetPasswordText;
    Button loginButton, registerButton;
    TextView otherLoginText;
    /**
     * Assigned only in showThirdBindDialog. The go-register and go-binding ids used in onClick
     * exist only inside that dialog, so it is set before those cases can run.
     */
    private AlertDialog bindDialog;
    private String thirdType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int tag) {
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * A new intent delivered to an existing instance closes the screen instead of being handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        forgetPasswordText = (TextView) findViewById(R.id.login_forget_password);
        otherLoginText = (TextView) findViewById(R.id.login_other_text);
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.login_register);
        otherLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
    }

    /**
     * Trims both fields. An empty phone is reported before the password is checked, so at most one
     * prompt is shown per tap.
     */
    private void attemptLogin() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showOnceMessage("请输入手机号！");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showOnceMessage("请输入密码！");
            return;
        }
        loginWithPassword(phone, password);
    }

    /**
     * Sends the device token, phone and hashed password. The waiting dialog is shown before the
     * request and dismissed in both callbacks.
     */
    private void loginWithPassword(final String phone, final String password) {
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("deviceToken", SpUtil.getSputil(LoginActivity.this).getDeviceToken());
        builder.add("phoneNo", phone);
        // The server receives the MD5Utils.encode output, not the plain password, and the same
        // encoded value is saved with savePass on success.
        builder.add("loginPwd", MD5Utils.encode(password));
        showWaitingDialog();

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.loginUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissWaitingDialog();
                try {
                    Log.e("登录====",result);
                    JSONObject object = new JSONObject(result);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        // The "data" object of the reply is mapped to User, and the fields below
                        // are copied from it.
                        User user = JsonUtils.jsonParse2Enity(object.optJSONObject("data").toString(), User.class);
                        MyApplication.getInstance().setCurrentUser(user);
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsLogin(true);
                        sputil.saveUserName(user.getNickName());
                        sputil.saveUserPhone(user.getPhoneNo());
                        sputil.saveLoginType(user.getUserType() + "");
                        // Only the password path saves a password, stored in the same encoded form
                        // that was sent.
                        sputil.savePass(MD5Utils.encode(password));
                        sputil.saveUserGender(user.getGender());
                        sputil.saveUserId(user.getUserId());
                        // Marks this session as a password login. The third-party path saves true
                        // here instead.
                        sputil.saveIsThirdLogin(false);
                        sputil.saveUserPoint(user.getPoint());
                        sputil.saveUserMsgpoi(user.getIsNotMessageCount());
                        // The head image from the server is stored with ApiUrls.resourceUrl in
                        // front of it, e.g. resourceUrl "R/" and headImage "a.png" give "R/a.png".
                        sputil.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                        sputil.comit();
                        ToastUtil.showMessage("登录成功");
                        OtherUtils.addJiFen(getActivity(), "6");
                        Intent intent = new Intent();
                        // The broadcast is sent only after the SpUtil values and comit, so the new
                        // login is already recorded when it goes out.
                        intent.setAction("action:update_sh");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        // Any non-success code records the user as logged out and shows the
                        // server's RMSG text once.
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsLogin(false);
                        sputil.comit();
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.login_button:
                attemptLogin();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_other_text:
                ThirdPartyLoginDialog.showDialog(this, this);
                break;
            case R.id.tv_go_register:
                // The dialog is dismissed before leaving, so it is not left open behind the next
                // screen.
                bindDialog.dismiss();
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_go_binding:
                bindDialog.dismiss();
                // Request code 2 is the value onActivityResult checks before retrying the
                // third-party login.
                startActivityForResult(new Intent(this, AccountBindActivity.class), 2);
                break;
        }
    }

    /**
     * Reacts only to request 2 with RESULT_OK and ignores every other result. Passing 1 makes
     * loginWithThird send the request with the application context.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SpUtil sputil = SpUtil.getSputil();
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loginWithThird(sputil.getThirdType(), sputil.getThirdAuthId(), 1);
        }
    }

    /**
     * 三方登录
     *
     * @param isStartAffor 为 1 时用 ApplicationContext 发起请求
     */
    private void loginWithThird(final String type, final String userId, int isStartAffor) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", type);
        builder.add("authid", userId);
        builder.add("deviceToken", SpUtil.getSputil(LoginActivity.this).getDeviceToken());
        // With isStartAffor equal to 1, the request uses the application context, as the method
        // comment says. Any other value uses this activity.
        Context context = isStartAffor == 1 ? getApplicationContext() : LoginActivity.this;
        showWaitingDialog();
        LogUtil.i("三方登录--", "--type--" + type + "--userId--" + userId + "--DeviceToken--" + SpUtil.getSputil(LoginActivity.this).getDeviceToken());
        HttpClient.getInstance(context).postForm(ApiUrls.thirdPartyLoginUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("三方登录--",result);
                dismissWaitingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // Same storage as the password path, except that no password is saved and the
                    // third-party flag is set to true.
                    if (object.optString(CODE).equals(SUCCESS_CODE)) {
                        User user = JsonUtils.jsonParse2Enity(object.optJSONObject("data").toString(), User.class);
                        MyApplication.getInstance().setCurrentUser(user);
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsLogin(true);
                        sputil.saveUserName(user.getNickName());
                        sputil.saveUserPhone(user.getPhoneNo());
                        sputil.saveLoginType(user.getUserType() + "");
                        sputil.saveUserId(user.getUserId());
                        sputil.saveUserGender(user.getGender());
                        sputil.saveIsThirdLogin(true);
                        sputil.saveUserPoint(user.getPoint());
                        sputil.saveUserMsgpoi(user.getIsNotMessageCount());
                        sputil.saveHeadImgUrl(ApiUrls.resourceUrl + user.getHeadImage());
                        sputil.comit();
                        ToastUtil.showMessage("登录成功");
                        OtherUtils.addJiFen(getActivity(), "6");
                        Intent intent = new Intent();
                        intent.setAction("action:update_sh");
                        sendBroadcast(intent);
                        finish();
                    } else if (object.optString(CODE).equals("101")) {
                        thirdType = type;
                        SpUtil sputil = SpUtil.getSputil(getActivity());
                        sputil.saveIsThirdLogin(false);
                        sputil.saveIsLogin(false);
                        sputil.comit();
                        showThirdBindDialog(type);
                    } else {
                        // Any other code shows the server's message, and the user stays on this
                        // screen.
                        toastServerMsg(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * Callback from ThirdPartyLoginDialog. The provider type, user id and context flag go straight
     * to loginWithThird.
     */
    @Override
    public void onLoginSuccess(String type, String uid, int isStartAffor) {
        loginWithThird(type, uid, isStartAffor);
        LogUtil.i("三方登录--", "--12---resultLogin---Wechat");
    }

    /**
     * The register and bind options are routed to onClick, where they dismiss the dialog and
     * navigate. The dismiss option only closes the dialog.
     */
    private void showThirdBindDialog(String type) {
        View view = KUIUtils.inflate(this, R.layout.login_third_bind_dialog);
        TextView goRegisterText = (TextView) view.findViewById(R.id.tv_go_register);
        TextView goBindText = (TextView) view.findViewById(R.id.tv_go_binding);
        TextView dimissText = (TextView) view.findViewById(R.id.tv_dismiss);
        goBindText.setOnClickListener(this);
        goRegisterText.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        bindDialog = builder.create();
        // Tapping outside the dialog cancels it, just like the dismiss option.
        bindDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the inflated layout visible.
        bindDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        bindDialog.show();
        WindowManager.LayoutParams params = bindDialog.getWindow().getAttributes();
        // The width is set after show() so it applies to the dialog's existing window. It is 80%
        // of the screen width, e.g. 1080 gives 864.
        params.width = (int) (DPTools.getScreenWith(this) * 0.8);
        bindDialog.getWindow().setAttributes(params);
        dimissText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDialog.dismiss();
            }
        });
    }
}
