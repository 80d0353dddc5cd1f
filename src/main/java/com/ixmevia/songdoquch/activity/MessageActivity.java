/*
 * Shows the user's messages in a pull-to-refresh list filled from messageListUrl, and can clear
 * them all through deleteMessageUrl. Leaving the screen resets the saved unread count with
 * saveUserMsgpoi(0). A pull-refresh replaces dataList and a load-more appends to it. Both paths
 * then notify the adapter and update the empty view. The adapter reads dataList directly, so every
 * change to the list must be followed by notifyDataSetChanged. Paging state lives in four int
 * fields that loadMessages reads and updates.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BaseListAdapter;
import com.ixmevia.songdoquch.bean.MessageBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements PullListView.PullListViewListener {

    private PullListView listView;
    private FrameLayout emptyView;
    private ArrayList<MessageBean> dataList = new ArrayList<>();
    private MessageListAdapter adapter;
    /**
     * A refresh always sends skip=page (1) and limit=size. A load-more sends skip=count and
     * limit=limit (4).
     */
    int page = 1;
    int limit = 4;
    /**
     * Starts at 2 and rises by one for each load-more request. A failed or rejected load undoes
     * the rise, so the same skip is retried: the first load-more sends skip=2 and, after a
     * success, the next sends skip=3.
     */
    int count = 2;
    /**
     * After each success this becomes the larger of the list length and limit, so a later refresh
     * asks for as many items as are on screen. For example, with 10 items shown the next refresh
     * sends limit=10.
     */
    int size = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState, int isLocked) {
        setContentView(R.layout.activity_message);
        initView();
    }

    private void initView() {
        setTitltName("消息中心");
        setStatus(0);
        showBack();
        // The right title button clears every message on the server side.
        setRightText("清空", new RightClickListener() {
            @Override
            public void onRightClick() {
                clearAllMessages();
            }
        });
        hideLine();
        listView = (PullListView) findViewById(R.id.lv_content);
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        initPullListView(listView);
        // The list is told the height of the fixed top bar: 50dp plus the status bar.
        int barHeight = DPTools.dip2px(this, 50.0F) + DPTools.getStatusBarHeight(this);
        listView.setBarHeight(barHeight, true);
        listView.setPullListener(this);
        listView.setPullLoadEnable(true);
        listView.startOnRefresh();
        setData();
        adapter = new MessageListAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the empty view only when dataList has no items. It is called after every outcome, so
     * after a failure the old rows stay visible.
     */
    private void updateEmptyView() {
        if (dataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadMessages(final boolean isLoad) {
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", SpUtil.getSputil(this).getUserId());
        if (isLoad) {
            params.add("skip", "" + count);
            params.add("limit", "" + limit);
            // Incremented before the response arrives, so two load-mores in flight get consecutive
            // skip values.
            ++count;
        } else {
            params.add("skip", "" + page);
            params.add("limit", "" + size);
        }
        HttpClient.getInstance(this).postForm(ApiUrls.messageListUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                LogUtil.i("消息错误--", e.toString());
                toastServerEx(isNetWork);
                if (isLoad) {
                    count--;
                }
                // Both finish calls are made whichever gesture started the request, so neither
                // spinner is left running.
                listView.onRefreshFinish();
                listView.onLoadFinish();
                updateEmptyView();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("消息--", response);
                listView.onRefreshFinish();
                listView.onLoadFinish();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString(CODE).equals(SUCCESS_CODE)) {
                        Type type = new TypeToken<List<MessageBean>>() {
                        }.getType();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing "data" array counts as empty. On a refresh this empties the
                        // list and shows the empty view.
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        ArrayList<MessageBean> list = JsonUtils.jsonParse2Array(jsonArray.toString(), type);
                        if (isLoad) {
                            dataList.addAll(list);
                        } else {
                            // A refresh replaces the list; a load-more appends to it.
                            dataList.clear();
                            dataList.addAll(list);
                        }
                        size = Math.max(dataList.size(), limit);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A rejected load-more rolls the skip counter back, as the failure path
                        // does.
                        if (isLoad) {
                            count--;
                        }
                        toastServerMsg(jsonObject);
                    }
                    updateEmptyView();
                } catch (JSONException e) {
                    // Unparseable JSON shows a generic server toast. The list keeps whatever it
                    // held before.
                    e.printStackTrace();
                    toastSerEx();
                    updateEmptyView();
                }

            }
        });
    }

    @Override
    public void onPullRefresh() {
        loadMessages(false);
    }

    @Override
    public void onPullLoadMore() {
        loadMessages(true);
    }

    private void clearAllMessages() {
        FormBody.Builder params = new FormBody.Builder();
        // The user id is sent under the "messageId" key together with method "all".
        params.add("messageId", SpUtil.getSputil(this).getUserId());
        params.add("method", "all");
        HttpClient.getInstance(this).postForm(ApiUrls.deleteMessageUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                toastServerEx(isNetWork);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("删除全部消息--", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success code clears the local list and the saved unread count.
                    // Otherwise the list is left as it was and the server message is shown.
                    if (jsonObject.optString(CODE).equals(SUCCESS_CODE)) {
                        SpUtil sp = SpUtil.getSputil();
                        sp.saveUserMsgpoi(0);
                        sp.comit();
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        toastServerMsg(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the stored unread count when back is pressed.
        SpUtil sp = SpUtil.getSputil();
        sp.saveUserMsgpoi(0);
        sp.comit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy resets the count again, covering exits other than back.
        SpUtil sp = SpUtil.getSputil();
        sp.saveUserMsgpoi(0);
        sp.comit();
    }

    private void setData() {
    }

    /**
     * Each row reads MessageActivity's dataList by position. That is the same list passed to the
     * base adapter when the adapter is created.
     */
    private class MessageListAdapter extends BaseListAdapter {


        public MessageListAdapter(Context context, List data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through ViewHolder.get when a recycled row is given, and inflates
            // item_backmoney_lv otherwise.
            ViewHolder holder = ViewHolder.get(MessageActivity.this.getActivity(), convertView, R.layout.item_backmoney_lv);
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            TextView tvContent = (TextView) holder.getView(R.id.tv_content);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);

            MessageBean message = MessageActivity.this.dataList.get(position);
            tvTitle.setText(message.title);
            tvContent.setText(message.context);
            tvTime.setText(message.createTime);

            return holder.getConvertView();
        }
    }
}
