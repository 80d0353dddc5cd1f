/*
 * Shows the user's growth summary: the inviter's name, the monthly expense and the monthly profit.
 * onCreate binds the views and click listeners, then loadGrowthData posts the stored user id to
 * the growth endpoint; a successful reply fills growthData, and setData copies it into the text
 * views. Three rows open other screens through onClick: profit history, the growth guide page and
 * the expense list.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserExpenseBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.User;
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
 * 个人成长
 */
public class PersonGrowthActivity extends BaseActivity implements View.OnClickListener {

    TextView inviterText;

    RelativeLayout inviteLayout;
    RelativeLayout growthLayout;

    TextView expenseText;

    RelativeLayout expenseLayout;

    TextView profitText;

    RelativeLayout geHistoryLayout;

    /**
     * Holds the parsed reply between the callback and setData; monthProfits is stored in
     * totalSpend and growthGuide in lastOrderTime, which setData does not display.
     */
    UserExpenseBeen growthData = new UserExpenseBeen();

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        setContentView(R.layout.activity_person_growth);
        setStatus(0);
        showBack();

        initView();
        loadGrowthData();
    }

    private void loadGrowthData() {
        SpUtil sputil = SpUtil.getSputil();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("userId", sputil.getUserId());

        showWaitingDialog();

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myGrowthUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetwork) {
                toastServerEx(isNetwork);
                // On failure only the dialog closes, and the text views keep their layout
                // defaults.
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("个人成长====",result);
                    dismissWaitingDialog();

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        // inviter arrives either as the literal text 暂无邀请人 or as a JSON object. In
                        // the text case a User is reused or created just to carry that name for
                        // display; otherwise the object is parsed into a User by JsonUtils.
                        if (jsonObject.has("inviter")) {
                            if(jsonObject.optString("inviter").equals("暂无邀请人")){
                                if(growthData.user == null)
                                    growthData.user = new User();
                                growthData.user.setUserName("暂无邀请人");
                            }else{
                                JSONObject object = jsonObject.optJSONObject("inviter");
                                growthData.user = JsonUtils.jsonParse2Enity(object.toString(), User.class);
                            }
                        }
                        if (jsonObject.has("monthExpense"))
                            growthData.monthExpense = jsonObject.optString("monthExpense");
                        if (jsonObject.has("monthProfits"))
                            growthData.totalSpend = jsonObject.optString("monthProfits");
                        if (jsonObject.has("growthGuide"))
                            growthData.lastOrderTime = jsonObject.optString("growthGuide");
                        // setData runs only on a success code; a missing monthExpense or
                        // monthProfits key leaves that field null or at its earlier value when it
                        // is shown.
                        setData();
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
        inviterText = (TextView) findViewById(R.id.yaoqing_person_tv);
        inviteLayout = (RelativeLayout) findViewById(R.id.my_yaoqing_person_relayout);
        growthLayout = (RelativeLayout) findViewById(R.id.person_chengzhang_relayout);
        expenseText = (TextView) findViewById(R.id.xiaofei_total_tv);
        expenseLayout = (RelativeLayout) findViewById(R.id.xiaofei_relayout);
        profitText = (TextView) findViewById(R.id.person_fenrun_tv);
        geHistoryLayout = (RelativeLayout) findViewById(R.id.ge_history_relayout);

        growthLayout.setOnClickListener(this);
        geHistoryLayout.setOnClickListener(this);
        expenseLayout.setOnClickListener(this);
    }

    private void setData() {
        // The inviter name is written only when it is non-empty; otherwise the layout's default
        // text stays.
        if (growthData.user != null && !TextUtils.isEmpty(growthData.user.getUserName()))
            inviterText.setText(growthData.user.getUserName());
        expenseText.setText(growthData.monthExpense);
        profitText.setText(growthData.totalSpend);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; only the three rows given this listener in initView reach here, and
        // inviteLayout gets no listener.
        switch (view.getId()) {
            case R.id.ge_history_relayout:
                startActivity(new Intent(this, PersonProfitHistory.class));
                break;
            case R.id.person_chengzhang_relayout:
                startActivity(new Intent(this, PersonGrowthStrategyActivity.class));
                break;
            case R.id.xiaofei_relayout:
                startActivity(new Intent(this, PersonCostActivity.class));
                break;
            default:
                break;
        }
    }
}
