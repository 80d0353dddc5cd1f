/*
 * Lets the user transfer F-coins to another user identified by a phone number, and shows the
 * current available balance. On creation it loads the balance once, showing a waiting dialog.
 * Tapping the confirm button validates the phone and amount fields and posts the transfer. Both
 * requests share the same response handling: a success code from BaseActivity triggers the action,
 * and any other code shows the server's message.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MyFBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * F币转让
 */
public class FTransferActivity extends BaseActivity implements View.OnClickListener {

    TextView balanceText;
    EditText phoneEdit, amountEdit;
    Button sureButton;

    /**
     * Starts as an empty bean so it is never null before the balance response arrives. A
     * successful load replaces it.
     */
    MyFBean accountInfo = new MyFBean();

    @Override
    protected void onCreate(Bundle bundle, int layout) {
        setContentView(R.layout.activity_ftransfer);
        setStatus(0);
        showBack();
        initView();
        // loadBalance runs after initView because its success callback writes into balanceText.
        loadBalance();
    }

    private void loadBalance() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());

        // The dialog is dismissed in both callbacks, so it closes on a network failure as well as
        // on any server reply.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myFMoneyUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String responseStr) {
                dismissWaitingDialog();
                try {
                    Log.e("我的Fb====", responseStr);
                    JSONObject json = new JSONObject(responseStr);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        accountInfo = JsonUtils.jsonParse2Enity(json.optString("data"), MyFBean.class);
                        // The label is built from the freshly parsed bean. If the code is not a
                        // success, the label keeps its layout text.
                        balanceText.setText("可用余额:" + accountInfo.getBalance());
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged here: the dialog has already been
                    // dismissed, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });

    }


    private void initView() {
        balanceText = (TextView) findViewById(R.id.user_fb_more_text);
        phoneEdit = (EditText) findViewById(R.id.f_haoma_edt);
        amountEdit = (EditText) findViewById(R.id.user_fb_text);
        sureButton = (Button) findViewById(R.id.sure_btn);
        sureButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, then phone format via
     * StringFormatUtil, then empty amount. The amount is sent exactly as typed, with only the
     * emptiness check.
     */
    private void transfer() {
        String phone = phoneEdit.getText().toString();
        String amount = amountEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage("请输入手机号码");
            return;
        }

        if (!StringFormatUtil.isMobileNumber(phone)) {
            ToastUtil.showMessage("请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showMessage("请输入转账金额");
            return;
        }

        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("telephone", phone);
        // The amount is posted under the form key "counts", next to the target's "telephone" and
        // the sender's userId.
        builder.add("counts", amount);

        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.attornFMoneyUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String responseStr) {
                dismissWaitingDialog();
                try {
                    Log.e("fb转让====", responseStr);
                    JSONObject json = new JSONObject(responseStr);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        // Only a toast follows a successful transfer; the balance label and the
                        // input fields are left unchanged.
                        ToastUtil.showMessage("转让成功");
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // sure_btn is the only view registered with this listener, so this single case handles
        // every click.
        switch (v.getId()) {
            case R.id.sure_btn:
                transfer();
                break;
        }
    }
}
