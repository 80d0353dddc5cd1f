/*
 * Shows the agreement text: once the layout, status style and back button are set up, it posts to
 * the protocol URL and puts the returned "data" string into a TextView. A non-success reply shows
 * the server's message once. A network failure goes through toastServerEx.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class XiyiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState, int persistentState) {
        // initView has to run before requestAgreement, so agreementText is bound before the
        // callback writes to it.
        setContentView(R.layout.activity_xiyi);
        setStatus(0);
        showBack();
        initView();
        requestAgreement();
    }

    /**
     * 获取协议内容
     */
    private void requestAgreement() {
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", "");
        // The form carries only a "type" field, and its value here is an empty string.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.protocolUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean requestAgain) {
                toastServerEx(requestAgain);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("协议声明成功返回的数据是====", "11" + response);
                    JSONObject object = new JSONObject(response);
                    // On success, the "data" field is read as a string and shown directly as the
                    // agreement text.
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {

                        agreementText.setText(object.optString("data"));
                    } else {
                        // RMSG is the server's message key, and showOnceMessage displays its
                        // value.
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initView() {
        // Binds the TextView that requestAgreement fills in.
        agreementText = (TextView) findViewById(R.id.xieyi_tv);
    }

    TextView agreementText;
}
