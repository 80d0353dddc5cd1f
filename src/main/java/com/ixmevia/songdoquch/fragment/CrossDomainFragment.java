/*
 * Builds a home screen inside a pull-to-refresh list whose two header views hold a banner pager, a
 * paged category grid and a grid of featured goods, followed by merchant and nearby-goods rows
 * drawn by HomeListAdapter. On creation it wires up the views and adapters and fills the shared
 * list fields from LitePal tables, so cached content shows at once. It then starts a list refresh
 * and requests the banners over HTTP. Each successful response clears and refills the same list
 * objects the adapters hold, notifies the adapters, and saves a snapshot of each non-empty list to
 * the database on a new thread, replacing the old rows. Tapping a category fetches its child types
 * and opens a screen with them, and tapping a banner opens its URL.
 */
package com.ixmevia.songdoquch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.AllHomeClassifyActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.LocationCityActivity;
import com.ixmevia.songdoquch.activity.LoveHomeActivity;
import com.ixmevia.songdoquch.activity.SearchActivity;
import com.ixmevia.songdoquch.adapter.GoodsAdapter;
import com.ixmevia.songdoquch.adapter.HomeListAdapter;
import com.ixmevia.songdoquch.base.BasePagerAdapter;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.base.MyBaseFragment;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.HomeShBean;
import com.ixmevia.songdoquch.bean.HomeTradeMerchantBeen;
import com.ixmevia.songdoquch.bean.HomeTradeNearGoodsBean;
import com.ixmevia.songdoquch.bean.HometradeClassifyBean;
import com.ixmevia.songdoquch.bean.TradeBannerBean;
import com.ixmevia.songdoquch.bean.TradeFbBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.http.HttpClient.ResultCallback;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.ixmevia.songdoquch.view.MyGridView;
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
 * Acts as the click listener for the search box and the category bar, and as the list's listener
 * for pull-to-refresh and load-more callbacks.
 */
public class CrossDomainFragment extends MyBaseFragment implements View.OnClickListener, PullListView.PullListViewListener {

    private View statusBarView;
    private EditText searchEdit;
    private LinearLayout classifyLayout;
    private PullListView contentList;
    private View classifyHeaderView;
    ImageView homeIconView;
    /**
     * Both pagers live inside classifyHeaderView, which HomeListAdapter shows as a list header.
     */
    private ViewPager classifyPager, bannerPager;
    //轮播卡
    private WaypointUtil bannerPoints;
    //分类卡
    private WaypointUtil classifyPoints;
    /**
     * Holds one inflated page view per entry in classifyPages, at the same index, because
     * ClassifyPagerAdapter.instantiateItem reads both lists with one position.
     */
    private ArrayList<View> classifyViews = new ArrayList<>();
    /**
     * Holds eight placeholder titles, matching the eight placeholder cells ClassifyGridAdapter
     * reports for a page with no items.
     */
    private ArrayList<String> defaultNames = new ArrayList<>();

    private ArrayList<HomeTradeNearGoodsBean> nearGoods = new ArrayList<>();
    private ArrayList<HomeTradeMerchantBeen> merchants = new ArrayList<>();
    /**
     * Holds category items split into pages of up to eight by buildClassifyPages;
     * ClassifyPagerAdapter is given this same list object.
     */
    private List<ArrayList<HometradeClassifyBean>> classifyPages = new ArrayList<>();
    private ArrayList<HomeShBean> homeShList = new ArrayList<>();
    private ArrayList<TradeBannerBean> banners = new ArrayList<>();
    private ArrayList<TradeFbBean> fbGoods = new ArrayList<>();

    private BannerPagerAdapter bannerAdapter;
    private ClassifyPagerAdapter classifyPagerAdapter;
    private LinearLayout llImg;
    private LinearLayout pointContainer;
    private LinearLayout searchBar, titleBar;
    /**
     * Sets the scroll distance in pixels over which the title bar background fades from
     * transparent to opaque; it is computed in initView.
     */
    private int height;
    private boolean firstLoad = true;
    private View gridHeaderView;
    private MyGridView shGrid;
    private HomeListAdapter homeAdapter;
    private SpUtil spUtil;
    GoodsAdapter tradeGridAdapter;
    private ArrayList<Integer> defaultIcons = new ArrayList<>();
    private ArrayList<Integer> bgResIds = new ArrayList<>();
    private ArrayList<Integer> colorIds = new ArrayList<>();
    //当前city编码
    private String cityCode = "";
    private TextView cityText;
    public void checkFirstLoad(){
        if (!firstLoad){

        }
    }
    /**
     * Banners are requested only after initView, because the response handler uses bannerPoints,
     * bannerAdapter and contentList, which initView creates.
     */
    @Override
    protected void initView2() {
        setContentView(R.layout.fragment_cross_domain);
        initView();

        //布局页面数据加载完成后 再加载 轮播图的数据
        loadBanners();
    }
    //初始化轮播图的数据
    private void loadBanners() {

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("status", "5");
        formBody.add("zip", "");
        formBody.add("typeId", "");

        // The response callbacks use the list fields and views directly, so this request relies on
        // initView having run first.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialBannerUrl, formBody, new ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean netError) {
                // Stops both the refresh and the load-more indicators on the list, even though
                // this request is separate from the list's own refresh.
                toastServerEx(netError);
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("当前获得的轮播图图片数据是", "==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Anything other than the success code is ignored here without a message.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jsonObject.isNull("data")) {

                            ArrayList<TradeBannerBean> list = JsonUtils.jsonParse2Array(jsonObject.getString("data"),
                                    new TypeToken<List<TradeBannerBean>>() {
                                    }.getType());
                            // Clears and refills the same list object rather than replacing it,
                            // because BannerPagerAdapter and the cache loader both read the
                            // banners field.
                            banners.clear();
                            banners.addAll(list);
                            if (bannerAdapter != null) {
                                bannerAdapter.notifyDataSetChanged();
                            }
                            // Gives the dot helper the new banner count before starting the
                            // auto-scroll, so the indicator dots match the number of images.
                            bannerPoints.setImgSize(banners.size());
                            bannerPoints.startThread();//启动图片轮播线程
                            //写入到 数据库
                            final ArrayList<TradeBannerBean> bannersCopy = new ArrayList<>(banners);
                            // Saves a copy of the list rather than the field itself, so a later
                            // refresh that clears banners on the main thread cannot change what
                            // this thread writes.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // An empty response leaves the cached table untouched;
                                    // otherwise the old rows are deleted and replaced with the new
                                    // ones.
                                    if (bannersCopy.size() > 0) {
                                        DataSupport.deleteAll(TradeBannerBean.class);
                                        DataSupport.saveAll(bannersCopy);
                                    }
                                }
                            });
                            thread.start();
                        } else {
                            // Reached when the call succeeds but the data field is null; the
                            // server's message is shown once.
                            ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(){

        statusBarView = getID(R.id.view_status_bg);
        searchEdit = getID(R.id.searh_name_edit);
        // With no input type the soft keyboard is not opened, so the box only acts as a button
        // that opens the search screen.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchBar = getID(R.id.rl_taskSearch);
        searchEdit.setOnClickListener(this);
        classifyLayout = getID(R.id.ll_classify);
        classifyLayout.setOnClickListener(this);
        contentList = getID(R.id.plv_content);
        titleBar = getID(R.id.ll_bar);


        // Sizes the status bar background view to the system status bar height stored by
        // MyApplication, so the title bar sits below it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = MyApplication.statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);

        initPullListView(contentList);


        // This header holds the category pager, the banner pager and their two dot containers.
        classifyHeaderView = KUIUtils.inflate(getHostActivity(), R.layout.item_home_lv_type1);
        classifyPager = (ViewPager) classifyHeaderView.findViewById(R.id.vp_classify);
        bannerPager = (ViewPager) classifyHeaderView.findViewById(R.id.vp_advertisement);
        llImg = (LinearLayout) classifyHeaderView.findViewById(R.id.ll_img);
        pointContainer = (LinearLayout) classifyHeaderView.findViewById(R.id.ll_img_vp); //轮播图的上层容器

        // This second header holds the featured-goods grid and the icon shown above it.
        gridHeaderView = KUIUtils.inflate(getHostActivity(), R.layout.item_home_lv_type3);
        shGrid = (MyGridView) gridHeaderView.findViewById(R.id.gv_sh);
        homeIconView = (ImageView) gridHeaderView.findViewById(R.id.iv_home_icons);
        spUtil = SpUtil.getSputil();
        // Each dot helper is tied to one pager and one dot container, with the images for a
        // selected and an unselected dot.
        bannerPoints = new WaypointUtil(bannerPager, pointContainer, getHostActivity(), R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        classifyPoints = new WaypointUtil(classifyPager, llImg, getHostActivity(), R.mipmap.home_point_blue_y, R.mipmap.home_point_blue);

        // Must run before the adapters are built, because ClassifyGridAdapter falls back to
        // defaultNames and defaultIcons, and the category pager reads classifyViews.
        setData();
        classifyPagerAdapter = new ClassifyPagerAdapter(getActivity());
        bannerAdapter = new BannerPagerAdapter(getActivity());
        classifyPager.setAdapter(classifyPagerAdapter);
        bannerPager.setAdapter(bannerAdapter);
        setupPageListeners();

        // Type 3 selects how GoodsAdapter lays out its cells; it is given the fbGoods list object,
        // which later responses clear and refill in place.
        tradeGridAdapter = new GoodsAdapter(getActivity());
        tradeGridAdapter.setType(3);
        tradeGridAdapter.setTradeList(fbGoods);
        shGrid.setAdapter(tradeGridAdapter);

        // HomeListAdapter receives both header views and the merchants and nearGoods list objects,
        // so the later in-place refills only need a notify call.
        homeAdapter = new HomeListAdapter(getHostActivity(), classifyHeaderView, gridHeaderView);
        homeAdapter.setType(2);
        homeAdapter.setTradeData(merchants, nearGoods);
        contentList.setAdapter(homeAdapter);

        // 标题栏背景渐变的滚动距离
        height = DPTools.dip2px(getActivity(), 130)- MyApplication.statusBarHeight;
        setupScrollListener();
        setupRefreshListener();

        //先加载缓存内容,然后再走网络
        loadCachedData();

        //listview初始化加载和上拉加载
        contentList.setPullLoadEnable(false);
        // The fragment receives the refresh callbacks; load-more was switched off on the previous
        // line, so onPullLoadMore is not expected to fire.
        contentList.setPullListener(this);
        // Starts a list refresh on a screen that already shows cached data.
        contentList.startOnRefresh();
    }
    //设置 上拉的监听 scroll的监听
    private void setupScrollListener() {

        // Hides the title bar while the list is pulled and shows it again when the list moves back
        // down.
        contentList.setPullScrollListeners(new PullListView.PullScrollListeners() {

            @Override
            public void pull() {
                //隐藏标题栏
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void down() {
                //显示标题栏
                titleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollChanged(int scrollY, int oldScrollY) {

                // The colour keeps the same RGB value throughout, and only the alpha channel
                // follows the scroll position: zero up to 10 px, then rising in proportion, then
                // fully opaque past height.
                if ( scrollY <= 10 ) {
                    titleBar.setBackgroundColor(Color.argb(0, 128, 164, 252));
                } else if ( scrollY > 10 && scrollY <= height ) {
                    // For example, if height is 300 and scrollY is 150, then scale is 0.5, alpha
                    // is 127.5 and the cast gives 127, so the bar is about half opaque.
                    float scale = (float) scrollY / height;
                    float alpha = (255 * scale);
                    titleBar.setBackgroundColor(Color.argb((int) alpha, 128, 164, 252));
                } else {
                    titleBar.setBackgroundColor(Color.argb(255, 128, 164, 252));
                }
            }
        });
    }

    //设置 两个 viewPager的了两个点图标的状态
    private void setupPageListeners() {

        // Both listeners only move the highlighted dot to the newly selected page; scroll progress
        // and scroll state are ignored.
        classifyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                classifyPoints.initIcon(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                bannerPoints.initIcon(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    //设置刷新监听
    private void setupRefreshListener() {

        // Runs whenever HomeListAdapter reports a data change, and refreshes both pagers inside
        // its header.
        homeAdapter.setDataChangedListener(new HomeListAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                LogUtil.i("刷新--", "---");
                bannerAdapter.notifyDataSetChanged();//刷新推荐页 轮播图的数据
                // Builds a new adapter rather than calling notify, so the category pager creates
                // its pages again from the current classifyPages and classifyViews.
                classifyPagerAdapter = new ClassifyPagerAdapter(getActivity());//刷新分类
                classifyPager.setAdapter(classifyPagerAdapter);
                bannerPoints.startThread();//启动图片轮播
            }
        });
    }

    //设置 txt 和图标 和背景颜色
    private void setData() {

        // Runs once, giving the category pager a single page view before any category data has
        // been loaded.
        for (int i = 0; i < 1; i++) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyViews.add(view);
        }
        // Exactly eight names and eight icons are added, because ClassifyGridAdapter.getCount
        // returns 8 for an empty page and indexes both lists by position.
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultNames.add("测试");
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        defaultIcons.add(R.mipmap.app_default_img);
        bgResIds.add(R.drawable.home_sh_bg_red);
        bgResIds.add(R.drawable.home_sh_bg_blue);
        bgResIds.add(R.drawable.home_sh_bg_green);
        bgResIds.add(R.drawable.home_sh_bg_violet);
        colorIds.add(R.color.red);
        colorIds.add(R.color.blue03);
        colorIds.add(R.color.green);
        colorIds.add(R.color.violet01);
    }
    private boolean refreshEnabled = true;
    private int merchantCount = 0;
    private int nearGoodsCount = 0;
    private int fbGoodsCount = 0;
    /**
     * Hides the title bar during the refresh; both callbacks in loadHomeData make it visible
     * again.
     */
    @Override
    public void onPullRefresh() {
        //下拉刷新一次
        titleBar.setVisibility(View.GONE);
        loadHomeData(false);
    }

    /**
     * Sends the same request as a refresh, because the flag is passed on but the request body does
     * not depend on it.
     */
    @Override
    public void onPullLoadMore() {
        loadHomeData(true);
    }

    //当前加载 布局的数据 包括 分类数据 商户 推荐商品 和gv的数据
    private void loadHomeData(boolean isLoadMore) {
        // Sends the stored GPS longitude and latitude with an empty city, and also saves the
        // current cityCode to preferences before the request.
        FormBody.Builder formBody = new FormBody.Builder();
        SpUtil sputil = SpUtil.getSputil();
        formBody.add("gpsX", sputil.getLongitude());
        formBody.add("gpsY", sputil.getLatitude());
        formBody.add("city", "");
        SpUtil.getSputil().saveCityCode(cityCode);
        LogUtil.i("首页请求参数--", "distance:3000" + "--"
                + "gpsX--" + sputil.getLongitude() + "gpsY--" + sputil.getLatitude());

        // One response carries the category list, merchants, "you may like" goods and featured
        // goods, and each is handled in turn below.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.homeServiceUrl, formBody, new ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean netError) {
                // On failure the lists keep whatever they already hold, such as cached data, and
                // the adapter is bound to them again so the screen is not left empty.
                toastServerEx(netError);
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
                titleBar.setVisibility(View.VISIBLE);
                // Keeps at least one category page view and one page list, so the pager has a page
                // and the empty page shows eight placeholder cells.
                if (classifyViews.size() == 0) {
                    View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
                    classifyViews.add(view);
                    ArrayList<HometradeClassifyBean> classifyItems = new ArrayList<>();
                    classifyPages.add(classifyItems);
                }
                homeAdapter.setType(2);
                homeAdapter.setTradeData(merchants, nearGoods);
                homeAdapter.notifyDataSetChanged();


            }

            @Override
            public void onSuccess(String response) {
                // The indicators are stopped and the title bar shown before parsing, so a
                // malformed body cannot leave the list stuck in refresh.
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
                titleBar.setVisibility(View.VISIBLE);
                LogUtil.i("首页数据=======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response with no code field shows the server message; a response whose
                    // code differs from SUCCESS_CODE is ignored without a message.
                    if (jsonObject.isNull(CODE)) {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    } else {


                        if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                            if (!jsonObject.isNull("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The flag saved here is read by loadCachedNearGoods on the next
                                // start, so cached rows are shown in the same compact layout as
                                // network rows.
                                homeAdapter.setCompact(true);
                                SpUtil sputil = SpUtil.getSputil();
                                sputil.saveIsHomeData(true);
                                sputil.comit();

                                //首页 分类数据  赋值 和 数据库的缓存
                                saveClassifyList(data);

                                // The three lists are cleared before parsing, so a section missing
                                // from the response leaves its list empty rather than stale.
                                merchants.clear();
                                nearGoods.clear();
                                fbGoods.clear();

                                if (!data.isNull("listMerchant")) {
                                    JSONArray jsonArray = data.optJSONArray("listMerchant");
                                    // The merchant count is stored under "redtradesize" in
                                    // preferences a few lines below.
                                    merchantCount = jsonArray.length();
                                    Log.e("jsonArray=====-=--===",jsonArray.toString());
                                    ArrayList<HomeTradeMerchantBeen> list = JsonUtils.jsonParse2Array(jsonArray.toString(),
                                            new TypeToken<List<HomeTradeMerchantBeen>>() {
                                            }.getType());
                                    merchants.addAll(list);
                                    //这里为了数据库的存储 ,单独取出图片数组的第一张图存于getTempMerImage
                                    for (HomeTradeMerchantBeen b : merchants) {
                                        if (b.getMerImage() != null && b.getMerImage().size() > 0) {
                                            b.setGetTempMerImage(b.getMerImage().get(0));
                                        }
                                    }

                                    // The count is written and committed only when the response
                                    // contains a merchant list.
                                    sputil.putInt("redtradesize", merchantCount);
                                    sputil.comit();
                                }

                                //写入到 数据库
                                final ArrayList<HomeTradeMerchantBeen> merchantsCopy = new ArrayList<>(merchants);
                                // Runs even when listMerchant was absent; in that case the copy is
                                // empty and the guard inside skips the database write, so the old
                                // cached merchants stay.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces the whole merchant table only when there is at
                                        // least one new row.
                                        if (merchantsCopy.size() > 0) {
                                            DataSupport.deleteAll(HomeTradeMerchantBeen.class);
                                            DataSupport.saveAll(merchantsCopy);
                                        }
                                    }
                                });
                                thread.start();


                                // Fills nearGoods, which HomeListAdapter shows as the
                                // recommendation rows.
                                if (!data.isNull("listYouLikeGoods")) {
                                    //为你推荐的无间隔  数据
                                    JSONArray jsonArray = data.optJSONArray("listYouLikeGoods");
                                    nearGoodsCount = jsonArray.length();

                                    Log.e("jsonArrayLove========",jsonArray.toString());

                                    ArrayList<HomeTradeNearGoodsBean> list = JsonUtils.jsonParse2Array(jsonArray.toString(),
                                            new TypeToken<List<HomeTradeNearGoodsBean>>() {
                                            }.getType());
                                    nearGoods.addAll(list);
                                }
                                //写入到 数据库
                                final ArrayList<HomeTradeNearGoodsBean> nearGoodsCopy = new ArrayList<>(nearGoods);
                                // Uses the same copy-then-replace pattern as the merchant save, on
                                // its own thread.
                                Thread thread1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (nearGoodsCopy.size() > 0) {
                                            DataSupport.deleteAll(HomeTradeNearGoodsBean.class);
                                            DataSupport.saveAll(nearGoodsCopy);
                                        }
                                    }
                                });
                                thread1.start();

                                // Featured goods are handled, and the icon changed, only when the
                                // key is present; otherwise fbGoods stays cleared but the grid
                                // adapter is not notified.
                                if (!data.isNull("listFGoods")) {
                                    JSONArray jsonArray = data.optJSONArray("listFGoods");
                                    fbGoodsCount = jsonArray.length();
                                    LogUtil.e("jsonArrayFb======",jsonArray.toString());
                                    ArrayList<TradeFbBean> list = JsonUtils.jsonParse2Array(jsonArray.toString()
                                            , new TypeToken<List<TradeFbBean>>() {
                                    }.getType());
                                    // Clears again just before refilling, so the list holds only
                                    // this response's items.
                                    fbGoods.clear();
                                    fbGoods.addAll(list);
                                    // Resets the adapter type and list reference before notifying,
                                    // so the grid shows the refilled fbGoods.
                                    if (tradeGridAdapter != null) {
                                        tradeGridAdapter.setType(3);
                                        tradeGridAdapter.setTradeList(fbGoods);
                                        tradeGridAdapter.notifyDataSetChanged();
                                    }
                                    // The header icon is shown only when there is at least one
                                    // featured good, for example hidden for an empty listFGoods
                                    // array.
                                    if (fbGoods.size() > 0) {
                                        homeIconView.setVisibility(View.VISIBLE);
                                    } else {
                                        homeIconView.setVisibility(View.GONE);
                                    }
                                    //写入到 数据库
                                    final ArrayList<TradeFbBean> fbGoodsCopy = new ArrayList<>(fbGoods);
                                    // This save is inside the listFGoods branch, so a response
                                    // without that key never touches the cached featured goods.
                                    Thread thread2 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fbGoodsCopy.size() > 0) {
                                                DataSupport.deleteAll(TradeFbBean.class);
                                                DataSupport.saveAll(fbGoodsCopy);
                                            }
                                        }
                                    });
                                    thread2.start();
                                }

                                // Binds the refilled lists again and redraws the list and its
                                // headers once all sections have been parsed.
                                homeAdapter.setType(2);
                                homeAdapter.setTradeData(merchants, nearGoods);
                                homeAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or whose fields have the wrong JSON types,
                    // ends here and shows a generic server error toast.
                    e.printStackTrace();
                    toastSerEx();
                }
            }

        });
    }

    //先加载缓存的数据
    private void loadCachedData() {

        // Each loader returns early when its table is empty, leaving the list field as it was, so
        // missing cache simply shows placeholders.
        loadCachedBanners();
        loadCachedClassify();
        loadCachedNearGoods();
        loadCachedHomeSh();
        loadCachedFbGoods();
        // A single notify after all loaders have run redraws the list with whatever the cache
        // supplied.
        homeAdapter.setType(2);
        homeAdapter.setTradeData(merchants, nearGoods);
        homeAdapter.notifyDataSetChanged();
    }

    //获取发现好物的数据缓存 然后在更新数据
    private void loadCachedFbGoods() {
        // The result is cast to ArrayList and tested for both null and empty before use.
        ArrayList<TradeFbBean> list = (ArrayList<TradeFbBean>) DataSupport.findAll(TradeFbBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        fbGoods.clear();
        fbGoods.addAll(list);
        // Mirrors the network path, where the icon is shown only when featured goods exist.
        homeIconView.setVisibility(View.VISIBLE);
    }

    //更新 首页的分类数据  和 缓存到数据库
    private void saveClassifyList(JSONObject data) {
        // Without a listType key, the current category pages and the cached categories are both
        // kept.
        if (!data.has("listType") || data.isNull("listType")) {
            return;
        }
        // Parses the array into beans, which buildClassifyPages then splits into pages.
        if (TextUtils.isEmpty(data.optJSONArray("listType").toString())) {
            return;
        }
        ArrayList<HometradeClassifyBean> list = JsonUtils.jsonParse2Array(data.optJSONArray("listType").toString(),
                new TypeToken<List<HometradeClassifyBean>>() {
                }.getType());
        // Takes a copy first because buildClassifyPages removes items from the list it is given,
        // so with 20 items, list is empty afterwards while classifyList still holds all 20 for the
        // database.
        final ArrayList<HometradeClassifyBean> classifyList = new ArrayList<>();
        classifyList.addAll(list);
        //加载分类数据
        buildClassifyPages(list, true);
        //写到数据库
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Replaces the cached categories only when the response had at least one item.
                if (classifyList != null && classifyList.size() > 0) {
                    DataSupport.deleteAll(HometradeClassifyBean.class);
                    DataSupport.saveAll(classifyList);
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the category pages from the database table; the list read here is not used again, so
     * it does not matter that buildClassifyPages empties it.
     */
    private void loadCachedClassify() {
        ArrayList<HometradeClassifyBean> classifyList = (ArrayList<HometradeClassifyBean>)
                DataSupport.findAll(HometradeClassifyBean.class);
        if (classifyList == null || classifyList.size() == 0) {
            return;
        }

        LogUtil.i("获取分类数据库数据--", "" + classifyList.size());
        buildClassifyPages(classifyList, false);

    }

    /**
     * Splits list into pages of 8 for the classify pager and keeps classifyViews the same size as
     * classifyPages, since instantiateItem reads both at the same index. At most 3 pages are
     * made. With 8 or fewer items the whole list becomes one page. With 20 items, items 0 to 7,
     * 8 to 15 and 16 to 19 form three pages. This removes items from the list passed in.
     */
    private void buildClassifyPages(ArrayList<HometradeClassifyBean> list, boolean isNetAPiData) {
        classifyPages.clear();
        if (list.size() > 8) {
            for (int i = 0; list.size() > 0 && i < 3; i++) {
                ArrayList<HometradeClassifyBean> classifyItems = new ArrayList<>();
                for (int j = 0; j < 8 && list.size() > 0; j++) {
                    classifyItems.add(list.get(0));
                    list.remove(0);
                }
                classifyPages.add(classifyItems);
            }
        } else {
            // With eight or fewer items, the page is the list object passed in, so the page and
            // the caller's list are the same object.
            classifyPages.add(list);
        }
        // Rebuilds exactly one page view per page, keeping the two lists the same length.
        classifyViews.clear();
        for (int i = 0; i < classifyPages.size(); i++) {
            final View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyViews.add(view);
        }
        // Tells the category dot helper how many pages there are, for example 3 dots for 20 items.
        classifyPoints.setImgSize(classifyPages.size());

        if (classifyViews.size() == 0) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyViews.add(view);
            ArrayList<HometradeClassifyBean> classifyItems = new ArrayList<>();
            classifyPages.add(classifyItems);
        }




    }

    //获取周边无间隔数据缓存
    private void loadCachedNearGoods() {
        // Cached merchants are read only when cached nearby goods exist, because the method
        // returns as soon as the first table is empty.
        ArrayList<HomeTradeNearGoodsBean> list = (ArrayList<HomeTradeNearGoodsBean>) DataSupport.findAll(HomeTradeNearGoodsBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        SpUtil sputil = SpUtil.getSputil();
        nearGoods.clear();
        nearGoods.addAll(list);
        // Uses the flag saved by the last successful network load, so cached rows use the compact
        // layout only after at least one such load.
        if (sputil.getIsHomeData()) {
            homeAdapter.setCompact(true);
        }
        ArrayList<HomeTradeMerchantBeen> list2 = (ArrayList<HomeTradeMerchantBeen>) DataSupport.findAll(HomeTradeMerchantBeen.class);
        if (list2 == null || list2.size() == 0) {
            return;
        }
        merchants.clear();
        merchants.addAll(list2);
        if (sputil.getIsHomeData()) {
            homeAdapter.setCompact(true);
        }
    }

    private void loadCachedHomeSh() {
        // Copies the cached HomeShBean rows into homeShList when there are any.
        ArrayList<HomeShBean> list = (ArrayList<HomeShBean>) DataSupport.findAll(HomeShBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        homeShList.clear();
        homeShList.addAll(list);
    }

    //获取轮播图数据缓存 然后展示数据
    private void loadCachedBanners() {
        // On a cold start this lets the banner pager and its dots show the last saved images
        // before the network response arrives.
        ArrayList<TradeBannerBean> list = (ArrayList<TradeBannerBean>) DataSupport.findAll(TradeBannerBean.class);
        if (list == null || list.size() == 0) {
            return;
        }
        banners.clear();
        banners.addAll(list);
        // Sets the dot count and starts the auto-scroll, as the network path does.
        bannerPoints.setImgSize(banners.size());
        bannerPoints.startThread();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searh_name_edit:
                startActivity(new Intent(getContext(),SearchActivity.class));
                break;
            case R.id.title_address:
                //选择城市
                Intent cityIntent = new Intent(getActivity(), LocationCityActivity.class);
                cityIntent.putExtra("curcity", cityText.getText().toString());
                // Opens the city picker for a result, passing the city currently shown, with
                // request code 11.
                startActivityForResult(cityIntent, 11);//跳转到选择城市回传
                break;
            case R.id.ll_classify:
                // The category bar opens the full category screen without passing any data.
                startActivity(new Intent(getHostActivity(), AllHomeClassifyActivity.class));
                break;
        }


    }


    /**
     * Pages the category grids, using the classifyPages list object as its items and reusing the
     * prepared views in classifyViews instead of inflating new ones.
     */
    private class ClassifyPagerAdapter extends BasePagerAdapter {

        public ClassifyPagerAdapter(Activity host) {
            super(host);
            // Passes the shared list itself, so later rebuilds of classifyPages change the items
            // this adapter holds.
            this.setItems((ArrayList) classifyPages);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the view prepared for this page, so classifyViews must have an entry at every
            // position in classifyPages.
            View view = classifyViews.get(position);
            GridView gv = (GridView) view.findViewById(R.id.gv_home);
            final ArrayList<HometradeClassifyBean> classifyItems = classifyPages.get(position);
            // Passes the page index as layoutType, which ClassifyGridAdapter uses to label the
            // last cell of the third page.
            ClassifyGridAdapter adapter = new ClassifyGridAdapter(classifyPages.get(position), position);
            LogUtil.i("分类数——-", classifyViews.size() + "--");
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position2, long id) {
                    // An empty page holds only placeholders, so any tap shows a failure toast; on
                    // the third page (index 2) the last cell opens the full category screen; any
                    // other cell fetches that category's child types.
                    if (classifyItems.size() > 0) {
                        //第三页的最后一项是 更多
                        if (position == 2 && position2 == classifyItems.size() - 1) {
                            Intent intent1 = new Intent(getHostActivity(), AllHomeClassifyActivity.class);
                            startActivity(intent1);
                            return;
                        }
                        HometradeClassifyBean b = classifyItems.get(position2);
                        loadChildTypes(b.getGoodTypeId());
                    } else {
                        ToastUtil.showMessage("请求失败");
                    }
                }
            });
            // The view is attached to the container here and is also returned as the page key.
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerPoints != null) {
            //滞空资源
            bannerPoints.destroyPointUtil();
        }
        if (classifyPoints != null) {
            classifyPoints.destroyPointUtil();
        }
    }

    /**
     * Fills one category page grid, showing real items when the page has any and otherwise eight
     * placeholders.
     */
    private class ClassifyGridAdapter extends BaseAdapter {
        private ArrayList<HometradeClassifyBean> classifyItems;
        private int layoutType = 0;//页码, 为2时最后一项显示为 全部

        public ClassifyGridAdapter(ArrayList<HometradeClassifyBean> classifyItems, int layoutType) {
            this.classifyItems = classifyItems;
            this.layoutType = layoutType;
        }

        @Override
        public int getCount() {
            // For example, an empty page reports 8 cells, drawn from defaultNames and
            // defaultIcons, while a page with 5 items reports 5.
            return classifyItems.size() == 0 ? 8 : classifyItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a category bean when the page has items and a placeholder name otherwise,
            // matching the two branches in getView.
            return classifyItems.size() > 0 ? classifyItems.get(position) : defaultNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView when one is given, so each branch below must set
            // both the icon and the title.
            ViewHolder holder = ViewHolder.get(getActivity(), convertView, R.layout.item_home_one_son_item);
            ImageView iv_icon = holder.getView(R.id.iv_icon);
            TextView tv_title = holder.getView(R.id.tv_title);

            if (classifyItems.size() > 0) {
                HometradeClassifyBean b = classifyItems.get(position);
                // For example, the third page (layoutType 2) with 8 items shows "全部" and the more
                // icon at position 7; with 24 or more categories, that cell hides the 24th item.
                if (layoutType == 2 && position + 1 == classifyItems.size()) {
                    tv_title.setText("全部");
                    iv_icon.setImageResource(R.mipmap.more);
                } else {

                    // The image URL is the resource base URL followed by the bean's icon path,
                    // with a loading image shown until it arrives.
                    ImageUtil.getInstance().loadImg(CrossDomainFragment.this, ApiUrls.resourceUrl + b.getGoodTypeIcon(), iv_icon, R.drawable.img_loading_default);
                    tv_title.setText(b.getGoodTypeName());
                }
            } else {
                // Placeholder cells take their icon and name from the lists filled in setData.
                iv_icon.setImageResource(defaultIcons.get(position));
                tv_title.setText(defaultNames.get(position));
            }
            return holder.getConvertView();
        }

    }

    /**
     * Shows the banners in a pager that can scroll without end by mapping any pager position back
     * onto the banner list.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        public BannerPagerAdapter(Activity host) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates a new view for each page, which destroyItem removes again when the page
            // leaves.
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            if (banners.size() > 0) {
                // For example, with 3 banners, position 7 maps to 7 % 3 = 1, the second banner.
                final TradeBannerBean b = banners.get(position % banners.size());
                ImageUtil.getInstance().loadImg(CrossDomainFragment.this, ApiUrls.resourceUrl + b.getImage(), iv_img, R.drawable.img_loading_default);
            }
            // Reads banners again when tapped rather than using the bean bound above, so the tap
            // uses the list as it is at that moment.
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banners.size() > 0) {
                        Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                        intent.putExtra("url", banners.get(position % banners.size()).getUrl());
                        intent.putExtra("name", banners.get(position % banners.size()).getName());
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("请求失败");
                    }


                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            // An empty list still reports one page, so the pager shows a single blank page whose
            // tap shows a failure toast.
            if (banners.size() == 0) {
                return 1;
            }
            // With more than one banner the count is Integer.MAX_VALUE, so the pager can keep
            // moving forward and the modulo above wraps back through the banners; a single banner
            // gives one page.
            return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // Pages are keyed by their own views, as instantiateItem returns the view it added.
            return view == o;
        }
    }

    /**
     * Requests the child categories of the tapped category and, on success, opens LoveHomeActivity
     * with them.
     */
    private void loadChildTypes(String parentId) {
        FormBody.Builder formBodyChild = new FormBody.Builder();
        Log.e("parentId===", parentId);
        formBodyChild.add("parentId", parentId);

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodTypeListUrl, formBodyChild, new ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean netError) {
                // On failure only a toast is shown and no screen is opened.
                toastServerEx(netError);

            }

            @Override
            public void onSuccess(String response) {
                Log.e("行业二级分类 ===== ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A null data field on a successful response does nothing; any other code
                    // shows the server message once.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // Parses the data array into ChildTypeBeen objects, which are passed
                            // on as a parcelable list.
                            ArrayList<ChildTypeBeen> datas = JsonUtils.jsonParse2Array(jsonArray.toString(),
                                    new TypeToken<List<ChildTypeBeen>>() {
                                    }.getType());
                            // The new screen receives the child types under the "two_type_data"
                            // extra.
                            Intent intent1 = new Intent(getActivity(), LoveHomeActivity.class);
                            intent1.putParcelableArrayListExtra("two_type_data", datas);
                            startActivity(intent1);
                        }

                    } else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
