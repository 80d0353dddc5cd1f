/*
 * Shows the details of one trading item passed in through the launching Intent, with two action
 * buttons. readIntent fills fbData, status and the display strings, then initView decides which
 * buttons and rows are visible and setData fills the views. Each button posts applyTransfer with
 * its own type, 1 or 2, and the server's reply is shown as a toast.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSeeDataActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView headImage;
    TextView nameText;
    TextView dateText;
    TextView contentText;
    TextView watchText;
    TextView name2Text;
    TextView idText;
    TextView telText;
    TextView numberText;
    TextView againButton;
    TextView transferButton;

    /**
     * readIntent replaces this default with the parcelable "fb_data" extra, so the launching
     * Intent has to carry that extra.
     */
    FbpublishBeen fbData = new FbpublishBeen();

    String headUrl;
    String name;
    String realName;

    /**
     * Read from the "status" extra, defaulting to 0. Only 0 can make the action buttons visible.
     */
    int status = 0;

    SpUtil sputil = SpUtil.getSputil();

    @Override
    protected void onCreate(Bundle savedInstanceState, int persistentState) {
        setContentView(R.layout.activity_fb_see);
        readIntent();
        initView();
    }

    private void readIntent() {
        Intent intent = getIntent();
        fbData = intent.getParcelableExtra("fb_data");
        status = intent.getIntExtra("status", 0);
        name = intent.getStringExtra("name");
        headUrl = intent.getStringExtra("head");
        realName = intent.getStringExtra("realname");
    }

    private void initView() {
        initTitleBar();
        headImage = (CircleImageView) findViewById(R.id.user_head_comment);
        nameText = (TextView) findViewById(R.id.user_name_comment);
        dateText = (TextView) findViewById(R.id.user_date_comment);
        contentText = (TextView) findViewById(R.id.user_content_comment);
        watchText = (TextView) findViewById(R.id.user_whatch_comment);
        name2Text = (TextView) findViewById(R.id.user_name2_text);
        idText = (TextView) findViewById(R.id.user_id_text);
        telText = (TextView) findViewById(R.id.user_tel_text);
        numberText = (TextView) findViewById(R.id.fb_number_text);

        againButton = (TextView) findViewById(R.id.item_order_zailai_tv);
        transferButton = (TextView) findViewById(R.id.user_request_transfel_text);
        againButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        // The buttons appear only when status is 0 and the item belongs to someone other than the
        // logged-in user. Otherwise both are hidden, so users cannot apply for their own items.
        if (status == 0) {
            if(fbData.userId.equals(sputil.getUserId())){
                againButton.setVisibility(View.GONE);
                transferButton.setVisibility(View.GONE);
            }else{
                againButton.setVisibility(View.VISIBLE);
                transferButton.setVisibility(View.VISIBLE);
            }
        } else {
            againButton.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);
        }
        // The imageUrl field is what setData masks and shows in telText; the row is hidden when it
        // is empty.
        if (TextUtils.isEmpty(fbData.imageUrl)) {
            telText.setVisibility(View.GONE);
        } else {
            telText.setVisibility(View.VISIBLE);
        }
        setData();
    }

    private void setData() {
        // headUrl from the Intent is a path appended to ApiUrls.resourceUrl; the loading drawable
        // is shown until the image arrives.
        ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + headUrl, headImage, R.drawable.img_loading_default);
        nameText.setText(name);
        dateText.setText(fbData.createTime);
        contentText.setText("转让F币" + fbData.number + "个");
        watchText.setText("" + fbData.likeCount);
        name2Text.setText(realName);
        idText.setText("ID： " + fbData.extra);
        // mask the middle digits of the phone number; skip when it is missing or too short
        if (!TextUtils.isEmpty(fbData.imageUrl) && fbData.imageUrl.length() >= 7) {
            // Keeps the first three characters and everything from index 7 on. For "abcdefghijk"
            // this gives "abc****hijk"; for a 7-character value it gives "abc****".
            String s = fbData.imageUrl.substring(0, 3) + "****" + fbData.imageUrl.substring(7, fbData.imageUrl.length());
            telText.setText("手机：" + s);
        }
        numberText.setText(fbData.number + "个F币");
    }

    /**
     * Posts the request for the current item, with type 1 from the first button and 2 from the
     * second. The success toast is chosen by the same type.
     */
    private void applyTransfer(int type) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder body = new FormBody.Builder();
        body.add("userId", sputil.getUserId());
        body.add("ftradingId", fbData.fbId);
        body.add("type", "" + type);
        HttpClient.getInstance(this).postForm(ApiUrls.applyForAddUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException exception, boolean isEx) {
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("申请转让====", response);
                    JSONObject object = new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (type == 1) {
                            ToastUtil.showOnceMessage("申请交换联系方式成功");
                        } else {
                            ToastUtil.showOnceMessage("申请受让成功");
                        }
                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // Unlike the other handlers here, a reply that fails to parse also shows the
                    // generic server-error toast.
                    e.printStackTrace();
                    ToastUtil.showOnceMessage("服务器异常,请稍后再试");
                }
            }
        });
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("查看信息");
        showBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_order_zailai_tv:
                //申请交换联系方式
                applyTransfer(1);
                break;
            case R.id.user_request_transfel_text:
                //申请受让
                applyTransfer(2);
                break;
        }
    }
}
