/*
 * Fetches the current user's cash-out records from cashOutRecordUrl once at creation and shows
 * them in a ListView. A waiting dialog stays up until either callback runs. A successful response
 * is parsed into a MoneyDepositHistoryBean list and wrapped in a new DepositHistoryAdapter.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.DepositHistoryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MoneyDepositHistoryBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDepositHistoryActivity extends BaseActivity {

    ListView listView;
    private List<MoneyDepositHistoryBean> list;
    private DepositHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState, int isLocked) {
        setContentView(R.layout.activity_money_deposit_history);
        setStatus(0);
        showBack();
        // Must run before the request, because the success callback sets the adapter on listView.
        initView();
        loadDepositHistory();
    }

    private void loadDepositHistory() {
        SpUtil sp = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", sp.getUserId());
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.cashOutRecordUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                toastServerEx(isNetWork);
                // The dialog is dismissed on both failure and success, so it never stays up after
                // a response.
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {

                dismissWaitingDialog();
                JSONObject mJsonObject;
                try {
                    Log.e("F币提现历史====", response);
                    mJsonObject = new JSONObject(response);
                    if (mJsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        Type type = new TypeToken<List<MoneyDepositHistoryBean>>() {
                        }.getType();
                        // "data" is read back as a string and parsed as a list of beans. Each
                        // success builds a new adapter instead of updating an existing one.
                        list = JsonUtils.jsonParse2Array(mJsonObject.optString("data"), type);
                        adapter = new DepositHistoryAdapter(MoneyDepositHistoryActivity.this, list);
                        listView.setAdapter(adapter);
                    } else {
                        // A non-success code shows the server's RMSG text and leaves the list
                        // without an adapter.
                        ToastUtil.showOnceMessage(mJsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog was already dismissed above.
                    e.printStackTrace();
                }

            }
        });
    }

    private void initView() {
        listView = findViewById(R.id.money_deposit_history_listview);
    }
}
