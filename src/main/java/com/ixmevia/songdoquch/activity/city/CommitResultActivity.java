/*
 * Shows the order result layout under a title bar with a back button; it holds no data, and its
 * click handler has no cases.
 */
package com.ixmevia.songdoquch.activity.city;

import android.os.Bundle;
import android.view.View;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;

public class CommitResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        setContentView(R.layout.activity_result_order);
        initView();
    }

    private void initView() {
        initTitleBar();
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("订单详情");
        showBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
