/*
 * Shows the activity_user_exchange_method layout only; no views are wired and no data is loaded.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

import android.os.Bundle;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;

public class UserExchangeMethdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        setContentView(R.layout.activity_user_exchange_method);
    }
}
