/*
 * Shows the user's own comments in a list, filtered by a tab strip whose three tabs each map to a
 * type code sent to the server. Pull-to-refresh, load-more and tab clicks all lead into
 * loadComments. It posts skip, limit, type and the stored user id, then parses the JSON reply into
 * GoodsCommentBeen items. The paging counters, the current type and the comments list are shared
 * between the listeners and the response callback. A tab click resets the counters and the type
 * before reloading, and a reply for a type that is no longer selected is dropped.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.GoodsCommentBeen;
import com.ixmevia.songdoquch.adapter.MyCommentAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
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
 * Lists the user's own comments under three tabs, with pull-to-refresh and load-more paging.
 */
public class MyCommentActivity extends BaseActivity {
    /**
     * Its refresh and load-more listeners both call loadComments with the type that is current
     * when they fire.
     */
    XRefreshView refreshView;
    PagerSlidingTabStrip tabStrip;

    /**
     * Created in initView and handed the same comments list that this activity fills from
     * responses.
     */
    MyCommentAdapter adapter;
    ListView listView;

    private ArrayList<String> tabNames = new ArrayList<>();

    /**
     * Paging state. A refresh sends skip=page and limit=size. A load-more sends skip=count and
     * limit=limit, then advances count by one. Every tab click restores these defaults.
     */
    int page = 1;
    int limit = 4;
    int size = 4;
    int count = 2;

    /**
     * Holds the type of the tab now shown. Replies are matched against it, so a reply for an
     * earlier tab is ignored.
     */
    String type = "2";
    /**
     * Holds the parsed comments: cleared and refilled on a refresh, extended on a load-more.
     */
    List<GoodsCommentBeen> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int entrance) {
        setContentView(R.layout.activity_my_comment);

        // Both setup steps run before the first request, so the response handler finds the refresh
        // view and the adapter already in place.
        initRefresh();
        initView();
        // The first load uses the default type "2", which belongs to the first tab.
        loadComments(type, false);
    }

    private void initRefresh() {
        refreshView = (XRefreshView)findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);//设置是否可以下拉刷新
        refreshView.setPullLoadEnable(true);//设置是否可以上拉加载
        refreshView.setPinnedTime(0);

        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));
        // Both callbacks read the type field when they fire, so after a tab switch they page
        // through the newly selected tab.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新中，在这里要去拿数据
                loadComments(type, false);
            }

            @Override
            public void onLoadMore() {
                //加载更多中，同样的在这里去拿数据
                loadComments(type, true);
            }
        });
    }

    private void initView() {
        setStatus(0);
        showBack();

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.ps_flow_tab);
        listView = (ListView)findViewById(R.id.my_comment_listview);

        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        // The indicator is 2dp tall, converted to pixels for this screen.
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0F));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);
        // The names are added before setDataChange, which then receives the filled list.
        setData();
        tabStrip.setDataChange(tabNames, true);
        tabStrip.setOnTagClickListener(tagClickListener);

        adapter = new MyCommentAdapter(this);
        adapter.setData(comments);
        listView.setAdapter(adapter);
    }

    /**
     * type is "2", "3" or "4", one per tab. A refresh replaces the whole list with the response,
     * while a load-more appends to it.
     */
    private void loadComments(final String type, final boolean loadMore) {
        final SpUtil util = SpUtil.getSputil();
        FormBody.Builder params = new FormBody.Builder();
        // With the defaults, the first load-more sends skip=2 and limit=4 and leaves count at 3,
        // and a second one sends skip=3.
        if(loadMore) {
            params.add("skip", "" + count);
            params.add("limit", "" + limit);
            // count advances when the request is sent and is moved back if the load-more fails.
            count++;
        } else {
            // page stays 1 here, because only the tab clicks assign it and they set it back to 1.
            params.add("skip", "" + page);
            params.add("limit", "" + size);
        }
        params.add("type", type);

        // The user id is read from SpUtil for each request and sent under the key Id.
        params.add("Id", util.getUserId());
        // The waiting dialog is dismissed in both callbacks.
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodsCommentsUrl
                , params,  new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean isNetWork) {
                        toastServerEx(isNetWork);
                        if(loadMore) {
                            count--;
                        }
                        // Both stop calls run on failure as well as success, so neither the header
                        // nor the footer is left spinning.
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("我的评价====", response);
                            dismissWaitingDialog();
                            refreshView.stopRefresh();
                            refreshView.stopLoadMore();
                            // The parameter type shadows the field. Comparing them drops replies
                            // that arrive after the user has switched tabs, and the spinners and
                            // dialog are already stopped above this check.
                            if(!type.equals(MyCommentActivity.this.type)) {
                                return;
                            }
                            JSONObject json = new JSONObject(response);
                            // Only a reply whose CODE value equals SUCCESS_CODE updates the list.
                            // Any other reply shows its RMSG text.
                            if (json.opt(CODE).equals(SUCCESS_CODE)) {
                                // When data is missing or JSON null, the list and the adapter stay
                                // as they were.
                                if (!json.isNull("data")) {
                                    List<GoodsCommentBeen> temp = new ArrayList<GoodsCommentBeen>();
                                    JSONArray arr = json.optJSONArray("data");
                                    // An empty array yields an empty temp, which empties the list
                                    // on a refresh and adds nothing on a load-more.
                                    for (int i = 0; i < arr.length(); i++) {
                                        GoodsCommentBeen comment = new GoodsCommentBeen();
                                        JSONObject bean = arr.optJSONObject(i);
                                        // Absent or JSON-null fields are skipped, so those bean
                                        // fields keep their defaults.
                                        if(!bean.isNull("userId")){
                                            comment.userId = bean.optString("userId");
                                        }
                                        if(!bean.isNull("goodsId")){
                                            comment.goodsId = bean.optString("goodsId");
                                        }
                                        if(!bean.isNull("tradeNo")){
                                            // Some server keys differ from the bean fields:
                                            // tradeNo fills orderNo and goodsCommentsId fills
                                            // label.
                                            comment.orderNo = bean.optString("tradeNo");
                                        }
                                        if(!bean.isNull("context")){
                                            comment.context = bean.optString("context");
                                        }
                                        if(!bean.isNull("score")){
                                            comment.score = bean.optDouble("score");
                                        }
                                        if(!bean.isNull("logisticsScore")){
                                            // logisticsScore fills serviceScore, and
                                            // customerServiceScore below fills deliveryScore.
                                            comment.serviceScore = bean.optDouble("logisticsScore");
                                        }
                                        if(!bean.isNull("customerServiceScore")){
                                            comment.deliveryScore = bean.optDouble("customerServiceScore");
                                        }
                                        if(!bean.isNull("createTime")){
                                            comment.createTime = bean.optString("createTime");
                                        }
                                        if(!bean.isNull("goodsCommentsId")){
                                            comment.label = bean.optString("goodsCommentsId");
                                        }
                                        if(!bean.isNull("goodsInfo")){
                                            // The nested goodsInfo object is turned back into a
                                            // string and parsed into a CommenGoodsBeen through
                                            // JsonUtils.
                                            comment.commentGoods = JsonUtils.jsonParse2Enity(bean.optJSONObject("goodsInfo").toString(), CommenGoodsBeen.class);
                                        }
                                        temp.add(comment);
                                    }
                                    if(loadMore) {
                                        comments.addAll(temp);
                                    } else {
                                        // Clearing and refilling keeps the same list object that
                                        // the adapter was given.
                                        comments.clear();
                                        comments.addAll(temp);
                                    }
                                    // size follows the list length, at least limit, so the next
                                    // pull refresh asks for everything currently shown. For
                                    // example, 4 items plus a 4-item load-more make size 8, and the
                                    // refresh then sends limit=8.
                                    size = Math.max(comments.size(), limit);
                                    // Handing the list to the adapter again restores it after a
                                    // tab click has set the adapter's data to null.
                                    if(adapter != null) {
                                        adapter.setData(comments);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Undoes the count advance made when the load-more was sent, so
                                // the next load-more asks for the same skip again.
                                if(loadMore) {
                                    count--;
                                }
                                ToastUtil.showOnceMessage(json.optString(RMSG));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The order here must match the positions handled in tagClickListener: 0 all, 1 good reviews,
     * 2 bad reviews.
     */
    private void setData() {
        tabNames.add("全部");
        tabNames.add("好评");
        tabNames.add("差评");
    }

    /**
     * Registered on the tab strip in initView.
     */
    private PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            // Moves the strip's selection to the clicked tab before any data is requested.
            tabStrip.setPosition(position);
            // Each tab resets paging to the same defaults and changes only type. Positions outside
            // 0–2 do nothing.
            switch (position) {
                case 0:
                    type = "2";
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    // The adapter is given null before the reload for the new type. The response
                    // sets comments on it again.
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadComments(type, false);
                    break;
                case 1:
                    // The second tab, 好评, requests type "3".
                    type = "3";
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadComments(type, false);
                    break;
                case 2:
                    // The third tab, 差评, requests type "4".
                    type = "4";
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadComments(type, false);
                    break;
            }
        }
    };

}
