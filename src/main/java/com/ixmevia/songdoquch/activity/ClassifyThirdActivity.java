/*
 * Shows a product listing for one third-level category, identified by the "id" extra, with four
 * tabs (general, activity, price, filter) and a right-hand drawer of sub-type filters. onCreate
 * reads the extras, builds the views and then fetches the filter groups. Every product query goes
 * through loadGoods, whose callback fills mList and rebinds the shared CommenGoodsAdapter. The int
 * field type remembers which tab produced the current list, so the pull-to-refresh and load-more
 * callbacks repeat the same kind of query, and the paging fields are reset before each tab or sort
 * choice that requests a new list. Sub-type selections are stored both as isSelect flags on the
 * shared beans and in selectedTypeMap, which the drawer's confirm button turns into the goodType
 * parameter.
 */
package com.ixmevia.songdoquch.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.CommenGoodsAdapter;
import com.ixmevia.songdoquch.activity.city.popup.PricePopup;
import com.ixmevia.songdoquch.activity.user.popup.LetterFilterPopup;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.data.DataManager;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三层入口
 */

public class ClassifyThirdActivity extends BaseActivity implements View.OnClickListener, PullListView.PullListViewListener{

    private View statusView;
    private PagerSlidingTabStrip tabStrip;
    private PullListView pullListView;
    private ListView rightListView;
    private DrawerLayout drawerLayout;
    LinearLayout relateLayout;

    private ArrayList<Integer> indexList = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<String> filterTitles = new ArrayList<>();

    List<CommenGoodsBeen> mList = new ArrayList<>();
    List<ChildTypeBeen> childTypes = new ArrayList<>();

    private CommenGoodsAdapter goodsAdapter;
    private ChildTypeAdapter childTypeAdapter;

    /**
     * Mirrors the tab that produced the current list: 0 general, 1 activity, 2 price sort, 3
     * drawer filter. onPullRefresh and onPullLoadMore switch on it to repeat the matching query.
     */
    int type = 0;
    /**
     * Sent as nowPrice when a query sorts: "1" for ascending and "-1" for descending from the
     * price popup. The filter confirm and a refresh on the filter tab force it back to "1".
     */
    public String priceSortFlag = "1";
    /**
     * Paging state for loadGoods: a fresh load sends skip=pageStart and limit=size, and a
     * load-more sends skip=count and limit=limit and then advances count. size is overwritten with
     * the list length after each success, so a later refresh asks for as many rows as are already
     * shown, e.g. 12 after two load-more pages of 4 on top of the first 4.
     */
    int pageStart = 1;
    int limit = 4;
    int count = 2;
    int size = 4;
    /**
     * Date at launch, set by initDate; both date dialogs open on this date rather than on the last
     * pick.
     */
    private int year, month, day;
    /**
     * Departure date chosen in the send-time dialog, starting as the launch date; it becomes the
     * earliest selectable day in the result-time dialog.
     */
    private int pickedYear, pickedMonth, pickedDay;
    String id, name;

    private String typeName;
    /** 筛选弹出框 */
    PricePopup cityPopup;
    LetterFilterPopup typePopup;
    DataManager sessionStore;

    Button resultTimeButton, sendTimeButton;
    private Calendar calendar;
    TextView resultTimeText, sendTimeText;
    LinearLayout goTimeLayout;
    EditText minPriceEdit, maxPriceEdit;
    Button resetButton, confirmButton;
    /**
     * Filter values saved by the confirm button so that refresh and load-more on the filter tab
     * resend the same goodType and aPriceRange.
     */
    String selectedGoodTypes = "";
    String priceRange = "";

    /**
     * Sent as activityType: tab 1 sets it to 2, and tabs 0, 2 and 3 set it to 0.
     */
    int activityType = 0;

    /**
     * Chosen sub-types keyed by the sub-type id, each value being "parentId-id"; filled by
     * ThirdTypeAdapter clicks, cleared by reset and joined into goodType by confirm.
     */
    Map<String, String> selectedTypeMap = new HashMap<>();

    /**
     * The order matters: readIntentExtras must run first so id, name and typeName are set for
     * initView, and initView must create childTypeAdapter before loadChildTypes, because the
     * success callback writes into that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int flag) {
        setContentView(R.layout.activity_classify_third);

        sessionStore = DataManager.getInstance(this);

        readIntentExtras();
        initDate();
        initView();

        loadChildTypes();

    }

    /**
     * Posts the category id as parentId and replaces childTypes with the parsed "data" array,
     * which becomes the drawer's list. A non-success code shows the server's message, a reply
     * without a data key leaves the list as it was, and a JSON error is only printed.
     */
    private void loadChildTypes(){
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("parentId", id);
        HttpClient.getInstance(this).postForm(ApiUrls.goodTypeScreeningUrl, formBody, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isRetry) {
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");
            }

            @Override
            public void onSuccess(String response) {
                Log.e("查询商品筛选条件 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if(jsonObject.has("data")){
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            Type type = new TypeToken<List<ChildTypeBeen>>(){}.getType();
                            childTypes = JsonUtils.jsonParse2Array(jsonArray.toString(), type);
                            childTypeAdapter.setData(childTypes);
                            childTypeAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies today's date into both the launch fields and the picked fields, so before any pick
     * the result-time dialog's minimum is today.
     */
    private void initDate() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
    }

    /**
     * Builds one product query for the third-level category id, with first and second type always
     * sent empty. isMore selects append paging, sorting decides whether nowPrice carries
     * priceSortFlag, and an empty goodTypes or priceRange becomes "all" or "" respectively.
     * Example: loadGoods(true, false, null, null) with count 2 sends skip=2, limit=4, nowPrice="",
     * goodType=all, aPriceRange="" and leaves count at 3.
     */
    private void loadGoods(final boolean isMore, final boolean sorting, String goodTypes, String priceRange) {
        FormBody.Builder formBody = new FormBody.Builder();
        if(isMore){
            formBody.add("skip", count + "");
            formBody.add("limit", limit + "");
            // Advanced before the reply arrives, so a second load-more fired meanwhile asks for
            // the next skip; onFailure undoes the step.
            count++;
        }else{
            formBody.add("skip", pageStart + "");
            formBody.add("limit", size + "");
        }
        formBody.add("activityType", activityType+"");
        formBody.add("firstType", "");
        formBody.add("secondType", "");
        formBody.add("thirdType", id);
        if(TextUtils.isEmpty(priceRange)){
            formBody.add("aPriceRange", "");
        }else {
            formBody.add("aPriceRange", priceRange);
        }
        if(sorting){
            formBody.add("nowPrice", priceSortFlag);
        }else {
            formBody.add("nowPrice", "");
        }
        if(!TextUtils.isEmpty(goodTypes)){
            formBody.add("goodType", goodTypes);
        }else {
            formBody.add("goodType", "all");
        }
        HttpClient.getInstance(this).postForm(ApiUrls.queryGoodUrl, formBody, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isRetry) {
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");
                // Undo the early count increment so the same page is requested again on the next
                // load-more.
                if(isMore){
                    count--;
                }
                // Both indicators are stopped whichever action started the request.
                pullListView.onRefreshFinish();
                pullListView.onLoadFinish();
            }

            @Override
            public void onSuccess(String response) {
                Log.e("按条件查询商品 ===== ", response);
                // The indicators are stopped before parsing, so they end even when the code is not
                // a success or the JSON fails to parse.
                pullListView.onRefreshFinish();
                pullListView.onLoadFinish();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if(jsonObject.has("data")){
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            Type type = new TypeToken<List<CommenGoodsBeen>>(){}.getType();
                            List mListNew = JsonUtils.jsonParse2Array(jsonArray.toString(), type);
                            // Load-more appends the page; any other load replaces the contents in
                            // place, keeping the same mList instance the adapter was given.
                            if(isMore){
                                mList.addAll(mListNew);
                            }else {
                                mList.clear();
                                mList.addAll(mListNew);
                            }
                            // Remember the current length so the next fresh load re-requests
                            // everything currently shown.
                            size = mList.size();
                            // Both branches hand mList to the adapter; goodsAdapter is only
                            // checked for null.
                            if(sorting){
                                if(goodsAdapter != null){
                                    goodsAdapter.setData(mList);
                                    goodsAdapter.notifyDataSetChanged();
                                }
                            }else {
                                if(goodsAdapter != null){
                                    goodsAdapter.setData(mList);
                                    goodsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }else{
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads name (used as the title), type_name and id. typeName must not be null, since initView
     * calls equals on it, and id is sent as parentId and thirdType.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        typeName = intent.getStringExtra("type_name");
        id = intent.getStringExtra("id");
    }

    /**
     * Binds the views, fills both date labels with today's date in yyyy-MM-dd form, sets up the
     * tabs and both lists, and wires the drawer's reset and confirm buttons.
     */
    private void initView(){
        showBack();
        setTitltName(name);
        sendTimeButton = (Button)findViewById(R.id.send_time_btn);
        resultTimeButton = (Button)findViewById(R.id.result_time_btn);
        resultTimeText = (TextView)findViewById(R.id.result_time_text);
        sendTimeText = (TextView)findViewById(R.id.send_time_text);
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        sendTimeText.setText(simpleDateFormat.format(date));
        resultTimeText.setText(simpleDateFormat.format(date));
        sendTimeButton.setOnClickListener(this);
        resultTimeButton.setOnClickListener(this);
        goTimeLayout = (LinearLayout)findViewById(R.id.go_time_layout);

        minPriceEdit = (EditText)findViewById(R.id.et_min_price);
        maxPriceEdit = (EditText)findViewById(R.id.et_max_price);
        resetButton = (Button)findViewById(R.id.btn_reset);
        confirmButton = (Button)findViewById(R.id.btn_confrim);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tab);
        pullListView = (PullListView) findViewById(R.id.lv_content);
        rightListView = (ListView) findViewById(R.id.lv_right_content);
        drawerLayout = (DrawerLayout) findViewById(R.id.dr_layout);
        statusView = findViewById(R.id.status);
        relateLayout = (LinearLayout)findViewById(R.id.relate_layout);
        // The status spacer takes the status bar height kept in MyApplication.
        ViewGroup.LayoutParams para = statusView.getLayoutParams();
        para.height = MyApplication.statusBarHeight;
        statusView.setLayoutParams(para);

        // setData must run before the tab strip gets tabTitles, otherwise the strip would receive
        // an empty list.
        setData();
        setupTabs();
        tabStrip.setDataChange(tabTitles, true);
        // goodsAdapter is bound to the mList instance itself; loadGoods later clears and refills
        // that same list.
        goodsAdapter = new CommenGoodsAdapter(this);
        goodsAdapter.setData(mList);
        pullListView.setAdapter(goodsAdapter);
        pullListView.setHeaderDividersEnabled(false);
        pullListView.setFooterDividersEnabled(false);
        pullListView.setPullLoadEnable(true);
        pullListView.setPullListener(this);
        pullListView.startOnRefresh();

        // The drawer list starts on the empty childTypes and is filled when loadChildTypes
        // returns.
        childTypeAdapter = new ChildTypeAdapter(this);
        childTypeAdapter.setData(childTypes);
        rightListView.setAdapter(childTypeAdapter);

        // The date row is made visible only for these two category names; for any other name its
        // visibility is left unchanged.
        if(typeName.equals("旅游服务") || typeName.equals("酒店交通")){
            goTimeLayout.setVisibility(View.VISIBLE);
        }

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection flags on every sub-type bean in the full childTypes list,
                // then empties both price fields and the chosen sub-types.
                Iterator<ChildTypeBeen> iterator = childTypes.iterator();
                while (iterator.hasNext()){
                    ChildTypeBeen childTypeBeen = iterator.next();
                    Iterator<ThreeChildTypeBeen> iterator1 = childTypeBeen.childType.iterator();
                    while (iterator1.hasNext()){
                        ThreeChildTypeBeen threeChildTypeBeen = iterator1.next();
                        if(threeChildTypeBeen.isSelect){
                            threeChildTypeBeen.isSelect = false;
                        }
                    }
                }
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                selectedTypeMap.clear();
                // Rebinding to childTypes also restores the full group list if the letter popup
                // had narrowed it.
                childTypeAdapter.setData(childTypes);
                childTypeAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceSortFlag = "1";
                String minPrice = minPriceEdit.getText().toString().trim();
                String maxPrice = maxPriceEdit.getText().toString().trim();
                // Builds aPriceRange from the two fields: both filled give "min-max", e.g. 100 and
                // 500 give "100-500"; only one filled gives that single value; neither gives an
                // empty string.
                if(!TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)){
                    priceRange = minPrice + "-" + maxPrice;
                }else if(!TextUtils.isEmpty(minPrice) && TextUtils.isEmpty(maxPrice)) {
                    priceRange = minPrice;
                }else if(TextUtils.isEmpty(minPrice) && !TextUtils.isEmpty(maxPrice)) {
                    priceRange = maxPrice;
                }else {
                    priceRange = "";
                }
                String goodType = "";
                // Joins every selected "parentId-id" value with "-" and drops the trailing dash,
                // e.g. values 7-12 and 7-15 give "7-12-7-15" in HashMap iteration order. No
                // selection leaves goodType empty, which loadGoods sends as "all".
                Iterator<Map.Entry<String, String>> iterator = selectedTypeMap.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> entry = iterator.next();
                    goodType = goodType + entry.getValue() + "-";
                }
                if(!TextUtils.isEmpty(goodType)){
                    goodType = goodType.substring(0,goodType.length()-1);
                }
                selectedGoodTypes = goodType;
                // Loads sorted ascending with the new filters. When the drawer was opened from tab
                // 3, paging is already reset and type is already 3, so refresh and load-more reuse
                // selectedGoodTypes and priceRange.
                loadGoods(false, true, goodType, priceRange);
                drawerLayout.closeDrawer(relateLayout);
                // Keeps the filter tab highlighted after the drawer closes.
                tabStrip.setPosition(3);
            }
        });
    }

    /**
     * Fills the label lists; the order of the four tabTitles is the index order that tagClick
     * switches on.
     */
    private void setData(){
        for(int i = 0 ; i < 8; i++){
            indexList.add(i);
        }
        tabTitles.add("综合");
        tabTitles.add("活动");
        tabTitles.add("价格");
        tabTitles.add("筛选");

        filterTitles.add("商家服务");
        filterTitles.add("价格区间(元)");
        filterTitles.add("发货地");
        filterTitles.add("详细筛选");
    }

    private void setupTabs(){
        tabStrip.setTextSize(16);
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(),2));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(18);
        // Four items, matching the four titles added in setData.
        tabStrip.setItemNum(4);
        tabStrip.setViewState(1);
        tabStrip.setOnTagClickListener(new PagerSlidingTabStrip.OnTagClickListener() {
            @Override
            public void tagClick(int tagIndex) {
                tabStrip.setPosition(tagIndex);
                switch (tagIndex) {
                    // General tab: clear the list, reset paging and load unsorted with no filters
                    // and activityType 0.
                    case 0:
                        type = 0;
                        activityType = 0;
                        goodsAdapter.setData(null);
                        goodsAdapter.notifyDataSetChanged();
                        pageStart = 1;
                        limit = 4;
                        count = 2;
                        size = 4;
                        loadGoods(false, false, null, null);
                        break;
                    // Activity tab: the same reset, but activityType 2 is sent.
                    case 1:
                        type = 1;
                        pageStart = 1;
                        limit = 4;
                        count = 2;
                        size = 4;
                        activityType = 2;
                        goodsAdapter.setData(null);
                        goodsAdapter.notifyDataSetChanged();
                        loadGoods(false, false, null, null);
                        break;
                    // Price tab: nothing is requested here. The list is cleared only when coming
                    // from another tab, and loading waits for a choice in the sort popup.
                    case 2:
                        activityType = 0;
                        if(type != 2){
                            goodsAdapter.setData(null);
                            goodsAdapter.notifyDataSetChanged();
                        }
                        type = 2;
                        // The popup is built once and reused; its listener resets paging and loads
                        // with priceSortFlag "1" for ascending or "-1" for descending.
                        if (cityPopup == null){
                            cityPopup = new PricePopup(ClassifyThirdActivity.this, new PricePopup.SortListener() {
                                @Override
                                public void onSortChanged(boolean asAsc) {
                                    if(asAsc){
                                        priceSortFlag = "1";
                                        goodsAdapter.setData(null);
                                        goodsAdapter.notifyDataSetChanged();
                                        pageStart = 1;
                                        limit = 4;
                                        count = 2;
                                        size = 4;
                                        loadGoods(false, true, null, null);
                                    }else {
                                        priceSortFlag = "-1";
                                        goodsAdapter.setData(null);
                                        goodsAdapter.notifyDataSetChanged();
                                        pageStart = 1;
                                        limit = 4;
                                        count = 2;
                                        size = 4;
                                        loadGoods(false, true, null, null);
                                    }
                                }
                            });
                        }
                        cityPopup.showBelow(tabStrip);
                        break;
                    // Filter tab: clears the list, resets paging and opens the drawer; goods are
                    // fetched only when confirm is pressed.
                    case 3:
                        pageStart = 1;
                        limit = 4;
                        type = 3;
                        count = 2;
                        size = 4;
                        activityType = 0;
                        goodsAdapter.setData(null);
                        goodsAdapter.notifyDataSetChanged();
                        drawerLayout.openDrawer(relateLayout);
                        break;
                }
            }
        });
    }

    /**
     * Back closes the filter drawer first and finishes the activity only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayout.isDrawerOpen(relateLayout)){
            drawerLayout.closeDrawer(relateLayout);
        }else {
            finish();
        }
    }

    /**
     * Repeats the fresh query for the current tab; tabs 0 and 1 differ only by activityType, which
     * the tab click already set.
     */
    @Override
    public void onPullRefresh() {
        switch (type){
            case 0:
                loadGoods(false, false, null, null);
                break;
            case 1:
                loadGoods(false, false, null, null);
                break;
            case 2://价格
                loadGoods(false, true, null, null);
                break;
            // The filter tab always refreshes in ascending order with the saved filters.
            case 3:
                priceSortFlag = "1";
                loadGoods(false, true, selectedGoodTypes, priceRange);
                break;
        }
    }

    /**
     * Fetches the next page for the current tab with the same parameters as onPullRefresh, but
     * without resetting priceSortFlag on the filter tab.
     */
    @Override
    public void onPullLoadMore() {
        switch (type){
            case 0:
                loadGoods(true, false, null, null);
                break;
            case 1:
                loadGoods(true, false, null, null);
                break;
            case 2://价格
                loadGoods(true, true, null, null);
                break;
            case 3:
                loadGoods(true, true, selectedGoodTypes, priceRange);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_time_btn:
                // Departure date: the label adds one to monthOfYear because DatePicker months
                // start at 0, so monthOfYear 2 and day 5 end in "-3-5" without zero padding. The
                // pick is also stored as the floor for the return dialog.
                DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
                    //pickerdialog选择日期后的回调
                    @Override
                    public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                        sendTimeText.setText(year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        pickedYear = year1;
                        pickedMonth = monthOfYear;
                        pickedDay = dayOfMonth;
                    }
                };
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, 0,
                        mDateListener, year, month, day);
                DatePicker datePicker = mDatePickerDialog.getDatePicker();
                // One second before now, so today remains selectable.
                datePicker.setMinDate(System.currentTimeMillis() - 1000);//最早可以预订是现在
                mDatePickerDialog.show();
                break;
            case R.id.result_time_btn:
                DatePickerDialog.OnDateSetListener mDateListener1 = new DatePickerDialog.OnDateSetListener() {
                    //pickerdialog选择日期后的回调
                    @Override
                    public void onDateSet(DatePicker view, int year1, int monthOfYear, int dayOfMonth) {
                        // Only the label is updated; the return date is not kept in a field.
                        resultTimeText.setText(year1 + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog mDatePickerDialog1 = new DatePickerDialog(this, 0,
                        mDateListener1, year, month, day);
                DatePicker datePicker1 = mDatePickerDialog1.getDatePicker();
                // The return date cannot be earlier than 00:00:00 of the picked departure day.
                Calendar instance = Calendar.getInstance();
                instance.set(pickedYear, pickedMonth, pickedDay, 0, 0, 0);
                datePicker1.setMinDate(instance.getTimeInMillis());
                mDatePickerDialog1.show();
                break;
        }
    }

    /**
     * Holder for one sub-type cell, exposing its tv_name text.
     */
    class SonItemHolder extends RecyclerView.ViewHolder{

        TextView itemText;

        public SonItemHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.tv_name);
        }

    }

    /**
     * Grid adapter for the sub-types of one filter group. It works on the same ThreeChildTypeBeen
     * objects held in childTypes, so the isSelect flags toggled here are the ones reset later
     * clears.
     */
    private class ThirdTypeAdapter extends RecyclerView.Adapter<SonItemHolder>{

        private ArrayList<ThreeChildTypeBeen> itemList = new ArrayList<>();
        private String parentId;

        /**
         * Keeps only beans whose isVisible is true at construction; parentId is the group's id,
         * used to build the selection value.
         */
        public ThirdTypeAdapter(ArrayList<ThreeChildTypeBeen> childType, String id) {
            this.parentId = id;
            for(ThreeChildTypeBeen threeChildTypeBeen : childType){
                if(threeChildTypeBeen.isVisible){
                    itemList.add(threeChildTypeBeen);
                }
            }
        }

        @Override
        public SonItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SonItemHolder(KUIUtils.inflate(ClassifyThirdActivity.this, R.layout.item_city_lv_son, null));
        }

        @Override
        public void onBindViewHolder(final SonItemHolder holder, int position) {
            final ThreeChildTypeBeen threeChildTypeBean = itemList.get(position);
            // itemList holds only beans that were visible when it was built, so this hides a cell
            // only if isVisible changes afterwards.
            if(threeChildTypeBean.isVisible){
                holder.itemText.setVisibility(View.VISIBLE);
            }else {
                holder.itemText.setVisibility(View.GONE);
            }
            holder.itemText.setText(threeChildTypeBean.goodTypeName);
            if(threeChildTypeBean.isSelect) {
                holder.itemText.setBackground(getResources().getDrawable(R.drawable.near_big_classify_y));
                holder.itemText.setTextColor(getResources().getColor(R.color.test));
            }else {
                holder.itemText.setBackground(getResources().getDrawable(R.drawable.near_big_classify_n));
                holder.itemText.setTextColor(getResources().getColor(R.color.black));
            }
            holder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles the bean and the map entry together, then rebinds the whole
                    // grid to redraw the colours. Example: parent 7 and sub-type 12 store key 12
                    // with value "7-12", and a second click removes key 12.
                    if(threeChildTypeBean.isSelect){
                        threeChildTypeBean.isSelect = false;
                        selectedTypeMap.remove(threeChildTypeBean.id);
                        notifyDataSetChanged();
                    }else {
                        threeChildTypeBean.isSelect = true;
                        String ids = parentId + "-" + threeChildTypeBean.id;
                        selectedTypeMap.put(threeChildTypeBean.id, ids);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList == null ? 0 : itemList.size();
        }
    }

    /**
     * Row view holder for a filter group; getView uses its title, grid and popup button.
     */
    static class ChildTypeHolder{
        TextView tvTitle;
        RecyclerView recyclerView;
        EditText minPriceEdit;
        EditText maxPriceEdit;
        LinearLayout priceRangeLayout, bottomLayout;
        Button resetButton, confirmButton;
        Button popupButton;

        ChildTypeHolder(View view){
            // ButterKnife runs first; then, only for a non-null view, every field is looked up
            // directly.
            ButterKnife.inject(this, view);
            if(view != null){
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                recyclerView = (RecyclerView)view.findViewById(R.id.rv_content);
                minPriceEdit = (EditText)view.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText)view.findViewById(R.id.et_max_price);
                priceRangeLayout = (LinearLayout)view.findViewById(R.id.ll_price_range);
                bottomLayout = (LinearLayout)view.findViewById(R.id.select_bottom_layout);
                resetButton = (Button)view.findViewById(R.id.btn_reset);
                confirmButton = (Button)view.findViewById(R.id.btn_confrim);
                popupButton = (Button)view.findViewById(R.id.select_pop_button);
            }
        }
    }

    /**
     * List adapter for the drawer: one row per filter group, each holding a three-column grid of
     * sub-types.
     */
    private class ChildTypeAdapter extends BaseAdapter{

        private List<ChildTypeBeen> mListData;
        private Context context;

        public ChildTypeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores only the list reference; callers follow it with notifyDataSetChanged.
         */
        public void setData(List<ChildTypeBeen> data){
            this.mListData = data;
        }
        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every position, so rows are read only
         * from mListData inside getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildTypeHolder holder;
            // Rows are inflated once and then recycled, with the holder kept in the view's tag.
            if(convertView == null){
                convertView = KUIUtils.inflate(context, R.layout.item_classify_third_right_lv);
                holder = new ChildTypeHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ChildTypeHolder) convertView.getTag();
            }
            final ChildTypeBeen childTypeBean = mListData.get(position);
            holder.tvTitle.setText(childTypeBean.goodTypeName);
            // The popup button appears only for groups with these five names.
            if(childTypeBean.goodTypeName.equals("出发城市") || childTypeBean.goodTypeName.equals("境内游") ||
                    childTypeBean.goodTypeName.equals("境外游") || childTypeBean.goodTypeName.equals("目的地") ||
                    childTypeBean.goodTypeName.equals("品牌")){
                holder.popupButton.setVisibility(View.VISIBLE);
            }else {
                holder.popupButton.setVisibility(View.GONE);
            }
            // A new GridLayoutManager and ThirdTypeAdapter are created on every bind, so a
            // recycled row always shows the current group's sub-types and selection state.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            ThirdTypeAdapter threeTypeAdapter = new ThirdTypeAdapter(childTypeBean.childType,childTypeBean.id);
            holder.recyclerView.setAdapter(threeTypeAdapter);

            holder.popupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built once, with the list this adapter held at that first
                    // click; later clicks reuse it and pass only the group name.
                    if (typePopup == null){
                        typePopup = new LetterFilterPopup(ClassifyThirdActivity.this, mListData, childTypeCallback);
                    }
                    typePopup.show(v, childTypeBean.goodTypeName);
                }
            });
            return convertView;
        }

    }

    /**
     * Receives the popup's narrowed group list and shows it in the drawer; reset later puts
     * childTypes back.
     */
    public LetterFilterPopup.OnFilterListener childTypeCallback
            = new LetterFilterPopup.OnFilterListener() {
        @Override
        public void onFiltered(List<ChildTypeBeen> threeChildTypeBeans) {
            childTypeAdapter.setData(threeChildTypeBeans);
            childTypeAdapter.notifyDataSetChanged();
        }
    };

}
