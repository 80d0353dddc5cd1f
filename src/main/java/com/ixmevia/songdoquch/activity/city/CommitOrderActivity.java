/*
 * Shows a confirmation screen for one ordered item. The item arrives as a parcelable extra, and
 * its name, unit price, count field and total price are written into the layout. The submit button
 * forwards the same object to OrderSubmitActivity. Intent data must be read before the views are
 * filled, because setData reads the field that initIntentData replaces.
 */
package com.ixmevia.songdoquch.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;

public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    RelativeLayout quanLayout;
    TextView goodsNameText, nowPriceText, numberText, allPriceText,
            merchantText, allMoneyText,
            moneyJianText, telText;

    /**
     * This default instance is overwritten in initIntentData and matters only until then.
     */
    UserOrderGoodsBeen userOrderGoodsBeen = new UserOrderGoodsBeen();
    RelativeLayout telLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        // The layoutId argument is not used; the layout is fixed here, and initView's findViewById
        // calls depend on this call coming first.
        setContentView(R.layout.activity_commit_order);
        initIntentData();
        initView();

    }

    private void initIntentData() {
        // getParcelableExtra returns null when the starting intent lacks "goods_detail", and
        // setData would then throw on its first field access, so whatever starts this screen has
        // to put that extra.
        userOrderGoodsBeen = getIntent().getParcelableExtra("goods_detail");
    }

    private void initView() {
        initTitleBar();
        submitButton = findViewById(R.id.order_submit_btn);
        goodsNameText = findViewById(R.id.user_goods_name);
        nowPriceText = findViewById(R.id.user_goods_nowprice);
        numberText = findViewById(R.id.user_goods_number);
        allPriceText = findViewById(R.id.user_goods_all_price);
        merchantText = findViewById(R.id.user_goods_merchant);
        allMoneyText = findViewById(R.id.order_all_money);
        moneyJianText = findViewById(R.id.user_money_jian_text);
        telText = findViewById(R.id.user_tel_text);
        quanLayout = findViewById(R.id.user_quan_layout);
        telLayout = findViewById(R.id.user_tel_layout);

        // Clicks on quanLayout and telLayout reach onClick, but only the submit button's id has a
        // case there, so those two rows do nothing.
        submitButton.setOnClickListener(this);
        quanLayout.setOnClickListener(this);
        telLayout.setOnClickListener(this);
        setData();
    }

    private void setData() {
        goodsNameText.setText(userOrderGoodsBeen.goodsName);
        // Prices are the raw field value after a yuan sign, e.g. payPrice 12.5 gives "￥12.5".
        nowPriceText.setText("￥" + userOrderGoodsBeen.payPrice);
        numberText.setText(userOrderGoodsBeen.evaluateStatus + "");
        allPriceText.setText("￥" + userOrderGoodsBeen.goodsPrice);

    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("提交订单");
        showBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_submit_btn:
                Intent dIntent = new Intent(CommitOrderActivity.this, OrderSubmitActivity.class);
                // The pay screen reads one item's order under "goods_detail" when "type" is 1.
                dIntent.putExtra("type", 1);
                dIntent.putExtra("goods_detail", userOrderGoodsBeen);
                startActivity(dIntent);
                break;
        }
    }
}
