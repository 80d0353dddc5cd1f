/*
 * Final step of password recovery: takes the phone ("account") and SMS code passed by
 * ForgetPasswordActivity, checks two password entries, and posts phone, hashed new password and
 * code to findPasswordUrl. readIntentExtras runs in onCreate before any submit can happen, because
 * resetPassword reads both fields. On success the screen finishes and starts
 * ForgetPasswordActivity again.
 */
package com.ixmevia.songdoquch.activity.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {
    Button submitButton;
    EditText firstPassword;
    EditText secondPassword;
    /**
     * Null if the starting intent carried no such extra.
     */
    String account;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState, int themeId) {
        setContentView(R.layout.activity_setting_pwd);
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        code = intent.getStringExtra("code");
    }

    private void initView() {
        initTitleBar();
        firstPassword = (EditText) findViewById(R.id.setting_password_first);
        secondPassword = (EditText) findViewById(R.id.setting_password_second);
        submitButton = (Button) findViewById(R.id.setting_password_submit);
        submitButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        showBack();
    }

    private void onSubmitClick() {
        String pwd = firstPassword.getText().toString().trim();
        String confirm = secondPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showOnceMessage("请输入新密码！");
            return;
        }
        // Length is measured after trim and must be 8 to 16 inclusive; for example a 7-character
        // entry is rejected, 16 passes, 17 is rejected.
        if (pwd.length() < 8 || pwd.length() > 16) {
            ToastUtil.showOnceMessage("请输入8-16位密码！");
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtil.showOnceMessage("请再次输入新密码！");
            return;
        }
        if (confirm.length() < 8 || confirm.length() > 16) {
            ToastUtil.showOnceMessage("请输入8-16位密码！");
            return;
        }
        // Equality is checked last, after both entries have passed the empty and length checks on
        // their own.
        if (!pwd.equals(confirm)) {
            ToastUtil.showOnceMessage("两次输入的密码不一致！");
            return;
        }

        resetPassword(pwd);
    }

    private void resetPassword(String pwd) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", account);
        // The plain password is replaced by the value from MD5Utils.encode before it is posted.
        builder.add("newpwd", MD5Utils.encode(pwd));
        builder.add("code", code);
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.findPasswordUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                toastServerEx(isServerError);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissWaitingDialog();
                try {
                	Log.e("修改密码====", result);
                    JSONObject object = new JSONObject(result);
                    // On a non-success code the server's RMSG text is shown and the form stays
                    // open for another attempt.
                    if (object.opt(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("修改成功");
                        // After a successful reset the form closes and the flow returns to
                        // ForgetPasswordActivity, whose onNewIntent closes an existing instance
                        // that receives this intent.
                        finish();
                        startActivity(new Intent(SettingPasswordActivity.this, ForgetPasswordActivity.class));
                    } else {
                        ToastUtil.showOnceMessage(object.optString(BaseActivity.RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_password_submit:
                onSubmitClick();
                break;
        }
    }
}
