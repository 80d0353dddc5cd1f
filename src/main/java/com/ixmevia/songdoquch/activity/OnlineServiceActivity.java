/*
 * Opens the online service screen by setting its layout when created, with no further logic of its
 * own.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;

public class OnlineServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        setContentView(R.layout.activity_online_service);
    }
}
