/*
 * Settings screen that shows and clears the app cache and turns push messages on or off. The push
 * toggle mirrors a flag stored through SpUtil: setupViews copies the flag to the toggle, and a tap
 * asks the push agent to switch to the opposite state. The flag and the toggle change only when
 * the agent reports success. Clearing the cache goes through a confirm dialog, after which the
 * cache size is read again for the label.
 */
package com.ixmevia.songdoquch.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.utils.DataCleanUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.umeng.message.IUmengCallback;

/**
 * 通用设置页面
 *      清除缓存
 *      是否接受推送信息
 */

public class CommonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Despite its name this toggle controls push messages: its checked state follows the stored
     * push flag.
     */
    private ToggleButton wifiToggle;
    private TextView cacheSizeText;
    private LinearLayout clearCacheLayout;
    private LinearLayout messageWarnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_common);
        // The status bar color is set only when isStatus returns true.
        if (isStatus()) {
            setColor(this, getResources().getColor(R.color.red));
        }
        setupViews();
    }

    private void setupViews() {
        // 获取组件
        showBack();
        setTitltName("通用");
        wifiToggle = (ToggleButton) findViewById(R.id.tb_wifi);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache_number);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear_cache);//清除缓存
        messageWarnLayout = (LinearLayout) findViewById(R.id.ll_message_warn);//消息提示
        clearCacheLayout.setOnClickListener(this);
        messageWarnLayout.setOnClickListener(this);
        // 绑定推送开关
        bindWifiToggle();
        // The cache size is computed here once and again after each clearing.
        cacheSizeText.setText(DataCleanUtils.getTotalCacheSize(this));
        SpUtil spp = SpUtil.getSputil(this);
        boolean state = spp.getIsPushMsg();
        if (state) {
            wifiToggle.setChecked(true);
        } else {
            wifiToggle.setChecked(false);
        }
    }

    private void bindWifiToggle() {
        // A ToggleButton flips its own checked state before its click listener runs, so toggle()
        // flips it back. The visible state then changes only in a success callback of the push
        // agent.
        wifiToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiToggle.toggle();
                showWaitingDialog();
                togglePushMessage();
                // Disabling clicks stops a second tap from starting another push request while one
                // is pending. Both callbacks of enable and of disable make the toggle clickable
                // again.
                wifiToggle.setClickable(false);
            }
        });
    }

    /**
     * The stored push flag picks the call: true leads to disable and false leads to enable. On
     * success the flag is inverted, committed and copied to the toggle. On failure both the flag
     * and the toggle stay unchanged and a retry message is shown.
     */
    private void togglePushMessage() {
        // The stored flag, not the toggle's checked state, decides the call, so the action follows
        // whatever was last committed.
        final SpUtil spUtil = SpUtil.getSputil();
        boolean state = spUtil.getIsPushMsg();
        // 友盟推送
        if (state) {
            MyApplication.getInstance().pushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    dismissWaitingDialog();
                    wifiToggle.setClickable(true);
                    // The new flag is saved and then committed before the toggle is updated to
                    // match it.
                    spUtil.saveIsPushMsg(false);
                    spUtil.comit();
                    wifiToggle.setChecked(false);
                }

                @Override
                public void onFailure(String s, String s1) {
                    ToastUtil.showMessage("关闭失败，请重试");
                    dismissWaitingDialog();
                    wifiToggle.setClickable(true);
                }
            });
        } else {
            MyApplication.getInstance().pushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    dismissWaitingDialog();
                    wifiToggle.setClickable(true);
                    spUtil.saveIsPushMsg(true);
                    spUtil.comit();
                    wifiToggle.setChecked(true);
                }

                @Override
                public void onFailure(String s, String s1) {
                    dismissWaitingDialog();
                    ToastUtil.showMessage("开启失败，请重试");
                    wifiToggle.setClickable(true);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_clear_cache:
                // Confirming clears the application data, then reads the size from disk again so
                // the label shows what is left. Cancel only closes the dialog.
                KUIUtils.createAlertDialog(this, "清除缓存", "确定清除缓存?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DataCleanUtils.cleanApplicationData(getActivity());
                                cacheSizeText.setText(
                                        DataCleanUtils.getTotalCacheSize(getActivity()));
                                ToastUtil.showMessage("已清除缓存");
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }

    }
}
