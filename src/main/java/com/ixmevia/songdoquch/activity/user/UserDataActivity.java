/*
 * Shows the signed-in user's profile summary (head image, name and cache size) from the values
 * SpUtil holds, and sends taps on its rows to the detail, address, safety, name and message
 * screens. initView binds every view and registers this activity as the one click listener, so
 * onClick dispatches by view id. The cache row and the logout button each open a confirm dialog
 * whose positive button does the work, while the negative button only dismisses. Logout finishes
 * the stacked activities except MainActivity, opens LoginActivity and blanks the stored user
 * fields.
 */
package com.ixmevia.songdoquch.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MainActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.utils.DataCleanUtils;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Description : 我的个人资料
 */
public class UserDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row views and labels are bound in initView, so they stay null until onCreate has run and
     * nothing may touch them earlier.
     */
    RelativeLayout userDataLayout;
    RelativeLayout orderAddrLayout;
    RelativeLayout safeLayout;
    RelativeLayout nameLayout;
    RelativeLayout clearCacheLayout;
    RelativeLayout messageLayout;
    Button exitLoginButton;
    TextView nameText;
    CircleImageView headImage;
    TextView cacheText;

    @Override
    protected void onCreate(Bundle savedInstanceState, int flag) {
        // The layout must be set before initView, because every findViewById there searches it.
        setContentView(R.layout.activity_user_data);
        initView();
    }

    private void initView() {
        initTitleBar();
        userDataLayout = (RelativeLayout) findViewById(R.id.user_data_layout);
        orderAddrLayout = (RelativeLayout) findViewById(R.id.user_orderaddr_layout);
        safeLayout = (RelativeLayout) findViewById(R.id.user_safe_layout);
        nameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.user_clear_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.user_message_layout);
        exitLoginButton = (Button) findViewById(R.id.user_exit_login_button);
        nameText = (TextView) findViewById(R.id.user_name_text);
        headImage = (CircleImageView) findViewById(R.id.user_head_layout);
        cacheText = (TextView) findViewById(R.id.user_cache_text);
        // Every row shares this one listener and onClick tells them apart by id, so a new row
        // needs both a registration here and a case there.
        userDataLayout.setOnClickListener(this);
        orderAddrLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        // setData runs last because it writes into headImage, nameText and cacheText, which are
        // found above.
        setData();
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("个人资料");
        showBack();
    }

    private void setData(){
        SpUtil sputil = SpUtil.getSputil();
        // head_default is passed to loadImg as the placeholder, alongside whatever head URL is
        // stored, including the empty one logout saves.
        ImageUtil.getInstance().loadImg(getActivity(),sputil.getHeadImgUrl(),headImage,R.mipmap.head_default);
        nameText.setText(sputil.getUserName());
        // The cache size is read only here and after a clean; onResume does not refresh it.
        cacheText.setText(DataCleanUtils.getTotalCacheSize(this));
    }

    @Override
    public void onResume() {
        // Re-reads the head URL and name each time the screen comes back to the front, so a name
        // or head image saved by UserDataDetaileActivity shows without recreating this activity.
        super.onResume();
        SpUtil sputil = SpUtil.getSputil();
        ImageUtil.getInstance().loadImg(getActivity(),sputil.getHeadImgUrl(),headImage,R.mipmap.head_default);
        nameText.setText(sputil.getUserName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_data_layout: //我的资料
                startActivity(new Intent(this,UserDataDetaileActivity.class));
                break;
            case R.id.user_orderaddr_layout : //地址管理
                startActivity(new Intent(this,UserAddressActivity.class));
                break;
            case R.id.user_safe_layout: //安全设置
                startActivity(new Intent(this,UserSafeActivity.class));
                break;
            case R.id.user_name_layout:
                startActivity(new Intent(this,UserRnameRegistActivity.class));
                break;
            case R.id.user_clear_layout: //清除缓存
                // Cleaning happens only in the positive button, and the label is recomputed right
                // after it so it shows the size left once cleaning is done.
                KUIUtils.createAlertDialog(this, "清除缓存", "确定清除缓存?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //清除缓存
                        DataCleanUtils.cleanApplicationData(getActivity());
                        cacheText.setText(DataCleanUtils.getTotalCacheSize(getActivity()));
                        ToastUtil.showMessage("已清除缓存");
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.user_message_layout: //我的消息
                startActivity(new Intent(this,UserMessageActivity.class));
                break;
            case R.id.user_exit_login_button:
                KUIUtils.createAlertDialog(this, "退出当前账号", "确定退出当前账号?", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Finishes every entry in MyApplication.activityStack that is not a
                        // MainActivity, so a MainActivity stays beneath the LoginActivity started
                        // next.
                        for (Activity loginActivity : MyApplication.activityStack) {
                            if(loginActivity instanceof MainActivity){
                                continue;
                            }else{
                                loginActivity.finish();
                            }
                        }
                        startActivity(new Intent(UserDataActivity.this,LoginActivity.class));
                        // Each stored user field is set to empty, both login flags to false and
                        // the points to 0, then comit() is called once, the same pattern that
                        // follows every save in these files.
                        SpUtil spUtil1 = new SpUtil(UserDataActivity.this.getActivity());
                        spUtil1.saveIsLogin(false);
                        spUtil1.saveUserName("");
                        spUtil1.saveUserPhone("");
                        spUtil1.savePass("");
                        spUtil1.saveUserGender("");
                        spUtil1.saveUserId("");
                        spUtil1.saveIsThirdLogin(false);
                        spUtil1.saveUserPoint(0);
                        spUtil1.saveHeadImgUrl("");
                        spUtil1.comit();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
        }
    }
}
