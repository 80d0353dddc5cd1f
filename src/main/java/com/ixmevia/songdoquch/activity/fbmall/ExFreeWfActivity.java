/*
 * Shows a paged grid of free goods fetched by form POST to freeWelfareGoodsUrl, with
 * pull-to-refresh and pull-to-load-more. onCreate sets up the refresh view, starts the first
 * request, and then creates the adapter over the shared goodsList. Responses change that list in
 * place: a refresh empties and refills it, and a load-more appends to it. The adapter is then
 * notified. The paging fields decide the skip and limit form values, and a waiting dialog covers
 * each request until either callback dismisses it.
 */
package com.ixmevia.songdoquch.activity.fbmall;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.fbmall.adapter.FreeWfAdapter;
import com.ixmevia.songdoquch.activity.fbmall.goods.GoodsSnapshot;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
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

public class ExFreeWfActivity extends BaseActivity {

    XRefreshView refreshView;

    GridView gridView;
    FrameLayout emptyView;
    RelativeLayout contentView;
    FreeWfAdapter adapter;

    /**
     * The adapter reads this very list through setData, so it is cleared and refilled in place;
     * assigning a new list would leave the grid showing the old one.
     */
    List<GoodsSnapshot> goodsList = new ArrayList<>();
    /**
     * Skip value for every refresh; it is never changed.
     */
    int pageIndex = 1;
    /**
     * Number of items requested by each load-more.
     */
    int limit = 4;

    /**
     * Skip value for the next load-more, starting at 2. The first load-more sends skip=2, limit=4
     * and moves count to 3.
     */
    int count = 2;

    /**
     * Limit value for a refresh, set after each successful response to the number of items held.
     * Four refreshed items plus four appended ones make the next refresh send limit=8.
     */
    int size = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        setContentView(R.layout.activity_ex_wf_cart);
        initRefresh();
        // Runs before initView assigns the adapter, so the success path checks adapter for null
        // before notifying it.
        loadData(false);
        initView();
    }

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
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
    }

    /**
     * Sends the form according to the gesture: load-more uses count and limit, and refresh uses
     * pageIndex and size.
     */
    private void loadData(boolean isLoadMore) {
        FormBody.Builder params = new FormBody.Builder();
        if (isLoadMore) {
            params.add("skip", "" + count);
            params.add("limit", "" + limit);
            // count advances when the request is built, steps back if the request fails, and a
            // refresh never resets it.
            count++;
        } else {
            params.add("skip", "" + pageIndex);
            params.add("limit", "" + size);
        }
        showWaitingDialog();
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.freeWelfareGoodsUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                // On failure the grid is hidden and the empty view shown only when no items
                // have been loaded.
                if (isLoadMore) {
                    // Returns count to the value this request sent, so a retried load-more asks
                    // for the same page.
                    count--;
                }
                toastServerEx(isServerEx);
                // Both indicators are stopped since the callback cannot tell whether a refresh or
                // a load-more started it.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                dismissWaitingDialog();

                if (goodsList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("免费福利====", "123" + response);
                    // Indicators and dialog are cleared before parsing, so a JSONException, which
                    // is only printed, cannot leave them showing.
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                    dismissWaitingDialog();

                    JSONObject jsonObj = new JSONObject(response);

                    // Uses equals on the raw value, so the type of the JSON value must match
                    // SUCCESS_CODE as well as its value.
                    if (jsonObj.opt(CODE).equals(SUCCESS_CODE)) {

                        // When data is null or absent, neither the list nor the views change.
                        if (!jsonObj.isNull("data")) {
                            List<GoodsSnapshot> tempList;
                            // data must be an array; its text is handed to Gson to build
                            // GoodsSnapshot objects.
                            String jsonStr = jsonObj.optJSONArray("data").toString();

                            tempList = JsonUtils.jsonParse2Array(jsonStr, new TypeToken<List<GoodsSnapshot>>() {
                            }.getType());
                            if (isLoadMore) {
                                goodsList.addAll(tempList);
                            } else {
                                goodsList.clear();
                                goodsList.addAll(tempList);
                            }
                            // Tracks every item held, appended pages included, so the next refresh
                            // requests them all at once.
                            size = goodsList.size();
                            if (adapter != null) {
                                adapter.setData(goodsList);
                                adapter.notifyDataSetChanged();
                            }
                            // The grid is shown after any successful response with data, even if
                            // the parsed array was empty.
                            emptyView.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For a non-success code, only the server message is shown, and the list
                        // and views are left as they were.
                        ToastUtil.showOnceMessage(jsonObj.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the adapter goodsList itself, so items loaded before this point show immediately.
     */
    private void initView() {
        initTitleBar();
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        contentView = (RelativeLayout) findViewById(R.id.ll_content);
        gridView = (GridView) findViewById(R.id.user_wf_list_view);
        adapter = new FreeWfAdapter(this);
        adapter.setData(goodsList);
        gridView.setAdapter(adapter);

    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        setStatus(0);
        setTitltName("免费福利");
        showBack();
    }
}
