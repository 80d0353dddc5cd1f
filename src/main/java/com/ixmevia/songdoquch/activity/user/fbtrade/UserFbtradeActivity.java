/*
 * Shows a pull-to-refresh, pageable list of point-transfer posts from the trading query endpoint,
 * in one of two modes chosen by the "status" intent extra. onCreate reads status, fills the two
 * tab titles, builds the views and adapter, then makes the first load. loadData parses each
 * returned item into an FbpublishBeen and either replaces or extends fbList, which the adapter
 * shares. Refresh, load-more and a RESULT_OK from PublishRequirementActivity all go through
 * loadData. The bottom bar opens the publish screen, this same screen in status 1, or
 * UserRequestActivity.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.adapter.FbtradeAdapter;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;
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

public class UserFbtradeActivity extends BaseActivity implements View.OnClickListener {


    PagerSlidingTabStrip tabStrip;
    FbtradeAdapter adapter;
    RelativeLayout publishLayout;
    RelativeLayout transferLayout;
    RelativeLayout requestLayout;//我的请求
    LinearLayout bottomLayout;
    XRefreshView refreshView;
    ListView listView;
    ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Shared with the adapter through setList, so it is changed in place and the adapter is then
     * told to redraw.
     */
    ArrayList<FbpublishBeen> fbList = new ArrayList<>();
    /**
     * A refresh sends page as skip and size as limit, and load-more sends count and limit. size is
     * reset to the list length, but never below limit, after every successful load.
     */
    int page = 1;
    /**
     * Worked example: the first refresh sends skip 1 and limit 4, and if 4 rows come back size
     * stays max(4, 4) = 4. A load-more then sends skip 2 and limit 4 and moves count to 3. With 4
     * more rows the list holds 8, so size becomes 8 and the next refresh sends skip 1 and limit 8,
     * reloading every row already shown.
     */
    int limit = 4;
    int size = 4;
    int count = 2;

    /**
     * 0 is the default, public mode; 1 is set only by this screen's own transfer button and lists
     * the user's own posts.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        setContentView(R.layout.activity_user_trade);
        // Must run first, because the title bar, bottom bar visibility, adapter and request body
        // all read status.
        readIntentStatus();
        // Titles must be in tabTitles before initView hands the list to the tab strip.
        initTabTitles();
        initView();
        // initView has already created refreshView and the adapter, which this request's callback
        // uses.
        loadData(false);
    }

    private void readIntentStatus() {
        status = getIntent().getIntExtra("status", 0);
    }


    private void initView() {
        setupTitleBar();
        initRefreshView();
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
        tabStrip.setDataChange(tabTitles, false);
        tabStrip.setOnTagClickListener(tabClickListener);

        listView = (ListView) findViewById(R.id.user_collection_list_view);

        publishLayout = (RelativeLayout) findViewById(R.id.publish_fb_layut);
        transferLayout = (RelativeLayout) findViewById(R.id.user_transfer_layout);
        requestLayout = (RelativeLayout) findViewById(R.id.user_request_layout);
        bottomLayout = (LinearLayout)findViewById(R.id.bttom_layout);
        publishLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        requestLayout.setOnClickListener(this);
        // The publish, transfer and request bar appears only in the public mode.
        if (status == 0){
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
        setData();
    }


    private void loadData(final boolean isLoadMore) {
        SpUtil spUtil = SpUtil.getSputil();
        FormBody.Builder body = new FormBody.Builder();
        // Status 0 sends an empty userId; status 1 sends the logged-in user's id from SpUtil.
        if (status == 0)
            body.add("userId", "");
        else
            body.add("userId", spUtil.getUserId());
        // count is advanced as soon as a load-more request is built. It is undone in the failure
        // and non-success paths, so the same page is requested again next time.
        if (isLoadMore) {
            body.add("skip", "" + count);
            body.add("limit", "" + limit);
            count++;
        } else {
            body.add("skip", "" + page);
            body.add("limit", "" + size);
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.ftradingQueryUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
                if (isLoadMore) {
                    count--;
                }
                refreshView.stopRefresh();
                refreshView.stopLoadMore();

            }

            @Override
            public void onSuccess(String string) {
                try {
                    Log.e("fb发布查询====", string);
                    // Both indicators are stopped before parsing, so the spinners end even when
                    // the body is not valid JSON.
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    JSONObject obj = new JSONObject(string);
                    if (obj.opt(CODE).equals(SUCCESS_CODE)) {
                        // A success reply without "data" leaves the list and the paging values
                        // unchanged.
                        if (obj.has("data")) {
                            JSONArray array = obj.optJSONArray("data");
                            ArrayList<FbpublishBeen> fbTemps = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                FbpublishBeen fb = new FbpublishBeen();
                                JSONObject object = array.optJSONObject(i);
                                // Each field is copied only when it is present and not JSON null;
                                // otherwise the bean keeps its default.
                                if (!object.isNull("ftradingId")) {
                                    fb.fbId = object.optString("ftradingId");
                                }
                                if (!object.isNull("userId")) {
                                    fb.userId = object.optString("userId");
                                }
                                if (!object.isNull("createTime")) {
                                    fb.createTime = object.optString("createTime");
                                }
                                if (!object.isNull("title")) {
                                    fb.title = object.optString("title");
                                }
                                if (!object.isNull("context")) {
                                    fb.context = object.optString("context");
                                }
                                if (!object.isNull("number")) {
                                    fb.number = object.optInt("number");
                                }
                                if (!object.isNull("seeCount")) {
                                    fb.likeCount = object.optInt("seeCount");
                                }

                                if (!object.isNull("tel")) {
                                    fb.imageUrl = object.optString("tel");
                                }
                                if (!object.isNull("state")) {
                                    fb.state = object.optInt("state");
                                }
                                if (!object.isNull("randomId")) {
                                    fb.extra = object.optString("randomId");
                                }
                                if (!object.isNull("userInfo")) {
                                    // userInfo is turned back into a string and mapped onto User
                                    // by JsonUtils.
                                    User user = JsonUtils.jsonParse2Enity(object.optJSONObject("userInfo").toString(), User.class);
                                    fb.user = user;
                                }

                                fbTemps.add(fb);
                            }
                            // A refresh replaces the whole list, while a load-more appends the new
                            // rows after the existing ones.
                            if (isLoadMore) {
                                fbList.addAll(fbTemps);
                            } else {
                                fbList.clear();
                                fbList.addAll(fbTemps);
                            }
                            // Keeps the refresh limit large enough to cover every row already
                            // loaded, with limit as the floor; for example, 2 rows give size 4.
                            size = Math.max(fbList.size(), limit);
                            if (adapter != null) {
                                adapter.setList(fbList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (isLoadMore) {
                            count--;
                        }
                        ToastUtil.showOnceMessage(obj.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void setData() {
        adapter = new FbtradeAdapter(this);
        adapter.setList(fbList);
        adapter.setStatus(status);
        listView.setAdapter(adapter);
    }


    /**
     * Only moves the strip's selection to the tapped tab; the request built by loadData does not
     * depend on the tab.
     */
    PagerSlidingTabStrip.OnTagClickListener tabClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            tabStrip.setPosition(position);

            switch (position) {
                case 0:

                    break;
                case 1:

                    break;
            }
        }
    };


    private void initTabTitles() {
        tabTitles.add("收购");
        tabTitles.add("出售");
    }

    private void initRefreshView() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(0);
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new XRefreshViewFooter(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
    }


    private void setupTitleBar() {
        setStatus(0);
        if (status == 0)
            setTitltName("F币转让");
        else
            setTitltName("我的转让");
        showBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used to open PublishRequirementActivity. That screen returns
        // RESULT_OK after a successful post, so a new post triggers a full refresh.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadData(false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_fb_layut:

                startActivityForResult(new Intent(this, PublishRequirementActivity.class), 0);
                break;
            case R.id.user_transfer_layout:
                // Reopens this screen in status 1, listing the current user's posts without the
                // bottom bar.
                Intent intent = new Intent(this,UserFbtradeActivity.class);
                intent.putExtra("status",1);
                startActivity(intent);
                break;
            case R.id.user_request_layout:
                startActivity(new Intent(this,UserRequestActivity.class));
                break;
        }
    }

}
