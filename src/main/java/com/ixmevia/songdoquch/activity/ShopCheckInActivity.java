/*
 * Collects a name, mobile number and SMS code for a merchant check-in and posts them to the server
 * as a form. Tapping the code button checks the name and number, requires the name to match the
 * real name kept by SpUtil, and then asks the server to send a code. When that send succeeds, a
 * 60-second countdown locks the number field and the button. The countdown runs on delayed
 * messages that mHandler re-posts each second, and onDestroy drops any still queued. Tapping the
 * next button checks all three fields and submits them.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业入驻
 */

public class ShopCheckInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both nextImage and nextButton are registered with onClick, but only the button's id leads to
     * a submit.
     */
    ImageView nextImage;
    Button nextButton;

    EditText nameInput;
    EditText phoneInput;
    EditText codeInput;
    Button sendCodeButton;

    /**
     * Seconds left before the code button is enabled again; startCountdown sets it to 60 and each
     * tick lowers it by one.
     */
    int countdownSeconds; // 验证码发送倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState, int flag) {
        setContentView(R.layout.activity_shop_check_in);
        setStatus(0);
        showBack();
        // initView must run after setContentView so that its findViewById lookups find the
        // inflated views instead of returning null.
        initView();
    }

    private void initView() {
        nextImage = (ImageView) findViewById(R.id.check_in_next_img);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.settled_name);
        phoneInput = (EditText) findViewById(R.id.settled_phone);
        codeInput = (EditText) findViewById(R.id.settled_code);
        sendCodeButton = (Button) findViewById(R.id.settled_code_btn);
        sendCodeButton.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order (name, phone present, phone format, code) and stop at the first
     * failure with a single toast, so an empty form only reports the missing name. Because inputs
     * are trimmed, whitespace-only text counts as empty.
     */
    private void submitCheckIn() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showOnceMessage("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showOnceMessage("请输入手机号码");
            return;
        }
        if (!StringFormatUtil.isMobileNumber(phone)) {
            ToastUtil.showOnceMessage("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showOnceMessage("请输入验证码");
            return;
        }
        requestCheckIn(name, phone, code);
    }

    /**
     * Posts name, phoneNo and code as form fields; both callbacks only show a toast, and the
     * screen stays open either way.
     */
    private void requestCheckIn(String name, String phone, String code) {
        HttpClient http = HttpClient.getInstance(getActivity());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", name);
        builder.add("phoneNo", phone);
        builder.add("code", code);

        http.postForm(ApiUrls.addMerchantRequestUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("企业入驻====", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means the response's CODE value equals SUCCESS_CODE; otherwise the
                    // server's RMSG text is shown. A body that is not JSON lands in the catch and
                    // shows nothing.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("入驻成功");
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // Runs the same name and phone checks as submitCheckIn, without the code, because the user
        // has not received it yet.
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showOnceMessage("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showOnceMessage("请输入手机号码");
            return;
        }
        if (!StringFormatUtil.isMobileNumber(phone)) {
            ToastUtil.showOnceMessage("请输入正确的手机号码");
            return;
        }

        // The typed name must equal the stored real name exactly, since only the ends are trimmed.
        // With no stored real name, the user is told to verify first and no SMS is requested.
        String trueName = SpUtil.getSputil().getTrueName();
        if (TextUtils.isEmpty(trueName)) {
            LogUtil.e("获取验证码", "----1------" + trueName);
            ToastUtil.showOnceMessage("请先去实名认证");
            return;
        } else {
            if (!name.equals(trueName)) {
                LogUtil.e("获取验证码", "----2------" + trueName);
                ToastUtil.showOnceMessage("您输入的姓名与实名认证的姓名不相同，请重新输入姓名");
                return;
            }
        }
        LogUtil.e("获取验证码", "----3------" + trueName);

        sendVerifyCode(phone);
    }

    /**
     * 101010 is the only message id posted here, by startCountdown and tickCountdown; each such
     * message is one countdown tick, run after the default dispatch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 101010) {
                tickCountdown();
            }
        }
    };

    /**
     * Only phoneNo is sent. The countdown starts only after the server reports success, so a
     * failed send leaves the button usable for another try.
     */
    private void sendVerifyCode(String phone) {
        HttpClient http = HttpClient.getInstance(getActivity());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", phone);
        http.postForm(ApiUrls.sendMerchantSmsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("企业入驻发送验证码====", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        // 开始倒计时
                        startCountdown();
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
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
        // Disabling the phone field keeps the number fixed while the sent code is pending;
        // tickCountdown re-enables both views once the count reaches 0.
        phoneInput.setEnabled(false);
        sendCodeButton.setEnabled(false);
        countdownSeconds = 60;
        sendCodeButton.setText("已发送(" + countdownSeconds + "s)");
        sendCodeButton.setTextColor(getResources().getColor(R.color.black));
        // Example: the button shows 60s now, 59s after one second and 0s after sixty, and it is
        // enabled again on the following tick, about 61 seconds in.
        mHandler.sendEmptyMessageDelayed(101010, 1000);
    }

    /**
     * 倒计时
     */
    private void tickCountdown() {
        // The zero check comes before the decrement, so the 0s label stays up for one full tick
        // before the reset. Each branch either ends the chain or posts exactly one more tick, so a
        // countdown has one pending message at a time.
        if (countdownSeconds <= 0) {
            sendCodeButton.setEnabled(true);
            phoneInput.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.code_btn));
            sendCodeButton.setText("重新获取");
        } else {
            countdownSeconds--;
            sendCodeButton.setText("已发送(" + countdownSeconds + "s)");
            mHandler.sendEmptyMessageDelayed(101010, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any queued tick so tickCountdown does not touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // 提交请求入驻
                submitCheckIn();
                break;
            case R.id.check_in_next_img:
                break;
            case R.id.settled_code_btn:
                LogUtil.e("获取验证码", "----requestCode----settled_code_btn--");
                requestVerifyCode();
                break;
        }
    }
}
