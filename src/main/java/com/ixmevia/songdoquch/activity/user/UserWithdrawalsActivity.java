/*
 * Runs a withdrawal request. The available balance arrives as the "money" intent extra and is
 * shown. A radio group switches between Alipay (type 2) and bank card (type 1), changing the
 * account labels and the bank picker's visibility, and a SelectBank popup fills in the bank name.
 * On submit, submitWithdrawal checks the inputs and posts a form to ApiUrls.cashOutUrl through
 * HttpClient while a waiting dialog shows. The screen closes when the response code equals
 * SUCCESS_CODE.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.SelectBank;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWithdrawalsActivity extends BaseActivity implements View.OnClickListener {
    TextView accountText;
    LinearLayout selectResultLayout;
    RadioButton alipayRadio;
    RadioButton bankCardRadio;
    RadioGroup radioGroup;
    TextView bankSelectText;
    EditText payeeNameText;
    TextView accountSelectText;
    EditText amountText;
    TextView balanceText;
    Button submitButton;
    /**
     * Created on the first bank-selection click and reused for later ones.
     */
    SelectBank selectBank;
    private int type = 0;//1银行卡，2支付宝
    /**
     * Raw balance string from the intent. It is shown in the balance label and parsed as a float
     * to cap the requested amount.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceStateCntnt) {
        setContentView(R.layout.activity_user_withdrawals);
        initView();
    }

    private void initView() {
        initTitleBar();
        alipayRadio = (RadioButton) findViewById(R.id.b1);
        bankCardRadio = (RadioButton) findViewById(R.id.b3);
        radioGroup = (RadioGroup) findViewById(R.id.RG);
        bankSelectText = (TextView) findViewById(R.id.user_select_text);
        payeeNameText = (EditText) findViewById(R.id.user_get_money_name);
        accountSelectText = (TextView) findViewById(R.id.user_account_select_text);
        amountText = (EditText) findViewById(R.id.user_money_count);
        balanceText = (TextView) findViewById(R.id.keyong_money_tv);
        submitButton = (Button) findViewById(R.id.register_button);
        selectResultLayout = (LinearLayout) findViewById(R.id.user_select_result_layout);

        bankSelectText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        money = getIntent().getStringExtra("money");
        balanceText.setText("可用余额" + money);
        // Found before the radio listener is registered, because that listener sets this view's
        // hint.
        accountText = (EditText) findViewById(R.id.user_get_money_account_text);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Alipay hides the bank picker and the result row, and bank card shows them again.
                // Each branch rewrites the account hint and label, so one account field serves
                // both types.
                if (checkedId == alipayRadio.getId()) {

                    accountText.setHint("请输入支付宝账号");
                    accountSelectText.setText("支付宝账号：");
                    bankSelectText.setVisibility(View.GONE);
                    selectResultLayout.setVisibility(View.GONE);
                    type = 2;
                }
                if (checkedId == bankCardRadio.getId()) {
                    type = 1;
                    accountText.setHint("请输入银行卡账号");
                    accountSelectText.setText("银行卡账号：");
                    bankSelectText.setVisibility(View.VISIBLE);
                    selectResultLayout.setVisibility(View.VISIBLE);

                }
            }
        });


    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("提现");
        showBack();
    }




    private void submitWithdrawal() {

        String account = accountText.getText().toString();
        String amount = amountText.getText().toString();
        String bank = bankSelectText.getText().toString();
        String payeeName = payeeNameText.getText().toString();

        // The checks run in this order, and each failure shows a toast and returns without sending
        // anything.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage("请输入提现账号");
            return;
        }

        // Bank card needs a valid card number per StringFormatUtil.isBanknum, a chosen bank and a
        // payee name. Any other type value, including the initial 0 when no radio button has been
        // picked, skips these three checks.
        if (type==1){
            if (StringFormatUtil.isBanknum(account)==false){
                ToastUtil.showMessage("请输入正确的银行卡号");
                return;
            }
            if (TextUtils.isEmpty(bank)){
                ToastUtil.showMessage("请选择开户行");
                return;
            }
            if (TextUtils.isEmpty(payeeName)){
                ToastUtil.showMessage("请输入收款人");
                return;
            }
        }
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.showMessage("请输入提现金额");
            return;
        }

        // Compares as floats: amount "150" against money "100.5" gives 150 > 100.5, so it stops
        // with the insufficient-balance toast. Text that is not a number, or a missing money
        // extra, makes Float.valueOf throw here.
        if (Float.valueOf(amount)>Float.valueOf(money)){
            ToastUtil.showMessage("您的余额不足");
            return;
        }


        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("type", type+"");
        builder.add("money", amount);
        builder.add("account", account);
        // Payee name and bank name are sent only for bank card withdrawals.
        if (type==1) {
            builder.add("realName",payeeName);
            builder.add("bankName",bank);
        }

        showWaitingDialog();

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.cashOutUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isCancel) {

                toastServerEx(isCancel);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String responseString) {
                // The dialog is dismissed before parsing, so it closes whether or not the body
                // parses.
                dismissWaitingDialog();
                try {

                    Log.e("提现====",responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Success shows a toast and finishes the activity. Any other code shows the
                    // server's RMSG text, and a body that is not JSON falls to toastSerEx.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showMessage("提现成功");
                        finish();
                    } else {

                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_select_text://选择银行卡


                if (selectBank==null) {
                    selectBank = new SelectBank(this);
                }
                // The chosen bank name is written into bankSelectText, which submitWithdrawal
                // later reads and sends as bankName.
                selectBank.show(v, new SelectBank.OnBank() {
                    @Override
                    public void onSelectBank(String bank) {

                        bankSelectText.setText(bank);

                    }
                });

                break;

            case R.id.register_button:
                submitWithdrawal();
                break;
        }
    }


}
