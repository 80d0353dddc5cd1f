/*
 * Verifies a phone number with an SMS code and submits it as the user's phone. The number arrives
 * as the "tel" extra and is shown masked. Tapping the get-code area posts the number to the SMS
 * endpoint; on success a one-second Handler countdown keeps the area disabled until it ends.
 * Tapping the submit button sends the user id, the same number and the typed code to the
 * change-phone endpoint. On success the number is saved to SpUtil, and once the success dialog
 * closes this screen finishes and UserEditPhoneActivity opens. Pending countdown messages are
 * cleared in onDestroy.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号验证
 */
public class UserPhoneCodeActivity extends BaseActivity implements View.OnClickListener {
    TextView phoneText;
    RelativeLayout getCodeLayout;
    EditText codeEdit;
    TextView codePlayText;
    /**
     * Number from the "tel" extra; it is both the number the code is sent to and the number saved
     * after a successful change.
     */
    String phone;
    /**
     * Seconds left before the get-code area is enabled again; startCountdown sets it to 60 and
     * updateCountdown counts it down.
     */
    int countdown;
    /**
     * Drives the countdown: each message with what 101012 calls updateCountdown on the main
     * thread, and updateCountdown posts the next message.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 101012:
                    updateCountdown();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceSate) {
        setContentView(R.layout.activity_user_phone_code);
        // Must run before initView, because setData inside initView masks this number.
        readPhoneExtra();
        initView();

    }


    private void initView() {
        initTitleBar();
        phoneText = (TextView) findViewById(R.id.user_phone_text);
        codeEdit = (EditText) findViewById(R.id.user_code_edit);
        codePlayText = (TextView) findViewById(R.id.user_code_play_text);
        getCodeLayout = (RelativeLayout) findViewById(R.id.user_get_code_layout);
        getCodeLayout.setOnClickListener(this);
        findViewById(R.id.user_edit_phone_button).setOnClickListener(this);
        setData();
    }

    private void readPhoneExtra() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("tel");

    }

    private void setData() {
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three characters and everything from index 7 on, so an 11-character
            // value abcdefghijk shows as abc****hijk. A non-empty value shorter than 7 characters
            // throws StringIndexOutOfBoundsException.
            String tel = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            phoneText.setText(tel);
        }
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("验证手机号");
        showBack();
    }

    private void requestCode() {
        sendCode(phone);
    }

    private void sendCode(String phoneNo) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", phoneNo);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.smsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String json) {

                try {
                    Log.e("注册发送验证码====", json);
                    JSONObject j = new JSONObject(json);
                    // The countdown starts only once the server confirms the send; on a failure
                    // code the area stays enabled so the user can retry at once.
                    if (j.opt(CODE).equals(SUCCESS_CODE)) {
                        startCountdown();
                    } else {
                        //验证码发送失败
                        ToastUtil.showOnceMessage(j.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
            }
        });
    }

    private void startCountdown() {
        // Disabling the area blocks repeat sends while the countdown is running.
        getCodeLayout.setEnabled(false);
        countdown = 60;
        codePlayText.setText("已发送(" + countdown + "s)");
        codePlayText.setTextColor(getResources().getColor(R.color.black));
        mHandler.sendEmptyMessageDelayed(101012, 1000);
    }

    private void updateCountdown() {
        // From 60, each tick decrements and reposts, so ticks show 59s down to 0s. The 61st tick,
        // about 61 seconds after sending, finds 0, enables the area again and shows 重新获取.
        if (countdown <= 0) {
            getCodeLayout.setEnabled(true);
            codePlayText.setTextColor(getResources().getColor(R.color.code_btn));
            codePlayText.setText("重新获取");
        } else {
            countdown--;
            codePlayText.setText("已发送(" + countdown + "s)");
            mHandler.sendEmptyMessageDelayed(101012, 1000);
        }
    }

    private void submitNewPhone() {
        String code = codeEdit.getText().toString().trim();
        // An empty or whitespace-only code stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage("请输入验证码");
            return;
        }
        SpUtil spUtil = SpUtil.getSputil(this);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("userId", spUtil.getUserId());
        formBody.add("phoneNo", phone);
        formBody.add("vCode", code);
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(ApiUrls.changePhoneUrl, formBody, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String json) {

                LogUtil.i("修改电话号码--", json);
                dismissWaitingDialog();
                try {
                    JSONObject j = new JSONObject(json);
                    if (j.optString(CODE).equals(SUCCESS_CODE)) {
                        SpUtil spUtil = SpUtil.getSputil(getActivity());
                        // Committed with comit, so the stored phone matches the number the server
                        // just accepted.
                        spUtil.saveUserPhone(phone);
                        spUtil.comit();
                        KUIUtils.showSuccessDialog(getActivity(), "修改成功", true, new KUIUtils.MyDiaLogDismissListen() {
                            @Override
                            public void dismiss() {
                                // Finishes this screen first, so it is not left on the back stack
                                // behind UserEditPhoneActivity.
                                UserPhoneCodeActivity.this.finish();
                                startActivity(new Intent(UserPhoneCodeActivity.this, UserEditPhoneActivity.class));
                            }
                        });
                    } else {
                        toastServerMsg(j);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Drops any pending 101012 message, so no countdown tick touches views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_get_code_layout:
                requestCode();
                break;
            case R.id.user_edit_phone_button:
                submitNewPhone();
                break;
        }

    }
}
