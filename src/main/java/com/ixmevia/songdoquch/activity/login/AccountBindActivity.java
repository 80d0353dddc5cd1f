/*
 * Binds a third-party login to a phone number. The user enters a phone number and requests an SMS
 * code, then submits the phone and code together with the third-party type and auth id saved in
 * SpUtil. On success it saves the phone, calls OtherUtils.addJiFen with "1", returns RESULT_OK and
 * closes. A background thread started by countDown posts one message per second to handler, which
 * decrements the shared field time and updates the resend label. On API 23 and above, READ_SMS and
 * RECEIVE_SMS are requested first, and once both are held an SMS content observer writes received
 * codes into the code field until onDestroy unregisters it.
 */
package com.ixmevia.songdoquch.activity.login;

import android.Manifest;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.CommUtil;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.OtherUtils;
import com.ixmevia.songdoquch.utils.SmsContent;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;
    private TextView getCodeText, confirmText;
    private ImageView closeImage;
    /**
     * Seconds left in the resend countdown. countDown resets it to 60, the worker thread only
     * reads it, and handler decrements it on the main thread.
     */
    private int time = 60;
    private int code = 0;
    private int smsState = 0;
    /**
     * Exactly six digits, so a code like "12345" or "1234567" is rejected before any request is
     * sent.
     */
    private String codeRegex = "^\\d{6}$";
    private SmsContent smsContent;

    /**
     * Created while the activity is being constructed, so messages are handled on that thread's
     * looper, where touching views is allowed. Each what == 1 message takes one second off time
     * and pads one-digit values with a zero, e.g. time 9 shows "重新发送 09s". When time reaches 0,
     * the label turns white and becomes clickable again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                time--;
                if (time < 10)
                    getCodeText.setText("重新发送 0" + time + "s");
                else
                    getCodeText.setText("重新发送 " + time + "s");
                if (time == 0) {
                    getCodeText.setTextColor(getResources().getColor(R.color.white));
                    getCodeText.setClickable(true);
                    getCodeText.setText("重新发送");
                }
            }
            // Returning false also passes the message to Handler.handleMessage, which is not
            // overridden here and so does nothing more.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState, int tag) {
        setContentView(R.layout.activity_account_bind);
        setStatus(0);
        initView();
    }

    /**
     * Runs for request code 100 once permissions are granted. It still checks both permissions, so
     * the observer is registered only when READ_SMS and RECEIVE_SMS are both held, and otherwise a
     * failure toast is shown.
     */
    @PermissionYes(100)
    private void getPermissionYes(List<String> grantedPermissions) {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)) {
            registerSmsObserver();
        } else {
            ToastUtil.showMessage("获取权限失败");
        }
    }

    /**
     * Runs the same check as the granted callback, so the result depends only on which permissions
     * are actually held, not on which callback fired.
     */
    @PermissionNo(100)
    private void getPermissionNo(List<String> grantedPermissions) {
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)) {
            registerSmsObserver();
        } else {
            ToastUtil.showMessage("获取权限失败");
        }
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        confirmText = (TextView) findViewById(R.id.tv_btn_sure);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        confirmText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        // From API 23, SMS permissions must be requested at runtime. callback(this) sends the
        // result to the methods annotated with code 100. On older versions the permissions come
        // from install time, so the observer is registered directly.
        if (Build.VERSION.SDK_INT >= 23) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
                    .callback(this)
                    .start();
        } else {
            registerSmsObserver();
        }
    }

    private void registerSmsObserver() {
        // The listener puts each code that SmsContent extracts straight into codeEdit, so the user
        // does not have to type it.
        smsContent = new SmsContent(new Handler(), this, new SmsContent.SmsListener() {
            @Override
            public void getSmsCode(String code) {
                codeEdit.setText(code);
            }
        });
        ContentResolver resolver = getContentResolver();
        //获取短信统一资源符(URL)
        Uri uri = Uri.parse("content://sms/");
        //注册短信变化监听
        resolver.registerContentObserver(uri, true, smsContent);
    }

    @Override
    protected void onDestroy() {
        // smsContent stays null when the permissions were not obtained, so it is unregistered only
        // if it was registered. Clearing it drops the reference to the listener that holds this
        // activity.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        // The phone is read once, untrimmed, for every button. The close button ignores it.
        String phone = phoneEdit.getText().toString();
        switch (view.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(phone)) {
                    // Making the field focusable before setError lets the error popup show on it.
                    phoneEdit.setFocusable(true);
                    phoneEdit.setError("号码为空");
                    return;
                }
                if (!CommUtil.isMobileNO(phone)) {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setError("格式错误");
                    return;
                }
                // The countdown starts as soon as the request is sent, without waiting for the
                // reply, so the resend button stays disabled even if the request fails.
                requestSmsCode(phone);
                countDown();
                break;
            case R.id.tv_btn_sure:
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setError("号码为空");
                    return;
                }
                if (!CommUtil.isMobileNO(phone)) {
                    phoneEdit.setFocusable(true);
                    phoneEdit.setError("格式错误");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    codeEdit.setFocusable(true);
                    codeEdit.setError("验证码为空");
                    return;
                }
                // A non-empty code must also match codeRegex, so only six-digit input reaches
                // bindAccount.
                if (!code.matches(codeRegex)) {
                    codeEdit.setFocusable(true);
                    codeEdit.setError("验证码错误");
                    return;
                }
                // Disabled here so repeated taps send only one bind request. Both bindAccount
                // callbacks enable it again.
                confirmText.setClickable(false);
                bindAccount(phone, code);
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Posts phoneNo to smsCodeUrl. A reply whose CODE equals SUCCESS_CODE shows a success toast,
     * any other reply shows the server message, and an unparseable body shows the generic
     * server-error toast.
     */
    private void requestSmsCode(String phone) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phoneNo", phone);
        HttpClient.getInstance(AccountBindActivity.this).postForm(ApiUrls.smsCodeUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("获取验证码--", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a reply without CODE
                    // falls into the else branch instead of throwing.
                    if (object.optString(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showMessage("验证码获取成功");
                    } else {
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
     * Sends type and authid from SpUtil along with the entered phone and code, so SpUtil must
     * already hold the third-party type and auth id when this is called.
     */
    private void bindAccount(final String phone, String code) {
        FormBody.Builder builder = new FormBody.Builder();
        SpUtil sputil = SpUtil.getSputil(AccountBindActivity.this);
        builder.add("type", sputil.getThirdType());
        builder.add("authid", sputil.getThirdAuthId());
        builder.add("phone", phone);
        builder.add("vCode", code);
        HttpClient.getInstance(AccountBindActivity.this).postForm(ApiUrls.authBindingUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                // The button is enabled again on network failure so the user can retry.
                confirmText.setClickable(true);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i("绑定账号--", result);
                // Enabled before parsing, so every reply path, including the JSON error path,
                // leaves the button usable.
                confirmText.setClickable(true);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString(CODE).equals(SUCCESS_CODE)) {
                        // The bound number is saved only after the server confirms the binding.
                        SpUtil.getSputil().saveUserPhone(phone).commit();
                        OtherUtils.addJiFen(getActivity(), "1");
                        ToastUtil.showMessage("账号绑定成功");
                        // LoginActivity waits for RESULT_OK on request code 2 and then retries the
                        // third-party login with the same stored type and auth id.
                        setResult(RESULT_OK);
                        finish();
                    } else {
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
     * Shows "重新发送 60s" in gray, disables the label, resets time to 60, then starts a thread that
     * sleeps one second and posts a what == 1 message while time is above 1. The thread never
     * changes time itself; handler does the decrementing.
     */
    private void countDown() {
        getCodeText.setText("重新发送 60s");
        getCodeText.setTextColor(getResources().getColor(R.color.gray));
        getCodeText.setClickable(false);
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time > 1) {
                    try {
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
