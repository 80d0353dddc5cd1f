/*
 * Shows the comments for one goods item, whose id comes from the launching intent, in a list with
 * pull-to-refresh and pull-up loading. The first load and both gestures go through loadComments.
 * It posts a form with skip, limit, type and the goods id, parses each returned comment into a
 * GoodsCommentBeen, and then either replaces or extends the comments list. The adapter is given
 * that list in initView and again after each successful load, followed by notifyDataSetChanged.
 * Paging state lives in three fields: refreshes send pageNum and size, while load-mores send and
 * advance count.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.GoodsCommentBeen;
import com.ixmevia.songdoquch.activity.user.been.UserProfileBeen;
import com.ixmevia.songdoquch.adapter.CommendAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyListView;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.HomeRefreshViewFooter;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评价
 */

public class UserCommendActivity extends BaseActivity {

    XRefreshView refreshView;
    MyListView listView;

    CommendAdapter adapter;

    /**
     * Sent as skip on every refresh and never changed in this class.
     */
    int pageNum = 1;// 页码
    int limit = 4;// 每页显示多少
    /**
     * Starts equal to limit (4) and afterwards follows how many comments are held, never below limit. A refresh
     * therefore asks for everything already shown: after a refresh and a load-more of 4 each, size
     * is 8.
     */
    int size = limit;
    /**
     * Skip value for the next load-more: it starts at 2, rises by one per load-more request and is
     * not reset by a refresh. For example, the first load-more sends skip=2 and limit=4, and the
     * second sends skip=3.
     */
    int count = 2;

    /**
     * Refreshes clear and refill this list, while load-mores append to it.
     */
    List<GoodsCommentBeen> comments = new ArrayList<>();
    String goodsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState, int flag) {
        setContentView(R.layout.activity_user_commend);

        initRefreshView();
        readGoodsId();
        setStatus(0);
        initView();

        // The first load runs as a refresh. initView has already created the adapter, and the
        // callback also checks adapter for null.
        loadComments("1", false);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);// 设置是否可以下拉刷新
        refreshView.setPullLoadEnable(true);// 设置是否可以上拉加载
        refreshView.setPinnedTime(0);// 设置头部下拉的时候头部的停留时间
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));

        // Both gestures pass type "1". Only isLoadMore differs, and it chooses the skip/limit pair
        // and whether results replace or extend the list.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments("1", false);
            }

            @Override
            public void onLoadMore() {
                loadComments("1", true);
            }
        });
    }

    private void readGoodsId() {
        goodsId = getIntent().getStringExtra("goodsId");
    }

    /**
     * 加载评论
     */
    private void loadComments(String type, boolean isLoadMore) {
        FormBody.Builder builder = new FormBody.Builder();
        if (isLoadMore) {// 加载更多
            builder.add("skip", "" + count);
            builder.add("limit", "" + limit);
            // count rises when the request is built and is moved back if the load-more fails, so
            // a failed load-more does not move the next skip forward.
            count++;
        } else {// 刷新
            builder.add("skip", "" + pageNum);
            builder.add("limit", "" + size);
        }
        builder.add("type", type);
        builder.add("Id", goodsId);
        // A waiting dialog is shown for every load and dismissed in both callbacks. Both the
        // header and the footer are stopped each time, whichever gesture started the request.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodsCommentsUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
                if (isLoadMore) {
                    count--;
                }
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("商品评价====", response);
                    // The dialog and refresh views are closed before parsing, so a JSONException
                    // still leaves no loading indicator open.
                    dismissWaitingDialog();
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    JSONObject json = new JSONObject(response);
                    // When CODE matches but the response has no data key, the list stays
                    // untouched. A data value that is not an array is treated as empty, which on a
                    // refresh clears the list.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if (json.has("data")) {
                            List<GoodsCommentBeen> tempDatas = new ArrayList<>();
                            JSONArray array = json.optJSONArray("data");
                            if (array == null) {
                                array = new JSONArray();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                GoodsCommentBeen comment = new GoodsCommentBeen();
                                // A field is copied only when its key is present and non-null;
                                // otherwise the bean keeps its default. Keys map to differently
                                // named fields: tradeNo to orderNo, logisticsScore to
                                // serviceScore, customerServiceScore to deliveryScore,
                                // goodsCommentsId to label.
                                JSONObject object = array.optJSONObject(i);
                                // 用户ID
                                if (!object.isNull("userId")) {
                                    comment.userId = object.optString("userId");
                                }
                                // 商品ID
                                if (!object.isNull("goodsId")) {
                                    comment.goodsId = object.optString("goodsId");
                                }
                                // 订单号
                                if (!object.isNull("tradeNo")) {
                                    comment.orderNo = object.optString("tradeNo");
                                }
                                // 内容
                                if (!object.isNull("context")) {
                                    comment.context = object.optString("context");
                                }
                                // 商品评分
                                if (!object.isNull("score")) {
                                    comment.score = object.optDouble("score");
                                }
                                // 物流评分
                                if (!object.isNull("logisticsScore")) {
                                    comment.serviceScore = object.optDouble("logisticsScore");
                                }
                                // 客服评分
                                if (!object.isNull("customerServiceScore")) {
                                    comment.deliveryScore = object.optDouble("customerServiceScore");
                                }
                                // 时间
                                if (!object.isNull("createTime")) {
                                    comment.createTime = object.optString("createTime");
                                }
                                // 评论ID
                                if (!object.isNull("goodsCommentsId")) {
                                    comment.label = object.optString("goodsCommentsId");
                                }
                                // 评论者
                                if (!object.isNull("userInfo")) {
                                    // userInfo is turned back into a string and mapped onto
                                    // UserProfileBeen by JsonUtils.
                                    comment.commenter = JsonUtils.jsonParse2Enity(object.optJSONObject("userInfo").toString(),
                                            UserProfileBeen.class);
                                }
                                tempDatas.add(comment);
                            }
                            // A load-more keeps the existing comments and adds the new page after
                            // them; a refresh replaces everything with the returned page.
                            if (isLoadMore) {
                                comments.addAll(tempDatas);
                            } else {
                                comments.clear();
                                comments.addAll(tempDatas);
                            }

                            // size is updated only here, so the next refresh asks for this many
                            // comments, never fewer than limit.
                            size = Math.max(comments.size(), limit);
                            // The adapter is handed the list again before it is notified, so it
                            // draws the current contents.
                            if (adapter != null) {
                                adapter.setData(comments);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; no toast is shown and the list keeps its
                    // previous contents.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The adapter starts with the same comments list that loadComments fills, which is empty until
     * the first load succeeds.
     */
    private void initView() {
        showBack();
        listView = (MyListView) findViewById(R.id.user_commend_listview);
        adapter = new CommendAdapter(this);
        adapter.setData(comments);
        listView.setAdapter(adapter);
    }
}
