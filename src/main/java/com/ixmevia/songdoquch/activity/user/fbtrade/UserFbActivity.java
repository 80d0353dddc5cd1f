/*
 * Menu screen for point transfers with two tappable rows, one opening UserFbtradeActivity and the
 * other MyFActivity. No data is loaded here. onCreate sets the layout, then initView sets the
 * title bar and registers this activity as the click listener, and onClick dispatches by view id.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.MyFActivity;
import com.ixmevia.songdoquch.base.BaseActivity;

public class UserFbActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        setContentView(R.layout.activity_user_fb);
        initView();
    }

    private void initView() {
        setupTitleBar();
        findViewById(R.id.tixian_history_fb_layout).setOnClickListener(this);
        findViewById(R.id.user_money_fb_layout).setOnClickListener(this);

    }

    private void setupTitleBar() {
        setStatus(0);
        setTitltName("积分转让");
        showBack();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tixian_history_fb_layout:
                // No "status" extra is added, so the list opens with status 0, the public listing
                // with the bottom bar visible.
                startActivity(new Intent(this, UserFbtradeActivity.class));
                break;
            case R.id.user_money_fb_layout:
                startActivity(new Intent(this, MyFActivity.class));
                break;
        }
    }
}
