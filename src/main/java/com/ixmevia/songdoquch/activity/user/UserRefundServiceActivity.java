/*
 * Shows the single order passed in through the launching intent as a one-row list, with two
 * options below it that each open UserRefoundActivity. The intent is read before the views are
 * built, because setData hands merchantList to the adapter. Both options forward the same merchant
 * and status and differ only in the "type" extra they send.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantListAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class UserRefundServiceActivity extends BaseActivity implements View.OnClickListener {

    MyListView orderListView;
    MerchantListAdapter adapter;
    MerchantBeen merchant;
    /**
     * Taken from the "status" extra, or left at 0 when that extra is absent, and forwarded
     * unchanged to the next screen.
     */
    int status;

    /**
     * Holds only the one merchant read from the intent, because the adapter takes a list.
     */
    List<MerchantBeen> merchantList = new ArrayList<>();

    RelativeLayout refundMoneyLayout;
    RelativeLayout refundOrderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState, int id) {
        setContentView(R.layout.activity_user_refund_service);
        // Must run before initView, since setData gives merchantList to the adapter; in the other
        // order the list would be empty when the adapter gets it.
        loadIntentData();
        initView();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", 0);
        }
        // The same object is both shown in the list and forwarded by either click in onClick.
        merchant = intent.getParcelableExtra("user_cart_sub");
        merchantList.add(merchant);
    }

    private void initView() {
        initTitleBar();
        orderListView = (MyListView) findViewById(R.id.user_exit_order_data);
        refundMoneyLayout = (RelativeLayout) findViewById(R.id.user_exit_money_layout);
        refundOrderLayout = (RelativeLayout) findViewById(R.id.user_exit_order_layout);
        refundMoneyLayout.setOnClickListener(this);
        refundOrderLayout.setOnClickListener(this);
        setData();
    }

    private void setData() {
        adapter = new MerchantListAdapter(this);
        adapter.setData(merchantList);
        adapter.setType(1);
        orderListView.setAdapter(adapter);
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("");
        showBack();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The two branches build the same intent except for "type": the money layout sends "1" and
        // the order layout sends "2". Any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.user_exit_money_layout:
                intent = new Intent(this, UserRefoundActivity.class);
                intent.putExtra("user_cart_sub", merchant);
                intent.putExtra("status", status);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.user_exit_order_layout:
                intent = new Intent(this, UserRefoundActivity.class);
                intent.putExtra("user_cart_sub", merchant);
                intent.putExtra("status", status);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }
}
