/*
 * Shows a full-screen search popup that looks up group members by a typed keyword and returns them
 * split into three levels. Pressing Enter in the search box sends the trimmed text and the user id
 * as a form POST. The response callback parses up to three arrays into the level fields and passes
 * all three lists to the listener, and then the popup closes. The level lists are fields, so they
 * last from one search to the next.
 */
package com.ixmevia.songdoquch.activity.user.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserClassA;
import com.ixmevia.songdoquch.activity.user.been.UserClassB;
import com.ixmevia.songdoquch.activity.user.been.UserClassC;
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

public class MemberSearchPopup extends PopupWindow implements View.OnClickListener {
    Context mContext;
    MemberSearchListener listener;
    /**
     * Names of the response fields read in onSuccess: CODE holds the status, and RMSG holds the
     * message shown when the status is not the success value.
     */
    public static String CODE="code";
    public static String RMSG="rmsg";
    public static String SUCCESS_CODE="200";//请求成功;
    EditText searchEdit;

    ArrayList<UserClassA> firstLevelMembers = new ArrayList<>();
    ArrayList<UserClassB> secondLevelMembers = new ArrayList<>();
    ArrayList<UserClassC> thirdLevelMembers = new ArrayList<>();

    public MemberSearchPopup(Context context,MemberSearchListener listener1) {
        super(context);
        this.mContext = context;
        listener=listener1;
        // The layout is inflated into a LinearLayout created here, and that LinearLayout becomes
        // the popup's content.
        LinearLayout rootView = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_member_select_pop, rootView, true);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(rootView);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.jc_popup_toast_anim);
        searchEdit=(EditText) rootView.findViewById(R.id.user_member_search_edit);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter sends both a down and an up event. The empty check runs for each one and
                // consumes it with a prompt, but the request is sent only on ACTION_DOWN, so one
                // press makes one search. Returning false lets other keys, and Enter with text, go
                // on to default handling.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    String search = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(search)) {
                        ToastUtil.showOnceMessage("请输入搜索内容");
                        return true;
                    }
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        searchMembers(search);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Shows the popup below the given anchor view.
     */
    public void showDropDown(View anchorView) {
        this.showAsDropDown(anchorView);
    }
    private void searchMembers(String searchKey){
        // Posts the user id from SpUtil and the keyword as "content". A failed request only shows
        // a toast and leaves the popup open.
        SpUtil sp = SpUtil.getSputil();
        FormBody.Builder form = new FormBody.Builder();
        form.add("userId", sp.getUserId());
        form.add("content", searchKey);
        HttpClient.getInstance(mContext).postForm(ApiUrls.searchGroupMemberUrl, form, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean connectError) {
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("我的圈子成员====", result);
                    JSONObject object = new JSONObject(result);
                    // opt returns the raw JSON value, so the status must be the string "200". A
                    // numeric 200 arrives as an Integer, fails this comparison and takes the
                    // message branch.
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        // Each level list is replaced only when its key is present. A response
                        // without thirdLevelList, for example, keeps the third-level result from
                        // the previous search.
                        if (object.has("firstLevelList")) {
                            JSONArray jsonArray = object.optJSONArray("firstLevelList");
                            firstLevelMembers= JsonUtils.jsonParse2Array(jsonArray.toString(), new TypeToken<List<UserClassA>>() {}.getType());
                        }
                        if (object.has("secondLevelList")) {
                            JSONArray jsonArray = object.optJSONArray("secondLevelList");
                            secondLevelMembers= JsonUtils.jsonParse2Array(jsonArray.toString(), new TypeToken<List<UserClassB>>() {}.getType());
                        }
                        if (object.has("thirdLevelList")) {
                            JSONArray jsonArray = object.optJSONArray("thirdLevelList");
                            thirdLevelMembers= JsonUtils.jsonParse2Array(jsonArray.toString(), new TypeToken<List<UserClassC>>() {}.getType());
                        }
                        // The popup closes only when a listener is set. Without one, the parsed
                        // lists stay in the fields and the popup remains open.
                        if (listener !=null){
                            listener.onResult(firstLevelMembers,secondLevelMembers,thirdLevelMembers);
                            dismiss();
                        }
                    } else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the first, second and third level lists, in that order, after a successful search.
     */
    public interface MemberSearchListener{
        void onResult(ArrayList<UserClassA> userClassAs, ArrayList<UserClassB> userClassBs, ArrayList<UserClassC> userClassCs);
    }
}
