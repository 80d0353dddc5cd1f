/*
 * Runs a search screen that switches between a default panel of hot keywords and saved history,
 * and a paged list of goods and merchant results. initView finds the views, loads history from the
 * LitePal database, attaches the tag adapters and requests the hot keywords. A search from the
 * keyboard, a history tag or a hot tag always goes through searchGoods, which records the query in
 * history and posts it. Each response is merged into goodsResults and merchantResults, which are
 * then handed to the result adapter again. Load-more paging is driven by the count field, and
 * emptying the text, the delete icon or the back key return the screen to the default panel.
 */
package com.ixmevia.songdoquch.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.SearchResultAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.HistorySearchBean;
import com.ixmevia.songdoquch.bean.HotKeyWordBean;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.flowlayout.FlowTagView;
import com.ixmevia.songdoquch.flowlayout.TagFlowAdapter;
import com.ixmevia.songdoquch.flowlayout.TagFlowLayout;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 搜索页
 * @class com.ixmevia.songdoquch.activity.SearchActivity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, PullListView.PullListViewListener{

    private PullListView resultList;
    private FrameLayout emptyView;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView backButton;
    private TagFlowLayout hotTagLayout, historyTagLayout;
    private LinearLayout historyLayout;
    private ScrollView defaultScrollView;

    private HotKeywordAdapter hotAdapter;
    private HistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;

    /**
     * Mirrors the saved HistorySearchBean rows. HistoryAdapter reads entries from this field by
     * position, so it must stay the list that adapter was built with.
     */
    private ArrayList<HistorySearchBean> historyList = new ArrayList<HistorySearchBean>();
    private ArrayList<HotKeyWordBean> hotKeyWords = new ArrayList<HotKeyWordBean>();

    private ArrayList<CommenGoodsBeen> goodsList = new ArrayList<CommenGoodsBeen>();
    /**
     * pageIndex is reset on every new search and incremented on load-more, but requests take their
     * skip value from count instead.
     */
    private int pageIndex = 1, PAGE_SIZE = 10;

    /**
     * Value of the "isF" intent extra, 0 when it is absent. It is sent unchanged as the isF form
     * field of every search.
     */
    int isFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resId) {
        // ADJUST_PAN pans the window over the soft keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_search);
        // Runs before initView, so isFlag is set before any search can be sent.
        readIntentExtras();
        showNoJianPan();
        setStatus(0);
        initView();
    }

    private void readIntentExtras(){
        isFlag = getIntent().getIntExtra("isF", 0);
    }

    private void initView(){
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        searchEdit = (EditText) findViewById(R.id.searh_name_edit);
        clearButton = (ImageView) findViewById(R.id.iv_search_delete);
        backButton = (TextView) findViewById(R.id.title_back);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        historyTagLayout = (TagFlowLayout) findViewById(R.id.mlv_history);
        defaultScrollView = (ScrollView) findViewById(R.id.sv_first);
        resultList = (PullListView) findViewById(R.id.plv_content);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        initPullListView(resultList);
        // The height handed to the list is 50dp converted to pixels, plus the status bar height.
        int barHeight  = DPTools.dip2px(this, 50.0F) + DPTools.getStatusBarHeight(this);
        resultList.setBarHeight(barHeight, true);
        resultList.setPullListener(this);
        // Only load-more is enabled here; a new search is started from the keyboard or a tag, not
        // by pulling.
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(true);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // History must be loaded before the history adapter is created below, because that adapter
        // is built over historyList.
        setData();
        setInputListeners();
        hotAdapter = new HotKeywordAdapter(hotKeyWords);
        hotTagLayout.setAdapter(hotAdapter);
        historyAdapter = new HistoryAdapter(historyList);
        historyTagLayout.setAdapter(historyAdapter);
        resultAdapter = new SearchResultAdapter(this);
        // goodsResults and merchantResults are field initializers, so they already exist when
        // onCreate runs initView.
        resultAdapter.setGoodsAndMerchants(goodsResults, merchantResults);
        resultList.setAdapter(resultAdapter);
        setTagListeners();
        loadHotKeywords();
    }

    int index = 0;
    /**
     * The empty view shows only when goods and merchants are both empty; one non-empty list is
     * enough to hide it.
     */
    private void updateEmptyView(){
        if (goodsResults.size() == 0 && merchantResults.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Posts with no form body. On success the "data" array, or "[]" when it is missing, is parsed
     * into HotKeyWordBean items. The list is replaced only when the parsed result is non-empty, so
     * an empty reply keeps the keywords already shown.
     */
    private void loadHotKeywords(){
        HttpClient.getInstance(this).postForm(ApiUrls.searchKeywordUrl, null, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                toastServerEx(isServerError);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("热门关键字--", response);
                try {

                    JSONObject json = new JSONObject(response);
                    if (json.optString(CODE).equals(SUCCESS_CODE)){
                        //列表
                        JSONArray dataArray = json.optJSONArray("data");
                        String result = dataArray != null ? dataArray.toString() : "[]";
                        ArrayList<HotKeyWordBean> data = JsonUtils.jsonParse2Array(result,
                                new TypeToken<List<HotKeyWordBean>>(){}.getType());
                        if (data != null && data.size() > 0){
                            hotKeyWords.clear();
                            hotKeyWords.addAll(data);
                            hotAdapter.notifyDataChanged();
                        }

                    }else{
                        toastServerMsg(json);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * Paging state for searchGoods. A fresh search sends skip=initialSkip (1) and limit=size (10);
     * load-more sends skip=count and limit=limit (10), then increments count.
     */
    int initialSkip =1,limit= 10,count=2,size =10;
    ArrayList<MerchantBeen> merchantResults = new ArrayList<>();
    ArrayList<CommenGoodsBeen>goodsResults = new ArrayList<>();
    /**
     * goodsPage and dataList hold only the latest response page. Both are replaced on every
     * successful reply before being merged into the result lists.
     */
    ArrayList<CommenGoodsBeen> goodsPage = new ArrayList<>();
    ArrayList<MerchantBeen> dataList = new ArrayList<>();
    private void searchGoods(final String query, final boolean isLoadMore){
        FormBody.Builder params = new FormBody.Builder();
        params.add("serchValue", query);
        params.add("isF",isFlag+"");
        // Example: a fresh search sends skip 1 and resets count to 2. The first load-more then
        // sends skip 2 and leaves count at 3, and the next one sends 3. A failed load-more
        // decrements count, so the same skip is requested again.
        if (isLoadMore){
            params.add("skip", count+"");
            params.add("limit", limit+"");
            count++;
        }else {
            params.add("skip", initialSkip+"");
            params.add("limit", size+"");
            // a new search starts paging again after the first page
            count = 2;
        }
        // Exact-match scan of the history, so each distinct query text is saved at most once. The
        // query is recorded before the request is sent, so it stays in history even if the search
        // fails.
        boolean isContains = false;
        for (int i = 0; i< historyList.size(); i++){
            if (historyList.get(i).getContent().equals(query)){
                isContains = true;
            }
        }
        if (!isContains){
            // The new entry is saved to the database and appended. A new HistoryAdapter is then
            // set so the tag layout rebuilds with the added tag.
            HistorySearchBean bean = new HistorySearchBean();
            bean.setContent(query);
            bean.save();
            historyList.add(bean);
            historyAdapter = new HistoryAdapter(historyList);
            historyTagLayout.setAdapter(historyAdapter);
        }
        updateHistoryVisibility();

        HttpClient.getInstance(this).postForm(ApiUrls.homeSearchUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                toastServerEx(isServerError);
                // Undoes the count++ applied when this load-more request was built.
                if (isLoadMore) {
                    count--;
                }
                resultList.onLoadFinish();
                updateEmptyView();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("搜索--", response);
                // onLoadFinish runs first, so the list's loading state ends even if parsing
                // throws.
                resultList.onLoadFinish();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString(CODE).equals(SUCCESS_CODE)) {
                        //列表

                        dataList = new ArrayList<>();
                        goodsPage = new ArrayList<>();
                        // When listMerchant is missing or null, dataList stays an empty list for
                        // this response.
                        if (!json.isNull("listMerchant")) {
                            JSONArray array = json.optJSONArray("listMerchant");

                            dataList = JsonUtils.jsonParse2Array(array.toString(),
                                    new TypeToken<List<MerchantBeen>>() {
                                    }.getType());
                        }

                        // Same as merchants: without listGoods, goodsPage stays empty for this
                        // response.
                        if(!json.isNull("listGoods")) {
                            String p = json.optJSONArray("listGoods").toString();
                            goodsPage = JsonUtils.jsonParse2Array(p,
                                    new TypeToken<List<CommenGoodsBeen>>() {
                                    }.getType());

                        }
                        // Load-more appends the page to the accumulated results. A fresh search
                        // clears them first, so a new query replaces the earlier results only once
                        // its successful response arrives.
                        if(isLoadMore){
                            goodsResults.addAll(goodsPage);
                            merchantResults.addAll(dataList);
                        }
                        else{
                            goodsResults.clear();
                            merchantResults.clear();
                            goodsResults.addAll(goodsPage);
                            merchantResults.addAll(dataList);
                        }

                        // The same list objects are passed again before notifying, so the adapter
                        // shows the merged results.
                        resultAdapter.setGoodsAndMerchants(goodsResults,merchantResults);
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        toastServerMsg(json);
                    }
                    // Runs for both a success code and an error code. A failed fresh search whose
                    // lists were cleared beforehand therefore shows the empty view.
                    updateEmptyView();

                } catch (JSONException e) {
                    e.printStackTrace();
                    updateEmptyView();
                    toastSerEx();
                }
            }
        });

    }

    private void setTagListeners(){
        // Setting the field text triggers afterTextChanged, which sees non-empty text and only
        // shows the clear icon. The cursor is then moved to the end of the inserted text.
        historyTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowTagView parent) {
                defaultScrollView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(historyList.get(position).getContent());
                searchEdit.setSelection(historyList.get(position).getContent().length());
                pageIndex = 1;
                goodsList.clear();
                goodsResults.clear();
                merchantResults.clear();
                searchGoods(historyList.get(position).getContent(), false);
                return false;
            }
        });

        // Unlike the history tag handler, this one does not clear the result lists. searchGoods
        // with isLoadMore false clears them once a successful response arrives.
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowTagView parent) {
                defaultScrollView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(hotKeyWords.get(position).getName());
                searchEdit.setSelection(hotKeyWords.get(position).getName().length());
                pageIndex = 1;
                goodsList.clear();
                searchGoods(hotKeyWords.get(position).getName(), false);
                return false;
            }
        });
    }

    /**
     * findAll reads every saved HistorySearchBean row; the null check only guards against a null
     * result.
     */
    private void setData(){
        List<HistorySearchBean> list = DataSupport.findAll(HistorySearchBean.class);
        if (list != null){
            historyList.addAll(list);
        }
        updateHistoryVisibility();
    }

    /**
     * Hides the whole history section while there are no entries.
     */
    private void updateHistoryVisibility(){
        if (historyList.size() == 0){
            historyLayout.setVisibility(View.GONE);
            return;
        }
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void setInputListeners(){
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String search = searchEdit.getText().toString().trim();
                // Triggers on the IME search action or an Enter key event. Any other action
                // returns false, leaving it to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A blank trimmed query shows a prompt and returns to the default panel
                    // without sending a request.
                    if (search == null || "".equals(search)){
                        ToastUtil.showMessage("请输入你要查询的字段！");
                        defaultScrollView.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        return true;
                    }
                    pageIndex = 1;
                    goodsList.clear();
                    goodsResults.clear();
                    merchantResults.clear();
                    // The trimmed text is searched and saved to history. Load-more later reads the
                    // field text, trimmed the same way.
                    searchGoods(search, false);
                    defaultScrollView.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    clearButton.setVisibility(View.INVISIBLE);
                    defaultScrollView.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    return;
                }
                clearButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search_delete:
                // setText("") already triggers afterTextChanged; the visibility calls below repeat
                // the state it sets.
                searchEdit.setText("");
                defaultScrollView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullRefresh() {
        // Sends the untrimmed field text, unlike the keyboard and load-more paths.
        searchGoods(searchEdit.getText().toString(), false);
    }

    @Override
    public void onPullLoadMore() {
        // The page actually requested is chosen by count inside searchGoods; pageIndex is only
        // tracked here.
        pageIndex++;
        searchGoods(searchEdit.getText().toString().trim(), true);
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back returns to the default panel instead of closing the
        // screen.
        if (resultList.getVisibility() == View.VISIBLE){
            searchEdit.setText("");
            defaultScrollView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        finish();
    }

    /**
     * Renders each history entry as a tag. getView ignores the item argument and reads historyList
     * by position, so the adapter must be built over that same list.
     */
    private class HistoryAdapter extends TagFlowAdapter {

        @SuppressWarnings("rawtypes")
        public HistoryAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(FlowTagView parent, int position, Object t) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_fl, parent, false);
            item.setText(historyList.get(position).getContent());
            return item;
        }

    }

    /**
     * Renders hot keywords as tags, reading hotKeyWords by position rather than using the passed
     * item.
     */
    private class HotKeywordAdapter extends TagFlowAdapter {

        @SuppressWarnings("rawtypes")
        public HotKeywordAdapter(List list) {
            super(list);
        }

        @Override
        public View getView(FlowTagView parent, int position, Object t) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_detail_fl, parent, false);
            item.setText(hotKeyWords.get(position).getName());
            return item;
        }

    }
}
