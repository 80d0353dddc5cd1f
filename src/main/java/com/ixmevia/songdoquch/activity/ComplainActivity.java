/*
 * Lets the user submit a written complaint against a merchant. The merchant, goods, user and order
 * ids come from the starting intent and are posted together with the text to the complaint
 * endpoint. A success reply shows a dialog that closes the screen when it is dismissed. Any other
 * code shows the server message.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 */

public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendText;
    private EditText contentEdit;

    /**
     * These empty defaults are what gets sent when the starting intent carries no merId.
     */
    private String merId = "";
    private String userId = "";
    private String goodsId = "";
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_complain);
        setStatus(R.color.red);
        initView();
    }

    private void initView() {
        // 获取数据
        Intent intent = getIntent();
        setTitltName("投诉商家");
        // The four extras are read only when merId is present; otherwise every id keeps its empty
        // default.
        if (intent.hasExtra("merId")) {
            merId = intent.getStringExtra("merId");
            goodsId = intent.getStringExtra("goodsId");
            userId = intent.getStringExtra("userId");
            orderId = intent.getStringExtra("orderId");
        }

        showBack();
        // 获取组件
        contentEdit = (EditText) findViewById(R.id.et_content);
        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                String content = contentEdit.getText().toString();
                // Only empty text is rejected; text made only of spaces passes this check and is
                // sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showMessage("投诉内容为空");
                    return;
                }
                // This blocks repeat submissions while the request runs. Only the failure callback
                // or an unreadable response makes the button clickable again.
                sendText.setClickable(false);
                submitComplaint(content);
                break;
        }
    }

    private void submitComplaint(String content) {
        FormBody.Builder form = new FormBody.Builder();
        form.add("merchantId", merId);
        form.add("goodsId", goodsId);
        form.add("userId", userId);
        form.add("content", content);
        form.add("orderId", orderId);
        // This log line lists merchantId, goodsId, userId and content but not orderId, although
        // orderId is sent in the form.
        LogUtil.i("投诉参数--", "merchantId" + merId
                + "\n" + "goodsId" + goodsId + "\n"
                + "userId" + userId + "\n"
                + "content" + content);
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(ApiUrls.merchantComplaintUrl, form, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverEx) {
                toastServerEx(serverEx);
                sendText.setClickable(true);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("投诉--", response);
                // The dialog is dismissed before parsing, so every success path, including a parse
                // error, closes it.
                dismissWaitingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString(CODE);
                    // The code is read with optString and compared to SUCCESS_CODE as text.
                    if (code.equals(SUCCESS_CODE)) {
                        KUIUtils.showSuccessDialog(getActivity(), "提交成功,审核中", true, new KUIUtils.MyDiaLogDismissListen() {
                            @Override
                            public void dismiss() {
                                // The activity finishes only when the success dialog reports its
                                // dismissal, so the user sees the result first.
                                finish();
                            }
                        });
                    } else {
                        toastServerMsg(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage("提交失败,请重试");
                    sendText.setClickable(true);
                }
            }
        });
    }
}
