/*
 * Shows a list of frequently asked questions fetched once from the server when the screen opens.
 * loadQuestions posts fixed paging values, parses the "data" array into question beans, and
 * setData then attaches a new FaqAdapter holding that list. There is no refresh or further paging.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.FaqAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.UserQuestionBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyListView;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity {

    MyListView listView;
    FaqAdapter adapter;

    /**
     * Stays null until a successful response holds a non-null "data" array. No adapter is set
     * before then, so the list stays empty.
     */
    List<UserQuestionBeen> mList;

    @Override
    protected void onCreate(Bundle bundle, int layout) {
        setContentView(R.layout.activity_faq);
        setStatus(0);
        // initView runs first so listView is already assigned when setData is called from the
        // response.
        initView();
        loadQuestions();
    }

    private void loadQuestions() {
        FormBody.Builder builder = new FormBody.Builder();
        // Fixed paging values: only this single request is ever made.
        builder.add("skip", "1");
        builder.add("size", "10");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.faqListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                // Failures only show a toast; the list simply stays empty.
                toastServerEx(isServerException);
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    Log.e("常见问题列表====", responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {

                        // isNull is true both for a missing key and for a JSON null, so neither
                        // case reaches the parse step.
                        if (!jsonObject.isNull("data")) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            mList = JsonUtils.jsonParse2Array(data.toString(), new TypeToken<List<UserQuestionBeen>>() {
                            }.getType());
                            setData();
                        }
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
     * A new adapter is created on each call instead of updating an existing one.
     */
    private void setData() {
        adapter = new FaqAdapter(this, mList);
        listView.setAdapter(adapter);
    }

    private void initView() {
        showBack();
        listView = (MyListView) findViewById(R.id.faq_listview);

    }

}
