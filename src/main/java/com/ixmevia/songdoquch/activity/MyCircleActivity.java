/*
 * Shows the user's circle: a video with its cover image, a title and a text loaded from
 * myGroupUrl. It also offers entries to the member, circle-growth and personal-growth screens, and
 * to an invite screen that receives the user's code. loadCircleInfo copies the response into
 * circleInfo and qrcode, then setData pushes those values into the views. The video player is
 * released when the activity is destroyed.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserQrcodeActivity;
import com.ixmevia.songdoquch.activity.user.been.NoticeBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.jcvideo.JCVideoPlayerStandard;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCircleActivity extends BaseActivity implements View.OnClickListener {

    JCVideoPlayerStandard videoPlayer;
    LinearLayout circleMemberLayout;
    LinearLayout circleGrowthLayout;
    LinearLayout personGrowthLayout;
    RelativeLayout inviteLayout;
    TextView contentText;
    TextView titleText;

    /**
     * Stays null until a response containing "myCode" arrives. Tapping invite before then passes a
     * null "qrcode" extra.
     */
    String qrcode;
    /**
     * Reused as a plain holder: subtitle holds the video path, linkUrl the cover image path, and
     * title and context the texts.
     */
    NoticeBeen circleInfo = new NoticeBeen();

    @Override
    protected void onCreate(Bundle savedInstanceState, int isLocked) {
        setContentView(R.layout.activity_my_circle);
        setStatus(0);
        showBack();
        initView();
        loadCircleInfo();
    }

    private void loadCircleInfo(){
        SpUtil sp = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", sp.getUserId());
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myGroupUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                toastServerEx(isNetWork);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("我的圈子====", response);
                    dismissWaitingDialog();
                    JSONObject job = new JSONObject(response);
                    if (job.opt(CODE).equals(SUCCESS_CODE)) {
                        // Views are filled only when "data" is present and not null. Otherwise
                        // they are left as they were.
                        if (!job.isNull("data")){
                            JSONObject obj = job.optJSONObject("data");
                            if(obj.has("circleInfo")){
                                JSONObject j = obj.optJSONObject("circleInfo");
                                // Each key is copied only if present, so a missing key keeps the
                                // holder's previous value.
                                if (j.has("circleVideoPath")){
                                    circleInfo.subtitle = j.optString("circleVideoPath");
                                }
                                if (j.has("circleImgPath")){
                                    circleInfo.linkUrl = j.optString("circleImgPath");
                                }
                                if (j.has("title")){
                                    circleInfo.title = j.optString("title");
                                }
                                if (j.has("context")){
                                    circleInfo.context = j.optString("context");
                                }
                            }
                            if (obj.has("myCode")){
                                qrcode = obj.optString("myCode");
                            }
                            // Runs whenever "data" exists, even without "circleInfo", using
                            // whatever values the holder has at that point.
                            setData();
                        }
                    } else {
                        ToastUtil.showOnceMessage(job.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData(){
        // Both paths are relative and are prefixed with ApiUrls.resourceUrl. For example,
        // "v/a.mp4" is loaded as resourceUrl + "v/a.mp4".
        videoPlayer.setUp(ApiUrls.resourceUrl+circleInfo.subtitle,0,"");
        // The cover is loaded into the player's own thumbnail view, with a default image shown
        // while it loads.
        ImageUtil.getInstance().loadImg(this,ApiUrls.resourceUrl+circleInfo.linkUrl, videoPlayer.thumbImageView, R.drawable.img_loading_default);
        titleText.setText(circleInfo.title);
        contentText.setText(circleInfo.context);
    }

    private void initView() {
        personGrowthLayout = findViewById(R.id.person_chengzhang_layout);
        circleMemberLayout = findViewById(R.id.quanzi_person_layout);
        circleGrowthLayout = findViewById(R.id.quanzi_chengzhang_layout);
        circleMemberLayout.setOnClickListener(this);
        circleGrowthLayout.setOnClickListener(this);
        personGrowthLayout.setOnClickListener(this);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
        inviteLayout=findViewById(R.id.yaoqing_relayout);
        titleText=findViewById(R.id.user_cicle_title_text);
        contentText=findViewById(R.id.user_cicle_content_text);
        inviteLayout.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and frees the player so no video keeps running after the screen closes.
        videoPlayer.releaseAllVideos();
        videoPlayer.releaseResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_chengzhang_layout:
                startActivity(new Intent(this, PersonGrowthActivity.class));
                break;
            case R.id.quanzi_person_layout:
                startActivity(new Intent(this, CircleMemberActivity.class));
                break;
            case R.id.quanzi_chengzhang_layout:
                startActivity(new Intent(this, CircleGrowthActivity.class));
                break;
            // Passes the code received from the server under the "qrcode" extra.
            case R.id.yaoqing_relayout:
                Intent i=new Intent(this, UserQrcodeActivity.class);
                i.putExtra("qrcode",qrcode);
                startActivity(i);
                break;
        }
    }
}
