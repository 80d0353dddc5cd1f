/*
 * Lists the user's profit-sharing history in two tabs, consumption and channel, backed by one
 * pull-to-refresh list. initView configures the tab strip and the list and attaches an adapter.
 * Pull-to-refresh, load-more and tab clicks all end in loadProfitHistory, which posts the user id,
 * a type (1 or 2) and paging values to the profits-record endpoint. The paging fields are shared
 * state: the request reads them, load-more advances count, each successful reply resets size, and
 * a tab click restores all of them and type before reloading.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.ProfitHistoryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.UserProfitBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人分润历史
 */
public class PersonProfitHistory extends BaseActivity implements PullListView.PullListViewListener {

    PagerSlidingTabStrip tabStrip;
    PullListView listView;
    FrameLayout emptyLayout;
    RelativeLayout contentLayout;

    private ArrayList<String> tabTitles = new ArrayList<>();

    private ProfitHistoryAdapter profitAdapter;

    List<UserProfitBeen> mList = new ArrayList<>();

    List<UserProfitBeen> profitList = new ArrayList<>();

    /**
     * Paging state: a refresh sends skip=page and limit=size, while a load-more sends skip=count
     * and limit=limit. Trace: the first refresh asks for skip 1, limit 4, and with 4 rows back
     * size becomes 4. A load-more then asks for skip 2, limit 4, and count becomes 3. With 4 more
     * rows size is 8, so the next refresh asks for skip 1, limit 8 and reloads everything shown.
     */
    int page = 1;
    int limit = 4;
    int size = 4;
    int count = 2;

    /**
     * Category sent to the server for the current tab: 1 for position 0, 2 for position 1.
     */
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        setContentView(R.layout.activity_person_profit_history);
        setStatus(0);

        showBack();

        initView();
    }

    private void loadProfitHistory(int type, final boolean isMore) {
        SpUtil sputil = SpUtil.getSputil();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("userId", sputil.getUserId());
        builder.add("type", "" + type);
        if(isMore){
            builder.add("skip", "" + count);
            builder.add("limit", "" + limit);
            // count advances when the request is built, not when it succeeds, so a failed
            // load-more still moves the next skip forward.
            count ++;
        }else{
            builder.add("skip", "" + page);
            builder.add("limit", "" + size);
        }

        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myProfitsRecordUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetwork) {
                toastServerEx(isNetwork);
                dismissWaitingDialog();
                // Both onRefreshFinish and onLoadFinish are called whichever kind of request this
                // was.
                listView.onRefreshFinish();
                listView.onLoadFinish();
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("个人分润历史====",result);
                    dismissWaitingDialog();
                    listView.onRefreshFinish();
                    listView.onLoadFinish();
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        JSONArray jsonArray;
                        if (jsonObject.has("data")) {
                            jsonArray = jsonObject.optJSONArray("data");
                            // Named type1 because the method parameter already uses type; the
                            // TypeToken gives Gson the list's element type.
                            Type type1 = new TypeToken<List<UserProfitBeen>>() {
                            }.getType();
                            ArrayList<UserProfitBeen> datas = JsonUtils.jsonParse2Array(jsonArray.toString(), type1);

                            // Load-more appends the new rows; a refresh replaces the list.
                            if(isMore){
                                profitList.addAll(datas);
                            }else{
                                profitList.clear();
                                profitList.addAll(datas);
                            }

                            // size tracks the total held, so the next refresh asks for that many
                            // rows from page 1.
                            size = profitList.size();

                            if(profitAdapter != null){
                                profitAdapter.setData(profitList);
                                profitAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }

                } catch (JSONException e) {
                    // Unlike the failure path, bad JSON leaves the content layout visible.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        emptyLayout = (FrameLayout) findViewById(R.id.fl_empty);
        contentLayout = (RelativeLayout) findViewById(R.id.ll_content);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_flow_tab);
        listView = (PullListView) findViewById(R.id.person_profit_history_listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullListener(this);
        listView.setPullLoadEnable(true);
        // startOnRefresh is called before the tab titles and the adapter are set up; the success
        // handler's null check on profitAdapter skips the update if the adapter does not exist
        // yet.
        listView.startOnRefresh();

        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0F));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);

        setData();
        tabStrip.setDataChange(tabTitles, true);
        tabStrip.setOnTagClickListener(tagClickListener);

        // The adapter starts on the empty mList, and the first successful reply swaps in
        // profitList through setData.
        profitAdapter = new ProfitHistoryAdapter(PersonProfitHistory.this, 1);
        profitAdapter.setData(mList);
        listView.setAdapter(profitAdapter);
    }

    private void setData() {
        tabTitles.add("消费分润历史");
        tabTitles.add("渠道分润历史");
    }

    private PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            // Both tabs restore the initial paging values and clear the adapter with setData(null)
            // before a non-append reload, so rows of the other type are not mixed in.
            tabStrip.setPosition(position);
            switch (position) {
                case 0:
                    type = 1;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    profitAdapter.setData(null);
                    profitAdapter.notifyDataSetChanged();
                    loadProfitHistory(type, false);
                    break;
                case 1:
                    type = 2;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    profitAdapter.setData(null);
                    profitAdapter.notifyDataSetChanged();
                    loadProfitHistory(type, false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPullRefresh() {
        loadProfitHistory(type, false);
    }

    @Override
    public void onPullLoadMore() {
        loadProfitHistory(type, true);
    }
}
