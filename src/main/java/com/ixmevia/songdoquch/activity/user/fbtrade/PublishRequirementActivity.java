/*
 * Collects a title, body text, quantity and optional phone number, checks them, and posts them as
 * a form to the trading add endpoint. initView wires the submit button to onClick, which calls
 * submitRequirement. The network callback then either shows the server's message or returns
 * RESULT_OK to the caller and closes. UserFbtradeActivity opens this screen with request code 0
 * and reloads its list when it receives that result.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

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
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishRequirementActivity extends BaseActivity implements View.OnClickListener {


    EditText titleEdit;
    EditText contextEdit;
    EditText priceEdit;
    EditText telEdit;
    Button loginButton;


    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        // The layout must be set before initView, because every findViewById there looks up views
        // in it.
        setContentView(R.layout.activity_publish_require);
        initView();

    }

    private void initView() {
        setupTitleBar();
        titleEdit = (EditText) findViewById(R.id.user_title_edit);
        contextEdit = (EditText) findViewById(R.id.user_context_edit);
        priceEdit = (EditText) findViewById(R.id.user_price_edit);
        telEdit = (EditText) findViewById(R.id.user_tel_edit);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }


    private void setupTitleBar() {
        setStatus(0);
        setTitltName("发布");
        showBack();
    }


    /**
     * Only the quantity field is required; title and body may be sent empty. The phone is
     * optional, but when given it must pass StringFormatUtil.isMobileNumber. So an empty phone
     * passes, while a non-matching number stops the submit with a toast.
     */
    private void submitRequirement() {
        SpUtil spUtil = SpUtil.getSputil();
        String title = titleEdit.getText().toString().trim();
        String context = contextEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();

        if (TextUtils.isEmpty(price)) {
            ToastUtil.showMessage("请输入个数");
            return;
        }
        if (!TextUtils.isEmpty(tel)) {
            if (!StringFormatUtil.isMobileNumber(tel)) {
                ToastUtil.showMessage("请输入正确的电话号码");
                return;
            }
        }
        // userId comes from the saved SpUtil session, and the quantity text is sent under the
        // "number" key.
        FormBody.Builder body = new FormBody.Builder();
        body.add("userId", spUtil.getUserId());
        body.add("title", title);
        body.add("context", context);
        body.add("number", price);
        body.add("tel", tel);

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.ftradingAddUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
            }

            @Override
            public void onSuccess(String string) {
                Log.e("发布转让 ===== ", string);
                try {
                    JSONObject object = new JSONObject(string);
                    // Success means the response's CODE field equals SUCCESS_CODE; any other code
                    // keeps the screen open and shows the response's RMSG text.
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("发布成功");
                        // Returning RESULT_OK is what makes the launching list screen refresh.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged, so the user sees no toast
                    // and the screen stays open.
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                submitRequirement();
                break;
        }
    }
}
