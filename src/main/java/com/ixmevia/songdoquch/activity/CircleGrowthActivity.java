/*
 * Shows the signed-in user's monthly profit sums for three circle categories and opens a history
 * screen for each one. onCreate sets the layout and starts an asynchronous form POST carrying the
 * stored user id, then binds the views. The success callback parses the "data" object into
 * growthData, and setData writes the three sums into the text views. Each row click starts
 * QrofitHistoryActivity with a string "type" extra of "1", "2" or "3".
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.UserCircleGrowthBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc.圈子成长
 */
public class CircleGrowthActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout directHistoryLayout;
    RelativeLayout indirectHistoryLayout;
    RelativeLayout separateHistoryLayout;

    TextView directProfitText;
    TextView indirectProfitText;
    TextView separateProfitText;

    /**
     * Stays null until a successful response carries a non-null "data" object; setData reads the
     * monthProfitsSum of three nested profit objects from it.
     */
    UserCircleGrowthBeen growthData;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_circle_growth);
        // The request is sent before initView binds the text views. setData, called from the
        // success callback, writes into those views, so it relies on the callback arriving after
        // onCreate has returned.
        loadGrowthData();
        setStatus(0);
        showBack();
        initView();
    }

    /**
     * desc.加载圈子成长信息
     */
    private void loadGrowthData() {
        SpUtil sp = SpUtil.getSputil();
        FormBody.Builder form = new FormBody.Builder();
        form.add("userId", sp.getUserId());
        // Both callbacks dismiss this dialog: the failure path after the toast, the success path
        // before any parsing.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.groupGrowthUrl, form, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverEx) {
                toastServerEx(serverEx);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("圈子成长====", response);
                    dismissWaitingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a response whose code equals SUCCESS_CODE is parsed; any other code
                    // shows the server's RMSG text once. A JSONException is only printed, which
                    // leaves growthData and the views unchanged.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        // A missing or JSON-null "data" field leaves the screen as it was and
                        // shows no message.
                        if (!jsonObject.isNull("data")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            growthData = JsonUtils.jsonParse2Enity(dataObject.toString(), UserCircleGrowthBeen.class);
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

    private void initView() {
        directHistoryLayout = (RelativeLayout) findViewById(R.id.history_relayout);
        indirectHistoryLayout = (RelativeLayout) findViewById(R.id.jian_history_relayout);
        separateHistoryLayout = (RelativeLayout) findViewById(R.id.ge_history_relayout);

        directProfitText = (TextView) findViewById(R.id.user_moth_a_money);
        indirectProfitText = (TextView) findViewById(R.id.user_moth_b_money);
        separateProfitText = (TextView) findViewById(R.id.user_moth_c_money);

        directHistoryLayout.setOnClickListener(this);
        indirectHistoryLayout.setOnClickListener(this);
        separateHistoryLayout.setOnClickListener(this);
    }

    /**
     * Each sum is prefixed with the yuan sign, so a monthProfitsSum of 12.5 is shown as "￥12.5".
     */
    private void setData() {
        directProfitText.setText("￥" + growthData.directlyUnderProfits.monthProfitsSum);
        indirectProfitText.setText("￥" + growthData.spaceUnderProfits.monthProfitsSum);
        separateProfitText.setText("￥" + growthData.separateUnderProfits.monthProfitsSum);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // history_relayout maps to type "1", jian_history_relayout to "2" and ge_history_relayout
        // to "3". Any other view id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.history_relayout:
                intent = new Intent(this, QrofitHistoryActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.jian_history_relayout:
                intent = new Intent(this, QrofitHistoryActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.ge_history_relayout:
                intent = new Intent(this, QrofitHistoryActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
        }
    }
}
