/*
 * Loads the current user's member counts and three level lists, and lets the user pass those lists
 * on to a member list screen. loadMemberData posts the user id, parses the whole response into
 * memberCount and each level array that is present into its list, and then setData fills the four
 * count labels. The lists start empty and are replaced only when the response carries them, so
 * tapping the my-members row before a successful load sends empty lists. The lists reach
 * MyCirclePersonActivity as parcelable extras.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserClassA;
import com.ixmevia.songdoquch.activity.user.been.UserClassB;
import com.ixmevia.songdoquch.activity.user.been.UserClassC;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.UserMemberCountBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc.圈子成员
 */
public class CircleMemberActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout totalMemberLayout;
    RelativeLayout firstLevelLayout;
    RelativeLayout secondLevelLayout;
    RelativeLayout thirdLevelLayout;
    RelativeLayout myMemberLayout;

    TextView totalMemberText;
    TextView firstLevelText;
    TextView secondLevelText;
    TextView thirdLevelText;

    /**
     * Parsed from the top-level response object rather than from a nested "data" object, so the
     * count fields sit beside the code and the level arrays in the JSON.
     */
    UserMemberCountBeen memberCount;

    /**
     * Starting with empty lists means onClick never puts a null list into the intent.
     * putParcelableArrayListExtra only accepts lists of Parcelable elements, so UserClassA,
     * UserClassB and UserClassC must implement Parcelable.
     */
    ArrayList<UserClassA> firstLevelList = new ArrayList<>();
    ArrayList<UserClassB> secondLevelList = new ArrayList<>();
    ArrayList<UserClassC> thirdLevelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int resourceId) {
        setContentView(R.layout.activity_circle_member);
        loadMemberData();
        setStatus(0);
        initView();
    }

    /**
     * desc.加载圈子成员数据
     */
    private void loadMemberData() {
        SpUtil sp = SpUtil.getSputil();
        FormBody.Builder form = new FormBody.Builder();
        form.add("userId", sp.getUserId());
        // The dialog is dismissed in both callbacks, before any parsing on the success path.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.groupMemberUrl, form, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean serverEx) {
                toastServerEx(serverEx);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("圈子成员====", response);
                    dismissWaitingDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Any code other than SUCCESS_CODE shows the server's RMSG text once and
                    // leaves the counts and lists as they were; a JSONException is only printed.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        memberCount = JsonUtils.jsonParse2Enity(jsonObject.toString(), UserMemberCountBeen.class);
                        // Each list is replaced only when its key is present and not JSON null; an
                        // absent key keeps the previous list, which is empty at first.
                        if (!jsonObject.isNull("firstLevelList")) {
                            JSONArray jarray = jsonObject.optJSONArray("firstLevelList");
                            firstLevelList = JsonUtils.jsonParse2Array(jarray.toString(), new TypeToken<List<UserClassA>>() {
                            }.getType());
                        }
                        if (!jsonObject.isNull("secondLevelList")) {
                            JSONArray jarray = jsonObject.optJSONArray("secondLevelList");
                            secondLevelList = JsonUtils.jsonParse2Array(jarray.toString(), new TypeToken<List<UserClassB>>() {
                            }.getType());
                        }
                        if (!jsonObject.isNull("thirdLevelList")) {
                            JSONArray jarray = jsonObject.optJSONArray("thirdLevelList");
                            thirdLevelList = JsonUtils.jsonParse2Array(jarray.toString(), new TypeToken<List<UserClassC>>() {
                            }.getType());
                        }
                        // Runs even when all three arrays are absent, because the four counts come
                        // from memberCount alone.
                        setData();
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the my-members row gets a click listener; the four count layouts are looked up but no
     * listener is set on them here.
     */
    private void initView() {
        showBack();
        totalMemberText = (TextView) findViewById(R.id.quanzi_person_total_tv);
        totalMemberLayout = (RelativeLayout) findViewById(R.id.quanzi_person_total_relayout);

        firstLevelText = (TextView) findViewById(R.id.zhijie_person_total_tv);
        firstLevelLayout = (RelativeLayout) findViewById(R.id.zhijie_person_total_relayout);

        secondLevelText = (TextView) findViewById(R.id.jianjie_person_total_tv);
        secondLevelLayout = (RelativeLayout) findViewById(R.id.jianjie_person_total_relayout);

        thirdLevelText = (TextView) findViewById(R.id.geji_person_total_tv);
        thirdLevelLayout = (RelativeLayout) findViewById(R.id.geji_person_total_relayout);

        myMemberLayout = (RelativeLayout) findViewById(R.id.my_quanzi_person_relayout);
        myMemberLayout.setOnClickListener(this);
    }

    private void setData() {
        // Each count goes to the label as received, with no formatting or unit added.
        totalMemberText.setText(memberCount.allLevelNum);
        firstLevelText.setText(memberCount.firstLevelNum);
        secondLevelText.setText(memberCount.secondLevelNum);
        thirdLevelText.setText(memberCount.thirdLevelNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_quanzi_person_relayout:
                Intent intent = new Intent(this, MyCirclePersonActivity.class);
                // The keys member_list_a, member_list_b and member_list_c carry the first, second
                // and third level lists, in that order.
                intent.putParcelableArrayListExtra("member_list_a", firstLevelList);
                intent.putParcelableArrayListExtra("member_list_b", secondLevelList);
                intent.putParcelableArrayListExtra("member_list_c", thirdLevelList);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
