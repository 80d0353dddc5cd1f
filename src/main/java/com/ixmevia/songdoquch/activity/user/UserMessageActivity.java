/*
 * Shows a master notification switch and two child switches, voice and stock, and stores their
 * states through SpUtil. loadSettings reads the saved pair before initView registers listeners and
 * sets the switches to match. A child change goes through setData, which saves both values,
 * commits and syncs the master. Turning the master off clears both children; turning it on enables
 * both, unless flag marks the change as coming from a single child.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.SpUtil;

/**
 * 消息提醒界面
 */
public class UserMessageActivity extends BaseActivity {

    Switch newMessageSwitch;
    Switch voiceSwitch;
    Switch stockSwitch;

    /**
     * voiceChecked and stockChecked mirror the child switches and only their listeners update
     * them.
     */
    boolean voiceChecked = false;//声音提醒开关
    boolean stockChecked = false;
    /**
     * Set just before the master is checked programmatically, so that its listener does not force
     * both children on; the listener clears it at the end of each call.
     */
    boolean flag = false;
    /**
     * Values saved before this screen opened, read once in loadSettings.
     */
    boolean voiceEnabled = false;
    boolean stockEnabled = false;
    SpUtil spUtil = SpUtil.getSputil();

    @Override
    protected void onCreate(Bundle savedInstanceState, int i) {
        setContentView(R.layout.activity_user_message);
        loadSettings();
        initView();
    }


    private void loadSettings() {
        voiceEnabled = spUtil.getVoice();
        stockEnabled = spUtil.getStock();
    }


    private void initView() {
        initTitleBar();
        newMessageSwitch = (Switch) findViewById(R.id.user_new_message_layout);
        voiceSwitch = (Switch) findViewById(R.id.user_void_message_swich);
        stockSwitch = (Switch) findViewById(R.id.user_stoch_message_swich);

        newMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // E.g. voice on and stock off: setData sets flag and checks the master, whose
                // listener then skips this branch, so stock stays off.
                if (isChecked) {
                    if (!flag) {
                        spUtil.saveVoice(true);
                        spUtil.saveStock(true);
                        voiceSwitch.setChecked(true);
                        stockSwitch.setChecked(true);
                    }
                } else {
                    // These saves are not followed by comit here; comit runs only in setData,
                    // which is reached through the child listeners.
                    spUtil.saveVoice(false);
                    spUtil.saveStock(false);
                    voiceSwitch.setChecked(false);
                    stockSwitch.setChecked(false);
                }
                flag = false;
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    voiceChecked = true;
                } else {
                    voiceChecked = false;
                }
                setData();
            }
        });

        stockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    stockChecked = true;
                } else {
                    stockChecked = false;
                }
                setData();
            }
        });

        // Flag is set first only when exactly one child is saved on, so checking the master does
        // not turn the other child on. With both saved on, checking the master turns both children
        // on through its listener.
        if (voiceEnabled && !stockEnabled) {
            flag = true;
            voiceSwitch.setChecked(true);
            stockSwitch.setChecked(false);
            newMessageSwitch.setChecked(true);
        } else if (stockEnabled && !voiceEnabled) {
            flag = true;
            voiceSwitch.setChecked(false);
            stockSwitch.setChecked(true);
            newMessageSwitch.setChecked(true);
        } else if (voiceEnabled && stockEnabled) {
            newMessageSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
            stockSwitch.setChecked(false);
            newMessageSwitch.setChecked(false);
        }
    }


    private void setData() {
        if (!voiceChecked && !stockChecked) {
            spUtil.saveVoice(false);
            spUtil.saveStock(false);
            newMessageSwitch.setChecked(false);
        } else {
            flag = true;
            if (voiceChecked && !stockChecked) {
                spUtil.saveVoice(true);
                spUtil.saveStock(false);
            } else if (stockChecked && !voiceChecked) {
                spUtil.saveVoice(false);
                spUtil.saveStock(true);
            } else if (voiceChecked && stockChecked) {
                spUtil.saveVoice(true);
                spUtil.saveStock(true);
            }
            newMessageSwitch.setChecked(true);
        }
        // comit runs on every child change, after both values have been saved.
        spUtil.comit();
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("消息提醒设置");
        showBack();
    }
}
