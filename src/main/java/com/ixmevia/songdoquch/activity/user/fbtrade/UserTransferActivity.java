/*
 * Shows a history list in two tabs, one sent as type 1 and the other as type 2, in a PullListView.
 * An empty layout takes its place after a failed request. loadHistory posts userId, type and a
 * skip/limit pair, then replaces or extends profitList from the reply. The tab listener resets the
 * shared paging fields and reloads, and the PullListView callbacks refresh or load more for the
 * current type. A reply whose type no longer matches the selected tab is dropped.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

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
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTransferActivity extends BaseActivity implements PullListView.PullListViewListener {

    FrameLayout emptyLayout;

    PagerSlidingTabStrip tabStrip;

    RelativeLayout contentLayout;

    PullListView listView;

    private ProfitHistoryAdapter adapter;

    private ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * mList is the adapter's first, empty data. profitList collects the loaded rows and replaces
     * mList in the adapter after the first successful reply.
     */
    List<UserProfitBeen> mList = new ArrayList<>();
    List<UserProfitBeen> profitList = new ArrayList<>();

    /**
     * Paging state shared with the tab listener. A refresh sends skip=page and limit=size; a
     * load-more sends skip=count and limit=limit, then bumps count, so with the defaults that is
     * skip 1 limit 4, then skip 2 limit 4.
     */
    int page = 1;
    int limit = 4;
    int size = 4;
    int count = 2;

    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState, int persistentState) {
        setContentView(R.layout.activity_transfer_history);
        setStatus(0);
        showBack();
        initView();
    }

    /**
     * count advances when a load-more request is built and is moved back if it fails.
     */
    private void loadHistory(final int type, boolean isLoadMore) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder body = new FormBody.Builder();
        body.add("userId", sputil.getUserId());
        body.add("type", "" + type);
        if (isLoadMore) {
            body.add("skip", count + "");
            body.add("limit", limit + "");
            count++;
        } else {
            // size holds profitList's length after each success, so with 12 rows loaded a refresh
            // asks for skip 1 limit 12.
            body.add("skip", page + "");
            body.add("limit", size + "");
        }
        // The dialog is dismissed in onFailure and in onSuccess once the type check has passed.
        showWaitingDialog();
        HttpClient.getInstance(getActivity())
                .postForm(ApiUrls.myProfitsRecordUrl, body, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException exception, boolean isEx) {
                        toastServerEx(isEx);
                        if (isLoadMore) {
                            count--;
                        }
                        dismissWaitingDialog();
                        listView.onRefreshFinish();
                        listView.onLoadFinish();
                        // Any transport failure swaps the list for the empty layout, whether the
                        // list already held rows or not.
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The type parameter shadows the field. Comparing it with the field drops
                        // replies for a tab the user has left, before the dialog and the list
                        // indicators are touched.
                        if (type != UserTransferActivity.this.type) {
                            return;
                        }
                        try {
                            Log.e("个人分润历史====", response);
                            dismissWaitingDialog();
                            listView.onRefreshFinish();
                            listView.onLoadFinish();
                            // The content layout is shown for any reply that reaches this point,
                            // even one that carries an error code.
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            JSONObject object = new JSONObject(response);
                            if (object.opt(CODE).equals(SUCCESS_CODE)) {
                                // A reply without a "data" key keeps the current rows.
                                if (object.has("data")) {
                                    JSONArray array = object.optJSONArray("data");
                                    ArrayList<UserProfitBeen> beens = JsonUtils.jsonParse2Array(array.toString(), new TypeToken<List<UserProfitBeen>>() {
                                    }.getType());
                                    if (isLoadMore) {
                                        profitList.addAll(beens);
                                    } else {
                                        profitList.clear();
                                        profitList.addAll(beens);
                                    }
                                    // Feeds the limit of the next refresh; see the refresh branch
                                    // above.
                                    size = profitList.size();
                                    if (adapter != null) {
                                        adapter.setData(profitList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                if (isLoadMore) {
                                    count--;
                                }
                                ToastUtil.showOnceMessage(object.optString(RMSG));
                            }
                        } catch (JSONException e) {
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
        // Pull-to-load-more is switched off at setup, so onPullLoadMore is not reached through the
        // pull gesture while this stays false.
        listView.setPullLoadEnable(false);
        listView.startOnRefresh();
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);
        // Fills tabTitles, which setDataChange reads on the next line.
        setData();
        tabStrip.setDataChange(tabTitles, true);
        tabStrip.setOnTagClickListener(tabClickListener);
        // Type 1 is passed to the adapter. The success path null-checks adapter, since it is only
        // created here after the list and tabs are set up.
        adapter = new ProfitHistoryAdapter(this, 1);
        adapter.setData(mList);
        listView.setAdapter(adapter);
    }

    private void setData() {
        tabTitles.add("消费分润历史");
        tabTitles.add("渠道分润历史");
    }

    /**
     * Position 0 selects type 1 and position 1 selects type 2. Each switch resets paging, blanks
     * the adapter and loads the first batch.
     */
    private PagerSlidingTabStrip.OnTagClickListener tabClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);
            switch (position) {
                case 0:
                    type = 1;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadHistory(type, false);
                    break;
                case 1:
                    type = 2;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadHistory(type, false);
                    break;
            }
        }
    };

    /**
     * Reloads the current tab from skip=page with limit=size.
     */
    @Override
    public void onPullRefresh() {
        loadHistory(type, false);
    }

    /**
     * Appends the next batch for the current tab, using and then advancing count.
     */
    @Override
    public void onPullLoadMore() {
        loadHistory(type, true);
    }
}
