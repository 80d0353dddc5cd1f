/*
 * Shows a pull-to-refresh list of profit records for the kind named by the "type" extra, which
 * also picks the title and is sent to the server as status. Pull refresh and load-more both go
 * through loadHistory. It posts a form and, on success, either replaces or appends to records,
 * then hands records to the adapter. Paging state lives in three fields. A refresh sends
 * skip=pageIndex with limit=size, while a load-more sends skip=count with limit=limit and moves
 * count on. A network failure swaps the list for the empty view.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.ProfitHistoryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.UserCirclRecordBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分润历史记录
 */
public class QrofitHistoryActivity extends BaseActivity implements PullListView.PullListViewListener{

    private Context context;
    FrameLayout emptyView;
    RelativeLayout contentView;

    PullListView listView;

    private ProfitHistoryAdapter adapter;
    List<UserCirclRecordBeen> records = new ArrayList<>();
    /*查询类型*/
    String type;
    /*第几页开始*/
    int pageIndex = 1;
    /*数据的条数*/
    int limit = 4;
    /*已加载的数据条数*/
    int size = 4;

    /**
     * Skip value for the next load-more request; it starts at 2 and goes up by one with each
     * load-more request, whatever the outcome.
     */
    int count = 2;

    /**
     * Given to the adapter in initView before any data is loaded; the first successful load swaps
     * in records instead.
     */
    List<UserCirclRecordBeen> mList;

    @Override
    protected void onCreate(Bundle oldState, int savedInstanceState) {
        setContentView(R.layout.activity_qrofit_history);
        this.context = this;
        setStatus(0);
        showBack();
        initView();
    }

    private void initView() {

        type = getIntent().getStringExtra("type");
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        contentView = (RelativeLayout) findViewById(R.id.ll_content);
        listView = (PullListView) findViewById(R.id.qrofit_listview);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setPullListener(this);
        // Load-more is switched off here, and nothing in this class turns it back on.
        listView.setPullLoadEnable(false);
        listView.startOnRefresh();

        // Any value other than "1" or "2" gets the third title.
        if (type.equals("1")){
            setTitltName(context.getResources().getString(R.string.my_circle_direct_profit_history));
        }else if (type.equals("2")){
            setTitltName(context.getResources().getString(R.string.my_circle_indirect_profit_history));
        }else{
            setTitltName(context.getResources().getString(R.string.my_circle_bythen_profit_history));
        }

        adapter = new ProfitHistoryAdapter(this,2);
        adapter.setCircleRecords(mList);
        listView.setAdapter(adapter);
    }

    private void loadHistory(final String status,final boolean isLoadMore){
        SpUtil spUtil = SpUtil.getSputil();

        FormBody.Builder body = new FormBody.Builder();
        body.add("userId",spUtil.getUserId());
        body.add("status",status);
        // Example: the first load-more sends skip=2, limit=4 and leaves count at 3; a refresh
        // while 7 rows are held sends skip=1, limit=7.
        if (isLoadMore){
            body.add("skip",count+"");
            body.add("limit",limit+"");
            count++;
        }else {
            body.add("skip",pageIndex+"");
            body.add("limit",size+"");
        }
        showWaitingDialog();

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.groupGrowthRecordUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean connected) {
                toastServerEx(connected);
                dismissWaitingDialog();
                listView.onRefreshFinish();
                listView.onLoadFinish();
                // A failure hides the list even when earlier rows are still held.
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Log.e("圈子分润历史====",data);
                    // The refresh and load indicators and the dialog are closed before parsing, so
                    // they end even when the JSON is malformed.
                    listView.onRefreshFinish();
                    listView.onLoadFinish();
                    dismissWaitingDialog();
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        // If the response has no "data" array, the rows and views stay as they were.
                        if (jsonObject.optJSONArray("data") != null){
                            List<UserCirclRecordBeen> list = JsonUtils.jsonParse2Array(jsonObject.optJSONArray("data").toString(),new TypeToken<List<UserCirclRecordBeen>>(){}.getType());
                            if (isLoadMore){
                                records.addAll(list);
                            }else {
                                // A refresh replaces all rows and a load-more appends; a refresh
                                // does not reset count.
                                records.clear();
                                records.addAll(list);
                            }
                            // The next refresh asks for as many rows as are now held, and never fewer than limit.
                            size = Math.max(records.size(), limit);
                            if (adapter != null){
                                adapter.setCircleRecords(records);
                                adapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // A non-success code only shows the server message once; the rows and
                        // views are left unchanged.
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A parse error is only printed, and the list keeps its current contents.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPullRefresh() {
        // Both pull callbacks pass the screen's type as the server status.
        loadHistory(type,false);
    }

    @Override
    public void onPullLoadMore() {
        loadHistory(type,true);
    }
}
