/*
 * Posts a points-award request for the logged-in user to the server through HttpClient. The
 * outcome is only logged and is never reported back to the caller.
 */
package com.ixmevia.songdoquch.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他工具类
 */
public class OtherUtils {
    private static final String TAG = "增加积分--";

    /**
     * 增加积分：把当前用户的userId和积分类型type提交到服务器。
     * type: "1"绑定手机 "6"登录/注册 "7"分享 "8"评论。没有登录用户时不提交。
     */
    public static void addJiFen(Context context, String type) {
        // The user id comes from SpUtil; with no logged-in user, no request is sent.
        String userId = SpUtil.getSputil().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId);
        builder.add("type", type);
        HttpClient.getInstance(context).postForm(ApiUrls.pointIncreaseUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The server's code field is compared as text, so only exactly "200" counts as
                    // success; otherwise its rmsg is logged. A body that is not JSON is logged
                    // raw.
                    if (!"200".equals(object.optString("code"))) {
                        LogUtil.e(TAG, object.optString("rmsg"));
                    } else {
                        LogUtil.i(TAG, result);
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, result);
                }
            }

            @Override
            public void onFailure(IOException e, boolean isIoError) {
                // e may be null, which is logged as no network.
                LogUtil.e(TAG, e == null ? "no network" : e.getMessage());
            }
        });
    }
}
