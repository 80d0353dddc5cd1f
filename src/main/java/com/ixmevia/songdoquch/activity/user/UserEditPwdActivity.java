/*
 * Changes the login password. Three fields collect the old, new and confirmed password, and touch
 * and text-change listeners keep three strength labels updated through CommUtil.checkPwdStrong.
 * The submit button runs submitPwd, which validates locally and then calls changePassword.
 * changePassword posts the MD5Utils-encoded old and new values with the stored user id and closes
 * the screen on a success code.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.CommUtil;
import com.ixmevia.songdoquch.utils.MD5Utils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码界面
 */
public class UserEditPwdActivity extends BaseActivity implements View.OnClickListener {

    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;
    /**
     * Every field's listeners share these three labels, so they show the strength of whichever
     * text was checked last.
     */
    private TextView weakText;
    private TextView midText;
    private TextView strongText;

    @Override
    protected void onCreate(Bundle savedInstanceState, int i) {
        setContentView(R.layout.activity_user_edit_pwd);
        initView();
    }

    private void initView() {
        initTitleBar();

        oldPwdEdit = (EditText) findViewById(R.id.user_pwd_edit);
        newPwdEdit = (EditText) findViewById(R.id.user_second_pwd_edit);
        confirmPwdEdit = (EditText) findViewById(R.id.user_second_pwd_edit_confrim);
        weakText = (TextView) findViewById(R.id.user_second_pwd_edit_weak);
        midText = (TextView) findViewById(R.id.user_second_pwd_edit_mid);
        strongText = (TextView) findViewById(R.id.user_second_pwd_edit_strong);
        findViewById(R.id.user_edit_pwd_button).setOnClickListener(this);

        // Touching or typing in the old password field re-rates the new password's text, not its
        // own. Returning false leaves the touch unconsumed, so the field still handles focus and
        // cursor placement.
        oldPwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommUtil.checkPwdStrong(newPwdEdit.getText().toString().trim(), weakText, midText, strongText);
                return false;
            }
        });

        // Only onTextChanged does work; TextWatcher requires the other two callbacks, and they are
        // left empty.
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CommUtil.checkPwdStrong(newPwdEdit.getText().toString().trim(), weakText, midText, strongText);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        newPwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommUtil.checkPwdStrong(newPwdEdit.getText().toString().trim(), weakText, midText, strongText);
                return false;
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CommUtil.checkPwdStrong(newPwdEdit.getText().toString().trim(), weakText, midText, strongText);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The confirm field rates its own text on the same labels, so typing here replaces the new
        // password's rating.
        confirmPwdEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommUtil.checkPwdStrong(confirmPwdEdit.getText().toString().trim(), weakText, midText, strongText);
                return false;
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                CommUtil.checkPwdStrong(confirmPwdEdit.getText().toString().trim(), weakText, midText, strongText);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("修改登录密码");
        showBack();
    }

    /**
     * 确认修改
     */
    private void submitPwd() {
        String originPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confPwd = confirmPwdEdit.getText().toString().trim();

        // Checks run in order and the first failure toasts and returns. Lengths are counted after
        // trimming and must be 8 to 16 inclusive: 7 characters fail, 8 and 16 pass, 17 fails.
        if (TextUtils.isEmpty(originPwd)) {
            ToastUtil.showMessage("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showMessage("请输入新密码");
            return;
        }
        if ((newPwd.length() < 8) || (newPwd.length() > 16)) {
            ToastUtil.showOnceMessage("请输入8-16位密码！");
            return;
        }
        if (TextUtils.isEmpty(confPwd)) {
            ToastUtil.showMessage("请确认新密码");
            return;
        }
        if ((confPwd.length() < 8) || (confPwd.length() > 16)) {
            ToastUtil.showOnceMessage("请输入8-16位密码！");
            return;
        }
        // Exact, case-sensitive comparison, made after both values have passed the same length
        // check.
        if (!newPwd.equals(confPwd)) {
            ToastUtil.showOnceMessage("两次输入的新密码不一致");
            return;
        }
        changePassword(originPwd, newPwd);
    }

    /**
     * 提交修改
     *
     * @param originPwd 原密码
     * @param newPwd    新密码
     */
    private void changePassword(String originPwd, String newPwd) {

        // Both passwords are encoded with MD5Utils.encode before they are added, so neither goes
        // into this form body as typed.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userid", SpUtil.getSputil().getUserId());
        builder.add("oldpwd", MD5Utils.encode(originPwd));
        builder.add("newpwd", MD5Utils.encode(newPwd));
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.updatePasswordUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("修改密码====", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Success shows a toast and finishes; any other code shows the server's RMSG
                    // text; a JSONException is only printed.
                    if (jsonObject.opt(BaseActivity.CODE).equals(BaseActivity.SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("修改成功");
                        finish();
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(BaseActivity.RMSG));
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
            // The submit button is the only view registered with this listener.
            case R.id.user_edit_pwd_button:
                submitPwd();
                break;
        }
    }
}
