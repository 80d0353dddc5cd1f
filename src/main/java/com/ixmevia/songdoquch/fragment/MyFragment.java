/*
 * Shows the profile tab: a header with avatar, name, phone, user-level button and unread-message
 * badge, above three grids of service entries built with ServiceGridAdapter in modes 1, 2 and 3.
 * The header is filled from SpUtil once in initView and again in every onResume, so changes made
 * on other screens appear on return. Tapping the message row starts MessageActivity with request
 * code 0; when it returns RESULT_OK, onActivityResult zeroes the stored unread count, and the
 * onResume that follows hides the badge.
 */
package com.ixmevia.songdoquch.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.MessageActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.user.UserDataDetaileActivity;
import com.ixmevia.songdoquch.adapter.ServiceGridAdapter;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.base.MyBaseFragment;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.MySlipScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的Fragment
 */
public class MyFragment extends MyBaseFragment implements View.OnClickListener {

    CircleImageView userAvatar;
    Button headButton;
    LinearLayout titleHeadLayout;
    LinearLayout smallTitleLayout;
    RelativeLayout messageLayout;
    TextView messageCountText;
    MyGridView serviceGrid;
    MyGridView thirdGrid;
    MyGridView learnGrid;
    FrameLayout titleFrame;
    MySlipScrollView slipScrollView;

    TextView userNameText;
    TextView userIdText;
    private ServiceGridAdapter serviceAdapter;//我的服务adapter
    private ServiceGridAdapter thirdAdapter, learnAdapter;
    /**
     * Icons for the my-service grid, paired by index with the titles from R.array.my_service.
     */
    private int[] serviceIcons = {R.mipmap.quanzi, R.mipmap.use, R.mipmap.ziliao_pg, R.mipmap.order_pg, R.mipmap.collection_pg, R.mipmap.pingjia_pg, R.mipmap.cart_pg, R.mipmap.trade_pc};
    /**
     * Paired by index with the two titles added to thirdTitles in initView.
     */
    private int[] thirdIcons = {R.mipmap.piao_pg, R.mipmap.jiudian_pg};
    private List<String> thirdTitles = new ArrayList<>();
    /**
     * Paired by index with the titles from R.array.learn_us.
     */
    private int[] learnIcons = {R.mipmap.kefu_pg, R.mipmap.hezuo_pg, R.mipmap.about_us};

    @Override
    protected void initView2() {
        setContentView(R.layout.fragment_my);
        initView();
    }

    private void initView() {
        userAvatar = (CircleImageView) getID(R.id.user_head);
        userAvatar.setOnClickListener(this);
        headButton = (Button) getID(R.id.btn_head);
        titleHeadLayout = (LinearLayout) getID(R.id.ll_title_head);
        messageLayout = (RelativeLayout) getID(R.id.rl_message);
        messageCountText = (TextView) getID(R.id.tv_message_num);
        smallTitleLayout = (LinearLayout) getID(R.id.ll_small_title);
        serviceGrid = (MyGridView) getID(R.id.my_service_gridview);
        thirdGrid = (MyGridView) getID(R.id.my_third_gridview);
        learnGrid = (MyGridView) getID(R.id.learn_gridview);
        titleFrame = (FrameLayout) getID(R.id.fl_title);
        slipScrollView = (MySlipScrollView) getID(R.id.sv_full);
        // titleFrame is handed to the scroll view as its header view.
        slipScrollView.setHeaderView(titleFrame);
        userNameText = (TextView) getID(R.id.user_name);
        userIdText = (TextView) getID(R.id.user_id);
        ViewGroup.LayoutParams titleLayoutParams = titleFrame.getLayoutParams();
        // The title area is 130 dp plus the status bar height, so its visible part keeps 130 dp
        // below the status bar.
        titleLayoutParams.height = DPTools.dip2px(getHostActivity(), 130) + MyApplication.statusBarHeight;
        titleFrame.setLayoutParams(titleLayoutParams);
        ViewGroup.LayoutParams smallTitleParams = smallTitleLayout.getLayoutParams();
        // Same scheme for the small title: e.g. if 34 dp is 102 px and the status bar is 72 px,
        // the height is 174 and the top padding of 72 leaves 102 px for content.
        smallTitleParams.height = DPTools.dip2px(getHostActivity(), 34) + MyApplication.statusBarHeight;
        smallTitleLayout.setLayoutParams(smallTitleParams);
        smallTitleLayout.setPadding(0, MyApplication.statusBarHeight, 0, 0);
        // The message row is padded by the status bar height too, so it sits below the status bar.
        messageLayout.setPadding(0, MyApplication.statusBarHeight, 0, 0);
        // Four views are registered here, but onClick has cases only for the avatar and the
        // message row, so clicks on these views take no action.
        headButton.setOnClickListener(this);
        titleHeadLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        smallTitleLayout.setOnClickListener(this);
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.my_service));
        List<String> learns = Arrays.asList(getResources().getStringArray(R.array.learn_us));
        thirdTitles.add("机/车/船票");
        thirdTitles.add("酒店民宿");
        // The first argument (1, 2 or 3) tells the shared ServiceGridAdapter which of the three
        // grids it serves.
        serviceAdapter = new ServiceGridAdapter(1, getActivity(), titles, serviceIcons);
        serviceGrid.setAdapter(serviceAdapter);
        thirdAdapter = new ServiceGridAdapter(2, getActivity(), thirdTitles, thirdIcons);
        thirdGrid.setAdapter(thirdAdapter);
        learnAdapter = new ServiceGridAdapter(3, getActivity(), learns, learnIcons);
        learnGrid.setAdapter(learnAdapter);
        SpUtil sputil = SpUtil.getSputil();
        // Login types "0" to "3" map to user-level labels; any other value leaves the button text
        // unchanged.
        if (sputil.getIsLogin()) {
            if (sputil.getLoginType().equals("0")) {
                headButton.setText("普通用户");
            } else if (sputil.getLoginType().equals("1")) {
                headButton.setText("商户用户");
            } else if (sputil.getLoginType().equals("2")) {
                headButton.setText("市级代理商");
            } else if (sputil.getLoginType().equals("3")) {
                headButton.setText("省级代理商");
            }
            // The badge is shown only for a nonzero unread count.
            if (sputil.getUserMsgPoi() == 0) {
                messageCountText.setVisibility(View.GONE);
            } else {
                messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText("" + sputil.getUserMsgPoi());
            }
            // An empty stored name or phone shows a blank field.
            if (!StringFormatUtil.isStringEmpty(sputil.getUserName())) {
                userNameText.setText(sputil.getUserName());
            } else {
                userNameText.setText("");
            }
            if (!StringFormatUtil.isStringEmpty(sputil.getUserPhone())) {
                userIdText.setText(sputil.getUserPhone());
            } else {
                userIdText.setText("");
            }
            // Loads the stored avatar URL with head_default as the placeholder image.
            ImageUtil.getInstance().loadImg(getActivity(), sputil.getHeadImgUrl(), userAvatar, R.mipmap.head_default);
        } else {
            // Logged out: the level button text is left as it is here, while onResume clears it.
            userNameText.setText("暂未登录");
            userIdText.setText("");
            messageCountText.setVisibility(View.GONE);
            userAvatar.setImageResource(R.mipmap.head_default);
        }
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void reload() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_head:
                // The avatar opens the profile details when logged in, otherwise the login screen.
                if (SpUtil.getSputil().getIsLogin())
                    startActivity(new Intent(getContext(), UserDataDetaileActivity.class));
                else
                    startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.rl_message://消息
                // Request code 0 is matched in onActivityResult.
                startActivityForResult(new Intent(getContext(), MessageActivity.class), 0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the header fill from initView on every return to this fragment, so login, level,
        // badge and avatar changes made elsewhere show up.
        SpUtil sputil = SpUtil.getSputil();
        if (sputil.getIsLogin()) {
            if (sputil.getLoginType().equals("0")) {
                headButton.setText("普通用户");
            } else if (sputil.getLoginType().equals("1")) {
                headButton.setText("商户用户");
            } else if (sputil.getLoginType().equals("2")) {
                headButton.setText("市级代理商");
            } else if (sputil.getLoginType().equals("3")) {
                headButton.setText("省级代理商");
            }
            if (sputil.getUserMsgPoi() == 0) {
                messageCountText.setVisibility(View.GONE);
            } else {
                messageCountText.setVisibility(View.VISIBLE);
                messageCountText.setText("" + sputil.getUserMsgPoi());
            }
            if (!StringFormatUtil.isStringEmpty(sputil.getUserName())) {
                userNameText.setText(sputil.getUserName());
            } else {
                userNameText.setText("");
            }
            if (!StringFormatUtil.isStringEmpty(sputil.getUserPhone())) {
                userIdText.setText(sputil.getUserPhone());
            } else {
                userIdText.setText("");
            }
            ImageUtil.getInstance().loadImg(getActivity(), sputil.getHeadImgUrl(), userAvatar, R.mipmap.head_default);
        } else {
            messageCountText.setVisibility(View.GONE);
            // Logged out: the level text is cleared as well.
            headButton.setText("");
            userNameText.setText("暂未登录");
            userIdText.setText("");
            userAvatar.setImageResource(R.mipmap.head_default);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 (the message screen) is handled.
        switch (requestCode) {
            case 0:
                // Android delivers onActivityResult before onResume, so the count is zeroed and
                // comit() is called before onResume reads it and hides the badge.
                if (resultCode == getActivity().RESULT_OK) {
                    SpUtil sputil = SpUtil.getSputil();
                    sputil.saveUserMsgpoi(0);
                    sputil.comit();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Only the base behaviour runs; nothing here needs releasing.
        super.onDestroyView();
    }
}
