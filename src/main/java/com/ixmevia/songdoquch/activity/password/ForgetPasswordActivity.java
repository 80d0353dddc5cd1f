/*
 * Two-step password recovery: requests an SMS code for a phone number, then checks the number with
 * the server before passing phone and code to SettingPasswordActivity. Sending a code locks the
 * phone field and the send row and starts a countdown driven by delayed 101012 messages on
 * mHandler, each of which calls tickCountdown to reschedule itself until zero and then unlock the
 * inputs. Server replies are JSON whose CODE field is compared with SUCCESS_CODE; other outcomes
 * show a toast. onDestroy removes pending messages so the countdown stops with the activity.
 */
package com.ixmevia.songdoquch.activity.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录时 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout codeLayout;
    TextView codeText;
    Button nextButton;

    EditText phoneInput;
    EditText codeInput;

    /**
     * Seconds left before another code can be requested; set to 60 by startCountdown and
     * decremented once per tick.
     */
    int countdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState, int themeId) {
        setContentView(R.layout.activity_forget_pwd);
        initView();
    }

    private void initView() {
        initTitleBar();
        phoneInput = (EditText) findViewById(R.id.forget_password_phone);
        codeInput = (EditText) findViewById(R.id.forget_password_code);
        codeLayout = (RelativeLayout) findViewById(R.id.forget_password_code_layout);
        nextButton = (Button) findViewById(R.id.forget_password_next);
        codeText = (TextView) findViewById(R.id.user_register_code_text);
        nextButton.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        showBack();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance receives a new intent, as can happen when
        // SettingPasswordActivity starts this class after a successful reset, the screen closes
        // itself.
        super.onNewIntent(intent);
        finish();
    }

    private void onSendCodeClick() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showOnceMessage("请输入手机号码");
            return;
        }
        // The format rule lives in StringFormatUtil; an empty string was already rejected above.
        if (!StringFormatUtil.isMobileNumber(phone)) {
            ToastUtil.showOnceMessage("请输入正确的手机号码");
            return;
        }
        requestCode(phone);
    }

    private void requestCode(String phone) {
        FormBody.Builder builder = new FormBody.Builder();
        // The SMS endpoint takes the number under "phoneNo", while verifyAccount sends it as
        // "phone".
        builder.add("phoneNo", phone);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.smsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                toastServerEx(isServerError);
            }

            @Override
            public void onSuccess(String result) {
                try {
                	Log.e("验证码====", result);
                    JSONObject object = new JSONObject(result);
                    // Only a success code starts the countdown; otherwise the server's RMSG text
                    // is shown and the send row stays enabled for another try.
                    if (object.opt(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                        startCountdown();
                    } else {
                        ToastUtil.showOnceMessage(object.optString(BaseActivity.RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startCountdown() {
        phoneInput.setEnabled(false);
        codeLayout.setEnabled(false);
        // Trace: the label shows 60s at once, and each tick decrements and redraws, so 0s shows
        // after 60 ticks; the 61st tick sees 0 and unlocks, about 61 seconds in total.
        countdownSeconds = 60;
        codeText.setText("已发送(" + countdownSeconds + "s)");
        codeText.setTextColor(getResources().getColor(R.color.black));
        // The first tick is due one second later; tickCountdown schedules each following one.
        mHandler.sendEmptyMessageDelayed(101012, 1000);
    }

    private void tickCountdown() {
        // At zero, no message is scheduled, which ends the loop and restores the send row's color
        // and its "重新获取" label.
        if (countdownSeconds <= 0) {
            phoneInput.setEnabled(true);
            codeLayout.setEnabled(true);
            codeText.setTextColor(getResources().getColor(R.color.code_btn));
            codeText.setText("重新获取");
        } else {
            --countdownSeconds;
            codeText.setText("已发送(" + countdownSeconds + "s)");
            mHandler.sendEmptyMessageDelayed(101012, 1000);
        }
    }

    private void onNextClick() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showOnceMessage("请输入手机号！");
            return;
        }
        // The code is only checked for being non-empty; findUserByPhoneUrl receives just the
        // phone, and the code is forwarded to the next screen.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showOnceMessage("请输入验证码！");
            return;
        }
        verifyAccount(phone, code);
    }

    private void verifyAccount(final String phone, final String code) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", phone);
        // The waiting dialog is dismissed on both the failure and the success path.
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(ApiUrls.findUserByPhoneUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                toastServerEx(isServerError);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("找回密码验证--",result);
                dismissWaitingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // Success opens the password form with the phone under "account" and the code
                    // under "code", the extras SettingPasswordActivity reads; "103" means no user
                    // has this phone.
                    if (object.optString(CODE).equals(SUCCESS_CODE)) {
                        Intent intent = new Intent(ForgetPasswordActivity.this, SettingPasswordActivity.class);
                        intent.putExtra("account", phone);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } else if (object.optString(CODE).equals("103")) {
                        ToastUtil.showMessage("用户不存在");
                    } else {
                        toastServerMsg(object);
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
            case R.id.forget_password_code_layout:
                onSendCodeClick();
                break;
            case R.id.forget_password_next:
                onNextClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending 101012 ticks are removed so tickCountdown cannot touch the views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 101012: countdown tick message
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 101012) {
                tickCountdown();
            }
        }
    };
}
