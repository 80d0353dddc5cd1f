/*
 * Shows the signed-in user's income on the 我的消费 screen and sends taps on its rows to related
 * screens. onCreate binds the views and registers this activity as their click handler in
 * initView. loadIncome then posts the stored user id to the wallet endpoint and writes the
 * returned income into the header text. The income string is kept in money so the withdrawal
 * screen can receive it as an extra. A wait dialog covers the request and is dismissed on both
 * success and failure.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.FTransferActivity;
import com.ixmevia.songdoquch.activity.MoneyDepositHistoryActivity;
import com.ixmevia.songdoquch.activity.MyFActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消费
 */
public class UserMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header text for the income, bound in initView and written by the wallet callback.
     */
    TextView incomeText;
    /**
     * Last income string from the wallet response, passed unchanged to UserWithdrawalsActivity; it
     * is null until the first successful load.
     */
    String money;

    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceSate) {
        setContentView(R.layout.activity_user_money);
        initView();
        // Runs after initView so incomeText is already bound when the asynchronous callback writes
        // to it.
        loadIncome();

    }

    private void loadIncome() {

        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", spUtil.getUserId());
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myWalletUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String json) {

                try {
                    Log.e("我的钱包====", json);
                    // Dismissed before parsing, so a JSONException still leaves no dialog on
                    // screen.
                    dismissWaitingDialog();
                    JSONObject j = new JSONObject(json);
                    // Only a response whose code equals SUCCESS_CODE is read for data; otherwise
                    // the server message is toasted and the header keeps its previous text.
                    if (j.opt(CODE).equals(SUCCESS_CODE)) {
                        JSONObject data = j.getJSONObject("data");
                        money = data.optString("income");
                        // Shown with a yen prefix and a space, so an income of "12.50" becomes "￥
                        // 12.50".
                        incomeText.setText("￥ " + money);

                    } else {
                        ToastUtil.showOnceMessage(j.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean isNetError) {
                toastServerEx(isNetError);
                dismissWaitingDialog();
            }
        });
    }

    private void initView() {
        initTitleBar();
        incomeText = (TextView) findViewById(R.id.user_money_all_text);
        findViewById(R.id.user_money_new_text).setOnClickListener(this);
        findViewById(R.id.user_money_fb_layout).setOnClickListener(this);
        findViewById(R.id.user_money_fb_transfer).setOnClickListener(this);
        findViewById(R.id.tixian_history_fb_layout).setOnClickListener(this);
        findViewById(R.id.user_money_withdraw_layout).setOnClickListener(this);

    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("我的消费");
        showBack();
    }

    @Override
    public void onClick(View view) {
        // Each click is routed by view id. Only the five views registered in initView reach this
        // method.
        switch (view.getId()) {
            case R.id.user_money_fb_layout:
                startActivity(new Intent(UserMoneyActivity.this, MyFActivity.class));
                break;
            case R.id.user_money_fb_transfer:
                startActivity(new Intent(UserMoneyActivity.this, FTransferActivity.class));
                break;
            case R.id.user_money_new_text:
                //核算消费
                KUIUtils.createAlertDialog(this, "核算消费", "确定核算上月消费?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.tixian_history_fb_layout:
                startActivity(new Intent(this, MoneyDepositHistoryActivity.class));
                break;
            case R.id.user_money_withdraw_layout:
                // Passes the current money, which is still null if this row is tapped before the
                // wallet load has succeeded.
                startActivity(new Intent(this, UserWithdrawalsActivity.class).putExtra("money", money));
                break;
        }
    }


}
