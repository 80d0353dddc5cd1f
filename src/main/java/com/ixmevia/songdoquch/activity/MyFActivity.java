/*
 * Shows the user's F balance, income and expense, and links to the detail and rule screens.
 * onCreate wires the views first. loadData then posts the stored user id, and a successful reply
 * is parsed into fBean, which showData writes into the three text views. fBean is shared with
 * onClick, which passes its two rule texts to FUseActivity, so a tap made before the reply arrives
 * reads the placeholder bean and gets the fallback text.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MyFBean;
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
 * 我的F
 */
public class MyFActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The income and expense rows open FIncomeActivity, and the two rule rows below them open
     * FUseActivity.
     */
    LinearLayout incomeLayout;
    LinearLayout costLayout;
    RelativeLayout useLayout;
    RelativeLayout gainLayout;

    /**
     * Filled by showData from the server reply.
     */
    TextView balanceTv;
    TextView incomeTv;
    TextView expenseTv;

    /**
     * Starts as an empty bean rather than null, so onClick can read it before the request returns.
     */
    private MyFBean fBean = new MyFBean();
    @Override
    protected void onCreate(Bundle savedInstanceState, int entrance) {
        setContentView(R.layout.activity_my_f);

        setStatus(0);
        showBack();
        // initView runs before loadData so the text views exist when the reply arrives.
        initView();
        loadData();
    }

    /**
     * Fetches balance, income, expense and the two rule texts for the stored user id.
     */
    private void loadData() {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        // The waiting dialog is dismissed in both callbacks.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myFMoneyUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                toastServerEx(isNetWork);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                dismissWaitingDialog();
                try {
                    Log.e("我的Fb====", response);
                    JSONObject json = new JSONObject(response);
                    // Any code other than SUCCESS_CODE keeps the previous values and shows the
                    // server's RMSG message.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        // The parsed bean replaces the placeholder, so later taps on the rule rows
                        // use the server texts.
                        fBean = JsonUtils.jsonParse2Enity(json.optString("data"), MyFBean.class);
                        showData(fBean);
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is logged and reported with toastSerEx, and
                    // fBean keeps its earlier value.
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * Any null or empty figure is shown as "0" instead of a blank.
     */
    private void showData(MyFBean fBean) {
        // For example, a balance of "" shows "0", while "12.5" is shown as given.
        if(fBean.getBalance() != null && !fBean.getBalance().equals("")) {
            balanceTv.setText(fBean.getBalance());
        } else {
            balanceTv.setText("0");
        }
        if(fBean.getIncome() != null && !fBean.getIncome().equals("")) {
            incomeTv.setText(fBean.getIncome());
        } else {
            incomeTv.setText("0");
        }
        if(fBean.getExpense() != null && !fBean.getExpense().equals("")) {
            expenseTv.setText(fBean.getExpense());
        } else {
            expenseTv.setText("0");
        }
    }

    private void initView() {
        incomeLayout = (LinearLayout)findViewById(R.id.my_f_income_layout);
        costLayout = (LinearLayout)findViewById(R.id.my_f_cost_layout);
        useLayout = (RelativeLayout)findViewById(R.id.f_use_relayout);
        gainLayout = (RelativeLayout)findViewById(R.id.f_huode_relayout);

        balanceTv = (TextView)findViewById(R.id.my_f_yuer_tv);
        incomeTv = (TextView)findViewById(R.id.my_f_shouru_tv);
        expenseTv = (TextView)findViewById(R.id.my_f_xiaofei_tv);

        // All four rows share this activity's onClick.
        incomeLayout.setOnClickListener(this);
        costLayout.setOnClickListener(this);
        useLayout.setOnClickListener(this);
        gainLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Income and expense both open FIncomeActivity, told apart by type "1" or "2". Both rule
        // rows open FUseActivity the same way, with the rule text passed as "str".
        switch (v.getId()) {
            case R.id.my_f_income_layout:
                intent = new Intent(this, FIncomeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.my_f_cost_layout:
                intent = new Intent(this, FIncomeActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.f_use_relayout:
                intent = new Intent(this, FUseActivity.class);
                intent.putExtra("type", "1");
                // Missing or empty rules are replaced by "无数据", so the next screen always receives
                // some text.
                if(TextUtils.isEmpty(fBean.getUseRules())) {
                    intent.putExtra("str", "无数据");
                } else {
                    intent.putExtra("str", fBean.getUseRules());
                }

                startActivity(intent);
                break;
            case R.id.f_huode_relayout:
                intent = new Intent(this, FUseActivity.class);
                intent.putExtra("type", "2");
                // The gain rules get the same fallback, with the null-or-empty check written out
                // instead of using TextUtils.isEmpty.
                if(fBean.getAccessRules() == null || fBean.getAccessRules().equals("")) {
                    intent.putExtra("str", "无数据");
                } else {
                    intent.putExtra("str", fBean.getAccessRules());
                }
                startActivity(intent);
                break;
        }
    }
}
