/*
 * Shows the account-and-security screen. The stored user name and phone are read from SpUtil into
 * two labels, and five clickable rows share one onClick switch. Three rows open the phone,
 * password and binding screens. The unbind row asks for confirmation, then picks the ShareSDK
 * platform that matches the stored third-party type and removes its authorization through
 * removeThirdAccount. The logout row asks for confirmation and writes the login flag as false. The
 * spUtil field is filled during initView, before any click can arrive, and the unbind dialog reads
 * it.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.util.HashMap;

/**
 * 账户与安全Activity
 */

public class UserSafeActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    RelativeLayout editPhoneLayout;
    TextView userPhoneText;
    RelativeLayout editPwdLayout;
    RelativeLayout contactEditLayout;
    RelativeLayout contactEditNotLayout;
    RelativeLayout exitAccountLayout;
    /**
     * Set by setData from SpUtil.getSputil(). The unbind dialog reads the third-party login type
     * from it, so it must be assigned before that dialog can be confirmed.
     */
    SpUtil spUtil;
    TextView userNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceStateCntnt) {
        setContentView(R.layout.activity_user_safe);
        initView();
    }

    private void initView() {
        initTitleBar();
        editPhoneLayout = (RelativeLayout) findViewById(R.id.user_edit_phone_layout);
        editPwdLayout = (RelativeLayout) findViewById(R.id.user_edit_pwd_layout);
        contactEditLayout = (RelativeLayout) findViewById(R.id.user_contact_edit_layout);
        contactEditNotLayout = (RelativeLayout) findViewById(R.id.user_contact_edit_not_layout);
        exitAccountLayout = (RelativeLayout) findViewById(R.id.user_exit_account_layout);
        userPhoneText = (TextView) findViewById(R.id.user_edit_phone_text);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        editPhoneLayout.setOnClickListener(this);
        editPwdLayout.setOnClickListener(this);
        contactEditLayout.setOnClickListener(this);
        exitAccountLayout.setOnClickListener(this);
        contactEditNotLayout.setOnClickListener(this);
        // Called last so that the name and phone labels it fills have already been found above.
        setData();
    }

    private void setData() {
        spUtil = SpUtil.getSputil();
        userNameText.setText(spUtil.getUserName());
        userPhoneText.setText(spUtil.getUserPhone());
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("账户与安全");
        showBack();
    }

    /**
     * 移除第三方账号,解除授权登录
     */
    private void removeThirdAccount(Platform platform) {
        // A null platform stops here with a toast. A platform whose authorization is not valid is
        // left untouched, and no message is shown.
        if (platform == null) {
            ToastUtil.showMessage("授权平台为空");
            return;
        }
        if (platform.isAuthValid()) {
            // The success toast follows this call directly and does not wait for any listener
            // result.
            platform.removeAccount(true);
            ToastUtil.showMessage("解除绑定成功");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_edit_phone_layout:

                startActivity(new Intent(this, UserEditPhoneActivity.class));
                break;
            case R.id.user_edit_pwd_layout:
                startActivity(new Intent(this, UserEditPwdActivity.class));
                break;
            case R.id.user_contact_edit_layout:

                startActivity(new Intent(this, UserBindingActivity.class));
                break;
            case R.id.user_contact_edit_not_layout:
                // On confirm, the stored third-party type picks the platform: "wexin" maps to
                // Wechat, "qq" to QQ and "sina" to SinaWeibo. Any other value, or an empty one,
                // only shows a toast saying no unbinding is needed. For a matched type whose
                // client app is not installed (isClientValid is false), the handler shows a toast
                // and returns before removeThirdAccount runs.
                KUIUtils.createAlertDialog(this, "账号解除绑定", "确定解除当前账号绑定?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(spUtil.getThirdType()) && spUtil.getThirdType().equals("wexin")) {
                            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                            if (plat.isClientValid() == false) {
                                ToastUtil.showMessage("您尚未安装微信客户端");
                                return;
                            }
                            removeThirdAccount(plat);
                        } else if (!TextUtils.isEmpty(spUtil.getThirdType()) && spUtil.getThirdType().equals("qq")) {

                            Platform plat = ShareSDK.getPlatform(QQ.NAME);
                            if (plat.isClientValid() == false) {
                                ToastUtil.showMessage("您尚未安装QQ客户端");
                                return;
                            }
                            removeThirdAccount(plat);
                        } else if (!TextUtils.isEmpty(spUtil.getThirdType()) && spUtil.getThirdType().equals("sina")) {

                            Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                            if (plat.isClientValid() == false) {
                                ToastUtil.showMessage("您尚未安装新浪客户端");
                                return;
                            }
                            removeThirdAccount(plat);
                        } else {
                            ToastUtil.showMessage("您不是第三方账号登录，不需要解除绑定");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();


                break;
            case R.id.user_exit_account_layout:

                // On confirm, a new SpUtil built from the activity writes the login flag as false
                // and commits it before the success toast. The cancel button only dismisses the
                // dialog.
                KUIUtils.createAlertDialog(this, "注销账户", "确定注销当前账户?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        SpUtil sputil = new SpUtil(getActivity());
                        sputil.saveIsLogin(false);
                        sputil.comit();


                        ToastUtil.showMessage("注销成功");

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

    /**
     * These three PlatformActionListener callbacks each report the outcome of a ShareSDK action
     * with a toast: completed, failed or cancelled.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        ToastUtil.showMessage("解除绑定成功");

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showMessage("解除绑定失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showMessage("取消解除绑定");
    }
}
