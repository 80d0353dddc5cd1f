/*
 * Shows a paged list of F-coin history records, either income (type 1) or spending (type 2),
 * chosen by the "type" string extra of the starting Intent. initView picks the type and sets off
 * the first load, and pulls on the XRefreshView call loadData again as either a refresh or a
 * load-more. loadData posts the user id, type, skip and limit, then merges the parsed rows into
 * the shared mList, which the adapter displays. The paging fields size and count change only in
 * successful responses, so they carry the paging position from one request to the next.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.IncomeHistoryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.FIncomeListBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.HomeRefreshViewFooter;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * F币收入/消费历史列表
 */
public class FIncomeActivity extends BaseActivity {
    ListView historyList;
    XRefreshView refreshView;
    private IncomeHistoryAdapter adapter;

    /**
     * Paging state: a refresh sends startPage as skip and size as limit, while a load-more sends
     * count as skip and limit as limit. The server's meaning of skip is not visible here; these
     * values are simply passed through.
     */
    int startPage = 1;
    int limit = 4;
    int size = 4;
    int type = 1;//类型(1收入,2消费)
    /**
     * Skip value for the next load-more. It starts at 2 because the first page goes out with skip
     * 1 (startPage).
     */
    int count = 2;

    List<FIncomeListBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle, int layout) {
        // initRefresh must run before initView, because initView starts a request whose callbacks
        // call stopRefresh and stopLoadMore on refreshView.
        setContentView(R.layout.activity_fincome);
        initRefresh();
        setStatus(0);

        showBack();
        initView();
    }

    /**
     * Enables both pull-down refresh and pull-up load-more. Both gestures reuse loadData with the
     * type that initView chose.
     */
    private void initRefresh() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(0);
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(type, false);
            }

            @Override
            public void onLoadMore() {
                loadData(type, true);
            }
        });
    }

    /**
     * The type parameter shadows the field. The callbacks use the value captured when the call was
     * made, even if the field changes later.
     */
    private void loadData(final int type, final boolean isLoadMore) {
        final SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", sputil.getUserId());
        builder.add("type", "" + type);
        if (isLoadMore) {
            builder.add("skip", "" + count);
            builder.add("limit", "" + limit);
            // Advances only after a load-more succeeds, so a failed one retries the same skip.
        } else {
            // Example: the first load sends skip 1 and limit 4. After one load-more, size is 8, so
            // a refresh sends skip 1 and limit 8 and reloads as many rows as are currently shown.
            builder.add("skip", "" + startPage);
            builder.add("limit", "" + size);
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.myFMoneyIncomeUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerException) {
                toastServerEx(isServerException);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String responseStr) {
                // Both loading indicators are stopped whatever the outcome, because the callback
                // does not record which gesture started the request.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                try {
                    Log.e("我的Fb消费历史====", responseStr);
                    JSONObject json = new JSONObject(responseStr);

                    // CODE, SUCCESS_CODE and RMSG come from BaseActivity. Any other code shows the
                    // server's message, and the list is left unchanged.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        // Both types parse into the same bean list; only the type handed to the
                        // adapter differs.
                        if (type == 1) {
                            List<FIncomeListBean> temp = JsonUtils.jsonParse2Array(json.optString("data"), new TypeToken<List<FIncomeListBean>>() {
                            }.getType());
                            if (isLoadMore) {
                                mList.addAll(temp);
                            } else {
                                mList.clear();
                                mList.addAll(temp);
                            }
                            // size becomes the number of rows held. Example: 4 rows, then a
                            // load-more that returns 4 more, gives size 8, the limit the next
                            // refresh will use.
                            size = mList.size();
                            if (adapter != null) {
                                adapter.setData(mList);
                                adapter.setType(type);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            List<FIncomeListBean> temp = JsonUtils.jsonParse2Array(json.optString("data"), new TypeToken<List<FIncomeListBean>>() {
                            }.getType());
                            if (isLoadMore) {
                                mList.addAll(temp);
                            } else {
                                mList.clear();
                                mList.addAll(temp);
                            }
                            size = mList.size();
                            if (adapter != null) {
                                adapter.setData(mList);
                                adapter.setType(type);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Example: the first successful load-more moves count from 2 to 3.
                        if (isLoadMore) {
                            count++;
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastServerEx(true);
                }
            }
        });
    }


    /**
     * The adapter is bound to the empty mList before any request is made. Later responses refill
     * that same list in place and notify the adapter.
     */
    private void initView() {
        historyList = (ListView) findViewById(R.id.f_income_history_listview);
        adapter = new IncomeHistoryAdapter(this);
        adapter.setData(mList);
        adapter.setType(type);
        historyList.setAdapter(adapter);
        // The Intent must carry a "type" string extra, otherwise this equals call throws. The
        // value "1" selects income, and any other value selects spending.
        if (getIntent().getStringExtra("type").equals("1")) {
            setTitltName("F币收入历史");
            type = 1;
            loadData(type, false);
        } else {
            setTitltName("F币消费历史");
            type = 2;
            loadData(type, false);
        }
    }

}
