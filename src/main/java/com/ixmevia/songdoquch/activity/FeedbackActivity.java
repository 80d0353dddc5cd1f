/*
 * Sends free-text feedback to the server. The "type" Intent extra chooses the title, "意见反馈" for
 * "1" and "建议反馈" otherwise, and has no other effect. Tapping the submit button reads the text
 * field. Empty input gets a prompt, while any other input is posted, and the screen closes only
 * after the server answers with the success code.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    EditText contentEdit;
    Button submitButton;

    /**
     * Read from the Intent in initView. A missing extra makes the equals call there throw.
     */
    private String type;
    /**
     * Holds the text captured at the moment of the click. submitFeedback reads this field rather
     * than the EditText.
     */
    private String content;

    @Override
    protected void onCreate(Bundle bundle, int layout) {
        setContentView(R.layout.activity_feedback);
        setStatus(0);
        showBack();
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        if (type.equals("1")){
            setTitltName("意见反馈");
        }else{
            setTitltName("建议反馈");
        }
        contentEdit = (EditText) findViewById(R.id.edt_feedback);
        submitButton = (Button) findViewById(R.id.btn_feedback);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // The text is stored in the field before the check, because submitFeedback posts
                // the field's value.
                content = contentEdit.getText().toString();
                // Only the exact empty string is rejected; input made of spaces alone passes and
                // is submitted.
                if ("".equals(content) || content == null){
                    ToastUtil.showMessage("请输入你要反馈的内容！！！");
                }else {
                    submitFeedback();
                }

                break;
        }
    }

    private void submitFeedback() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", "");
        // The form key "Content" starts with a capital letter, unlike the other form keys in these
        // activities.
        builder.add("Content", content);

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.feedbackUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    Log.e("意见反馈成功返回的数据是====", "11" + responseStr);
                    JSONObject json = new JSONObject(responseStr);
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        // The screen is closed only on a success code. On any other reply, or on a
                        // network failure, it stays open with the text still in the field.
                        finish();
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
