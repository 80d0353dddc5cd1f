/*
 * Lists the current user's applications in two tabs, sent (type 1) and received (type 0), in a
 * pull-to-refresh list backed by fbList. The tab listener, pull refresh and load-more all call
 * loadList. loadList posts userId, type and a skip/limit pair, then replaces or extends fbList
 * from the JSON reply. The fields page, limit, size and count are shared paging state, and every
 * tab switch resets them. Tapping a row can open FbTradeNavigator or, on the received tab,
 * ApplyDialog; the dialog's confirm and cancel callbacks post the decision through handleApply.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.adapter.FbpublishAdapter;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;
import com.ixmevia.songdoquch.activity.user.fbtrade.dialog.ApplyDialog;
import com.ixmevia.songdoquch.activity.user.fbtrade.dialog.FbTradeNavigator;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.User;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshViewFooter;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as ApplyDialog's listener, so a decision made in the dialog comes back to
 * onConfirm or onCancel on this activity.
 */
public class UserRequestActivity extends BaseActivity implements View.OnClickListener, ApplyDialog.ApplyActionListener {

    PagerSlidingTabStrip tabStrip;

    FbpublishAdapter adapter;

    XRefreshView refreshView;

    ListView listView;

    /**
     * Tab positions follow insertion order: position 0 is the first title and maps to type 1,
     * position 1 maps to type 0.
     */
    ArrayList<String> tabTitles = new ArrayList<>();

    /**
     * The same list object is handed to the adapter and read by the row click handler, so it must
     * stay in step with what the adapter shows.
     */
    ArrayList<FbpublishBeen> fbList = new ArrayList<>();

    /**
     * Paging state shared by loadList and the tab listener. A refresh sends skip=page and
     * limit=size; a load-more sends skip=count and limit=limit, then bumps count. With the
     * defaults the first refresh asks for skip 1 limit 4, and the first load-more asks for skip 2
     * limit 4, then 3.
     */
    int page = 1;
    int limit = 4;
    int size = 4;
    int count = 2;

    int type = 1;//1=自己发起 0=别人发起

    /**
     * Order matters here: the titles must exist before initView hands them to the tab strip, and
     * refreshView must be bound before loadList's callbacks stop it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int persistentState) {
        setContentView(R.layout.activity_user_request);
        initTabTitles();
        initView();
        loadList(false);
    }


    /**
     * initRefresh runs first so refreshView is non-null by the time any loadList callback calls
     * stopRefresh or stopLoadMore.
     */
    private void initView() {
        initTitleBar();
        initRefresh();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_collection_tab);
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(16);
        // Two items, matching the two titles added by initTabTitles.
        tabStrip.setItemNum(2);
        tabStrip.setViewState(1);
        tabStrip.setMinusWidth(DPTools.dip2px(this, 20));
        // Reads tabTitles as filled by initTabTitles; an empty list here would leave the strip
        // without tabs.
        tabStrip.setDataChange(tabTitles, false);
        tabStrip.setOnTagClickListener(tabClickListener);
        listView = (ListView) findViewById(R.id.user_collection_list_view);
        setData();

    }

    /**
     * Binds the adapter to fbList by reference. Later replies update that same list and call
     * notifyDataSetChanged.
     */
    private void setData() {
        adapter = new FbpublishAdapter(this);
        adapter.setData(fbList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FbpublishBeen data = fbList.get(position);
                // On the sent tab, a row opens the navigator only when both state and type are 1;
                // any other row ignores the tap.
                if (type == 1) {
                    if (data.state == 1 && data.type == 1) {
                        FbTradeNavigator.show(UserRequestActivity.this, data);
                    }
                } else {
                    // On the received tab, state 0 rows open the decision dialog. Rows with state
                    // 1 and type 1 open the navigator, as on the sent tab.
                    if (data.state == 0) {
                        ApplyDialog.show(UserRequestActivity.this, data, UserRequestActivity.this);
                    } else {
                        if (data.state == 1 && data.type == 1) {
                            FbTradeNavigator.show(UserRequestActivity.this, data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches one batch of applications for the current tab. With isLoadMore false the reply
     * replaces fbList; with true it is appended.
     */
    private void loadList(final boolean isLoadMore) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder body = new FormBody.Builder();
        body.add("userId", sputil.getUserId());
        body.add("type", "" + type);
        // Captures the tab at request time so a reply that arrives after the user switched tabs
        // can be recognised and dropped.
        final int requestType = type;
        // count advances as soon as the request is built and is moved back if the load-more fails.
        if (isLoadMore) {
            body.add("skip", count + "");
            body.add("limit", limit + "");
            count++;
        } else {
            // Refresh reuses size, which the success path sets to fbList.size(). After a refresh
            // and two load-mores of four rows, fbList holds 12, so the next refresh sends skip 1
            // limit 12 and the list keeps its length.
            body.add("skip", page + "");
            body.add("limit", size + "");
        }
        HttpClient.getInstance(getActivity())
                .postForm(ApiUrls.applyForQueryUrl, body, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException exception, boolean isEx) {
                        toastServerEx(isEx);
                        if (isLoadMore) {
                            count--;
                        }
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("fb发布查询====", response);
                            // The indicators are stopped before the stale-tab check, so they also
                            // stop for a discarded reply.
                            refreshView.stopRefresh();
                            refreshView.stopLoadMore();
                            // A reply for a tab that is no longer selected is ignored and fbList
                            // is left untouched.
                            if (requestType != type) {
                                return;
                            }
                            JSONObject object = new JSONObject(response);
                            if (object.opt(CODE).equals(SUCCESS_CODE)) {
                                // A success reply without "data", or with null "data", leaves the
                                // current list and adapter untouched.
                                if (!object.isNull("data")) {
                                    JSONArray array = object.optJSONArray("data");
                                    ArrayList<FbpublishBeen> fbs = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        FbpublishBeen fb = new FbpublishBeen();
                                        JSONObject temp = array.optJSONObject(i);
                                        // Each field is copied only when the key is present and
                                        // not JSON null; otherwise the bean keeps its default.
                                        if (!temp.isNull("ftradingId")) {
                                            fb.fbId = temp.optString("ftradingId");
                                        }
                                        if (!temp.isNull("userId")) {
                                            fb.userId = temp.optString("userId");
                                        }
                                        if (!temp.isNull("createTime")) {
                                            fb.createTime = temp.optString("createTime");
                                        }
                                        if (!temp.isNull("title")) {
                                            fb.title = temp.optString("title");
                                        }
                                        if (!temp.isNull("context")) {
                                            fb.context = temp.optString("context");
                                        }
                                        if (!temp.isNull("state")) {
                                            fb.state = temp.optInt("state");
                                        }
                                        // The application id goes into remark; handleApply later
                                        // posts it back as toApplyForId.
                                        if (!temp.isNull("toApplyForId")) {
                                            fb.remark = temp.optString("toApplyForId");
                                        }
                                        // The applicant's user id is stored in reason.
                                        if (!temp.isNull("applicantsUserId")) {
                                            fb.reason = temp.optString("applicantsUserId");
                                        }
                                        if (!temp.isNull("type")) {
                                            fb.type = temp.optInt("type");
                                        }
                                        if (!temp.isNull("userInfo")) {
                                            // The nested userInfo object is turned into a User
                                            // through JsonUtils from its JSON text.
                                            User data = JsonUtils.jsonParse2Enity(temp.optJSONObject("userInfo").toString(), User.class);
                                            fb.user = data;
                                        }
                                        if (!temp.isNull("ftradingInfo")) {
                                            JSONObject info = temp.optJSONObject("ftradingInfo");
                                            // Only randomId is kept from ftradingInfo, stored in
                                            // extra.
                                            if (!info.isNull("randomId")) {
                                                fb.extra = info.optString("randomId");
                                            }
                                        }
                                        fbs.add(fb);
                                    }
                                    if (isLoadMore) {
                                        fbList.addAll(fbs);
                                    } else {
                                        fbList.clear();
                                        fbList.addAll(fbs);
                                    }
                                    // Drives the limit of the next non-load-more request; see the
                                    // refresh branch above.
                                    size = fbList.size();
                                    if (adapter != null) {
                                        adapter.setData(fbList);
                                        // Passes the current tab's type so the adapter can render
                                        // rows for sent or received applications.
                                        adapter.setType(type);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A non-success code shows the server message and undoes the
                                // load-more count; the list is unchanged.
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

    private void initTabTitles() {
        tabTitles.add("发送的申请");
        tabTitles.add("收到的申请");
    }

    /**
     * Each tab click resets the paging fields to their defaults, blanks the adapter and reloads
     * page one for the new type.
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
                    // Blanks the visible rows at once; fbList itself is only cleared when the new
                    // reply succeeds.
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadList(false);
                    break;
                case 1:
                    type = 0;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    adapter.setData(null);
                    adapter.notifyDataSetChanged();
                    loadList(false);
                    break;
            }
        }
    };

    /**
     * Pull-down triggers a fresh load of the current tab, and pull-up appends the next batch.
     */
    private void initRefresh() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(0);
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new XRefreshViewFooter(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                loadList(false);
            }

            @Override
            public void onLoadMore() {
                loadList(true);
            }
        });
    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("我的申请");
        showBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Posts the decision for one application. A status of 1 comes from onConfirm and 2 from
     * onCancel. data.remark, filled from toApplyForId in loadList, identifies the application.
     */
    private void handleApply(final int status, FbpublishBeen data) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder body = new FormBody.Builder();
        body.add("toApplyForId", data.remark);
        body.add("state", "" + status);
        HttpClient.getInstance(this).postForm(ApiUrls.applyForOperationUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException exception, boolean isEx) {
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("同意或拒绝====", response);
                    JSONObject object = new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (status == 1) {
                            ToastUtil.showOnceMessage("同意成功");
                            // After an accepted application the list is reloaded so the row's new
                            // state shows. A rejection only shows a toast and does not reload.
                            loadList(false);
                        } else {
                            ToastUtil.showOnceMessage("拒绝成功");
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
     * Called by ApplyDialog when the user confirms; sends state 1.
     */
    @Override
    public void onConfirm(FbpublishBeen bean) {
        handleApply(1, bean);
    }

    /**
     * Called by ApplyDialog when the user declines; sends state 2.
     */
    @Override
    public void onCancel(FbpublishBeen bean) {
        handleApply(2, bean);
    }
}
