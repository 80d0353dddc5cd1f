/*
 * Drives the home screen: a pull-to-refresh list built by HomeListAdapter from two inflated
 * sections (a looping banner pager with a paged category grid, and a recommended goods grid) plus
 * merchant and liked-goods lists. initView wires the views and adapters, fills the shared lists
 * from the LitePal cache and then starts a refresh. A refresh runs loadBanners and either locates
 * first, through the permission callbacks and onLocationResult, or calls requestHomeData at once.
 * Responses refill banners, classifyPages, merchants, nearGoods and fbBeans in place for the
 * adapters that hold them, and non-empty results are re-cached on worker threads. The city stored
 * in SpUtil feeds every request.
 */
package com.ixmevia.songdoquch.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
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

import com.amap.api.location.AMapLocation;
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
import com.ixmevia.songdoquch.base.MainActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.base.MyBaseFragment;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.HomeBannerBean;
import com.ixmevia.songdoquch.bean.HomeClassifyBean;
import com.ixmevia.songdoquch.bean.HomeFbBean;
import com.ixmevia.songdoquch.bean.HomeMerChantBeen;
import com.ixmevia.songdoquch.bean.HomeNearGoodsBean;
import com.ixmevia.songdoquch.bean.HomeShBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 首页碎片
 */
public class HomeFragment extends MyBaseFragment implements View.OnClickListener,
        MyApplication.LocationCallback, PullListView.PullListViewListener {

    //标题部分

    /**
     * 状态栏占位布局
     */
    private View statusBarBg;
    /**
     * 定位地址
     */
    private TextView titleAddress;
    /**
     * 搜索布局
     */
    private LinearLayout searchLayout;
    /**
     * 搜索编辑框
     */
    private EditText searchEdit;
    /**
     * 分类布局
     */
    private LinearLayout classifyLayout;
    /**
     * 分类指示点的父布局
     */
    private LinearLayout llImg;

    /**
     * 标题栏
     */
    private LinearLayout titleBar;
    /**
     * 拉动显示的listView
     */
    private PullListView pullListView;

    /**
     * 第一小节
     */
    private View sectionView1;
    /**
     * 分类项ViewPager
     */
    private ViewPager classifyPager;

    /**
     * 定义适配器
     */
    private ClassifyPagerAdapter classifyPagerAdapter;

    /**
     * Holds the fragment's own banners list through setBanners, so clearing and refilling banners
     * changes what it shows once it is notified.
     */
    private BannerAdapter bannerAdapter;

    /**
     * 广告图片的ViewPager
     */
    private ViewPager bannerPager;
    /**
     * 底部放点的线性布局
     */
    private LinearLayout bannerPointLayout;

    /**
     * 分类页卡的View
     */
    private ArrayList<View> classifyPageViews = new ArrayList<>();
    /**
     * 默认的分类名
     */
    private ArrayList<String> defaultNames = new ArrayList<>();
    /**
     * 默认的分类图标
     */
    private ArrayList<Integer> defaultIcons = new ArrayList<>();

    /**
     * 附近的产品数据，首页从缓存取和从网络请求可共用
     */
    private ArrayList<HomeNearGoodsBean> nearGoods = new ArrayList<>();
    /**
     * 推荐商家的数据
     */
    private ArrayList<HomeMerChantBeen> merchants = new ArrayList<>();

    /**
     * 画廊中各个分类项的数据
     */
    private List<ArrayList<HomeClassifyBean>> classifyPages = new ArrayList<>();

    /**
     * 市话页面的数据
     */
    private ArrayList<HomeShBean> shBeans = new ArrayList<>();
    /**
     * 广告图片获取的数据
     */
    private ArrayList<HomeBannerBean> banners = new ArrayList<>();

    /**
     * 首页推荐商品数据
     */
    private ArrayList<HomeFbBean> fbBeans = new ArrayList<>();

    /**
     * 市话项背景图片id
     */
    private ArrayList<Integer> shBackgrounds = new ArrayList<>();
    /**
     * 市话项字体颜色
     */
    private ArrayList<Integer> shColors = new ArrayList<>();

    /**
     * 是否获取到定位权限
     */
    private boolean locationGranted = true;

    /**
     * 选择城市后的城市CODE
     */
    private String cityCode = "";
    /**
     * 是否是初次加载
     */
    private boolean loaded = true;

    /**
     * 页数
     */
    int pageIndex = 1;
    /**
     * 一页显示的个数
     */
    int limit = 2;
    /**
     * 推荐商家的个数
     */
    private int merchantCount = 0;
    private int nearGoodsCount = 0;
    /**
     * 推荐商品的个数
     */
    private int fbCount = 0;
    /**
     * 市话的Gridview
     */
    private MyGridView shGrid;
    /**
     * Receives sectionView1, sectionView3, merchants and nearGoods; its data-changed listener, set
     * in setRefreshListener, rebuilds the classify pager.
     */
    private HomeListAdapter homeAdapter;
    /**
     * 标题栏背景渐变的滑动高度
     */
    private int height;

    /**
     * 推荐商品图片标识
     */
    ImageView homeIcons;
    /**
     * 第三小节
     */
    private View sectionView3;

    /**
     * 分类项指示点类
     */
    private WaypointUtil classifyPointUtil;
    /**
     * 广告栏轮播类
     */
    private WaypointUtil bannerPointUtil;
    /**
     * The shared SpUtil from getSputil, assigned in initView; some methods build a new
     * SpUtil(getContext()) instead of using this field.
     */
    private SpUtil spUtil;
    /**
     * Drives shGrid in section 3 and shares the fbBeans list, which requestHomeData and
     * loadCachedFb refill in place.
     */
    GoodsAdapter goodsAdapter;

    ArrayList<ChildTypeBeen> childTypes=new ArrayList<>();
    /**
     * 是否是首次定位
     */
    boolean isFirstLocate=true;
    /**
     *  请求权限
     */

    @PermissionYes(101)
    private void getPermissionYes(List<String> grantPermission) {
       // Both permission callbacks re-check the two location permissions rather than trusting
       // which callback fired, so the branch taken depends only on the current grant state. With
       // the grant, a fix is requested from MyApplication and its result arrives in
       // onLocationResult.
       if(AndPermission.hasPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)){
           MyApplication.getInstance().requestLocation(false, this);
       }else {
           ToastUtil.showMessage("获取权限失败");
           // Clearing locationGranted makes later pull refreshes skip requestLocation and load
           // home data with the stored city straight away.
           locationGranted = false;
           // Without a fix the title shows the city last saved in SpUtil, and the home request
           // sends the stored coordinates and city.
           titleAddress.setText(spUtil.getCity());
           requestHomeData(false);
       }
    }

    /**
     * Same handling as the granted callback for request code 101: if both permissions turn out to
     * be held anyway, location is requested; otherwise the stored city is used.
     */
    @PermissionNo(101)

    private void getPermissionNo(List<String> deniedPermission) {
       if(AndPermission.hasPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)){
           MyApplication.getInstance().requestLocation(false, this);
       }else {
           ToastUtil.showMessage("获取权限失败");
           // 某些权限未获取到
           locationGranted = false;
           titleAddress.setText(spUtil.getCity());
           requestHomeData(false);

       }
    }

    public void checkLocationState() {
        if (locationGranted) {
        }
    }

    @Override
    protected void initView2() {
        // The layout must be set before initView, which looks up every view on it. Runtime
        // permission requests only apply from API 23, so older devices skip the array below.
        setContentView(R.layout.fragment_home);
        initView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] per=new String[]{
                    "android.permission.CAMERA",
                    "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CALL_PHONE",
                    "android.permission.READ_LOGS",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.SET_DEBUG_APP",
                    "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.GET_ACCOUNTS",
                    "android.permission.WRITE_APN_SETTINGS"
            };

            // Code 222 routes the answer to the first case of onRequestPermissionsResult; location
            // permissions are not in this array and are asked separately under code 101 by
            // requestLocation.
            requestPermissions(per,222);

        }
    }
    //权限请求的结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 222 is handled here, and only the first entry of grantResults is checked
        // before the toast; any other request code goes to the superclass.
        switch (requestCode){
            case 222:
                if(grantResults.length > 0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    ToastUtil.showMessage("授权失败");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Posts status 1, an empty typeId and the city to the banner endpoint, and on success replaces
     * banners, resets the dot count and re-caches the list.
     */
    private void loadBanners() {
        SpUtil sputil=new SpUtil(getContext());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("status", "1");
        if (locationGranted) {
            // Before the user picks a city isFirstLocate is true and the stored city name is sent
            // as cityName; after a pick in LocationCityActivity the stored city code is sent as
            // zip instead.
            if (isFirstLocate){
                builder.add("cityName", sputil.getCity());
            }else{
                builder.add("zip", sputil.getCityCode());
            }
        } else {
            if (isFirstLocate){
                builder.add("cityName", sputil.getCity());
            }else{
                builder.add("zip", sputil.getCityCode());
            }
        }
        builder.add("typeId", "");
        HttpClient.getInstance(getActivity())
                .postForm(ApiUrls.advertorialBannerUrl, builder, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean servicerErr) {
                        toastServerEx(servicerErr);
                        // Failure closes both the refresh and the load-more indicators so the list
                        // does not stay in a loading state.
                        pullListView.onRefreshFinish();
                        pullListView.onLoadFinish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.d("当前获得的轮播图图片数据是","=="+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a success code updates banners; a success whose data is null
                            // shows the server's RMSG text once, and any other code leaves the
                            // banners as they are.
                            if (object.opt(CODE).equals(SUCCESS_CODE)) {
                                if (!object.isNull("data")) {
                                    String result = object.getString("data");
                                    ArrayList<HomeBannerBean> list = JsonUtils.jsonParse2Array(result,
                                            new TypeToken<List<HomeBannerBean>>() {
                                            }.getType());
                                    // banners is cleared and refilled in place rather than
                                    // replaced because BannerAdapter holds the same list object;
                                    // setImgSize then resets the dots to the new count, so 3
                                    // banners give 3 dots.
                                    HomeFragment.this.banners.clear();
                                    HomeFragment.this.banners.addAll(list);
                                    bannerPointUtil.setImgSize(banners.size());
                                    if (bannerAdapter != null) {
                                        bannerAdapter.setBanners(banners);
                                        bannerAdapter.notifyDataSetChanged();
                                    }
                                    // The copy is taken on the UI thread so the worker writes a
                                    // fixed snapshot even if a later response clears banners
                                    // meanwhile. The table is replaced only when the snapshot is
                                    // non-empty, so an empty result keeps the previous cached
                                    // banners for the next start.
                                    final ArrayList<HomeBannerBean> bannersToSave = new ArrayList<>(banners);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bannersToSave.size() > 0) {
                                                DataSupport.deleteAll(HomeBannerBean.class);
                                                DataSupport.saveAll(bannersToSave);
                                            }

                                        }
                                    }).start();

                                } else {
                                    ToastUtil.showOnceMessage(object.optString(RMSG));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });

    }

    /**
     * 初始化布局
     */
    private void initView() {
        statusBarBg = getID(R.id.view_status_bg);
        titleAddress = (TextView) getID(R.id.title_address);
        titleAddress.setOnClickListener(this);
        searchEdit=(EditText) getID(R.id.searh_name_edit);
        // TYPE_NULL keeps the edit text from taking typed input, so a tap acts as a click that
        // opens SearchActivity through onClick.
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchLayout = (LinearLayout) getID(R.id.rl_taskSearch);
        searchEdit.setOnClickListener(this);
        classifyLayout = (LinearLayout) getID(R.id.ll_classify);
        classifyLayout.setOnClickListener(this);
        pullListView = (PullListView) getID(R.id.plv_content);
        titleBar = (LinearLayout) getID(R.id.ll_bar);

        //设置状态栏占位布局的高度
        ViewGroup.LayoutParams barParams = statusBarBg.getLayoutParams();
        // The placeholder view takes the status bar height so the title bar content starts below
        // the status bar.
        barParams.height = MyApplication.statusBarHeight;
        statusBarBg.setLayoutParams(barParams);
        initPullListView(pullListView);

        // Section 1 (classify pager, banner pager and their dot rows) and section 3 (goods grid
        // and marker image) are inflated here and later handed to HomeListAdapter, so their child
        // views are looked up on these section views, not on the fragment layout.
        sectionView1 = KUIUtils.inflate(getHostActivity(), R.layout.item_home_lv_type1);
        classifyPager = (ViewPager) sectionView1.findViewById(R.id.vp_classify);
        bannerPager = (ViewPager) sectionView1.findViewById(R.id.vp_advertisement);
        llImg=(LinearLayout) sectionView1.findViewById(R.id.ll_img);
        bannerPointLayout = (LinearLayout) sectionView1.findViewById(R.id.ll_img_vp);

        sectionView3 = KUIUtils.inflate(getHostActivity(), R.layout.item_home_lv_type3);
        shGrid = (MyGridView) sectionView3.findViewById(R.id.gv_sh);
        homeIcons = (ImageView) sectionView3.findViewById(R.id.iv_home_icons);
        spUtil=SpUtil.getSputil();
        // Each WaypointUtil ties a pager to the layout that holds its indicator dots; setImgSize
        // and initIcon are called on it later as page counts and the selected page change.
        bannerPointUtil = new WaypointUtil(bannerPager, bannerPointLayout, getHostActivity(),
                R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        classifyPointUtil = new WaypointUtil(classifyPager, llImg, getHostActivity(),
                R.mipmap.home_point_blue_y, R.mipmap.home_point_blue);
        // setData runs before the adapters are built: it fills the default names and icons that
        // ClassifyAdapter shows for an empty page and adds a first page view.
        setData();
        classifyPagerAdapter = new ClassifyPagerAdapter(getActivity());
        bannerAdapter = new BannerAdapter(getActivity());
        // The adapter receives the fragment's banners list itself, so loadCachedBanners and
        // loadBanners change its content by clearing and refilling that list.
        bannerAdapter.setBanners(banners);
        classifyPager.setAdapter(classifyPagerAdapter);
        bannerPager.setAdapter(bannerAdapter);
        setPageListeners();
        goodsAdapter=new GoodsAdapter(getActivity());
        goodsAdapter.setType(1);
        goodsAdapter.setHomeList(fbBeans);
        shGrid.setAdapter(goodsAdapter);
        homeAdapter = new HomeListAdapter(getHostActivity(), sectionView1, sectionView3);
        homeAdapter.setType(1);
        homeAdapter.setHomeData(merchants,nearGoods);
        pullListView.setAdapter(homeAdapter);
        // height is the scroll distance over which the title bar fades in: 130 dp in pixels minus
        // the status bar height. If 130 dp comes to 260 px and the status bar is 50 px, height is
        // 210.
        height=DPTools.dip2px(getActivity(),(float) 130)-MyApplication.statusBarHeight;
        setScrollListener();
        setRefreshListener();
        // Cached data fills the lists before any network reply so the screen shows the last known
        // content at once.
        loadCachedData();
        pullListView.setPullLoadEnable(false);
        pullListView.setPullListener(this);
        // Starting the refresh comes last, after the pull listener and every adapter are in place.
        pullListView.startOnRefresh();
    }

    /**
     * On API 23 and above location permission is asked through AndPermission with code 101, whose
     * outcome lands in getPermissionYes or getPermissionNo; below that level permissions are
     * granted at install time, so a fix is requested directly. Either way the fix reaches
     * onLocationResult.
     */
    private void requestLocation() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            AndPermission.with(this).requestCode(101).permission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION).callback(this).start();
        }else {

            MyApplication.getInstance().requestLocation(false, this);
        }
    }

    /**
     * 监听滚动条滚动处理标题栏背景色透明度变化
     */
    private void setScrollListener() {
        pullListView.setPullScrollListeners(new PullListView.PullScrollListeners() {
            @Override
            public void pull() {
                // The title bar is hidden while the list is pulled and shown again in down.
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void down() {
                titleBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void scrollChanged(int l, int oldl) {
                //滑动距离超过10px后，标题栏背景逐渐变为不透明
                if(l<=10){
                    titleBar.setBackgroundColor(Color.argb((int) 0, 128, 164, 252));
                }else if(l>10&&l<=height){
                    // Alpha grows linearly with scroll offset l between 10 px and height. With
                    // height 210 and l 105, (105/210)*255 gives 127; at l 11 it is already 13, so
                    // the bar jumps from fully transparent to slightly tinted. Beyond height it
                    // stays fully opaque at 255.
                    int dis=((int)((((float)l)/height)*255)) ;
                    titleBar.setBackgroundColor(Color.argb((int) dis, 128, 164, 252));
                }else{
                    titleBar.setBackgroundColor(Color.argb((int) 255, 128, 164, 252));
                }
            }
        });

    }

    /**
     * 设置两个ViewPager的监听事件
     */
    private void setPageListeners() {


        classifyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a classify page moves the highlighted dot to that page index.
                classifyPointUtil.initIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips dot updates while there are no banners, when the adapter only
                // shows one blank page.
                if (banners != null && banners.size() > 0) {
                    bannerPointUtil.initIcon(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 更新listview的刷新监听，
     */
    private void setRefreshListener() {
        // After HomeListAdapter reports a data change, the banner pager is notified and the
        // classify pager gets a fresh ClassifyPagerAdapter. instantiateItem is where each page's
        // grid gets its ClassifyAdapter, so setting a new adapter makes every page bind again
        // against the rebuilt classifyPages and classifyPageViews. startThread is then called on
        // the banner dot helper.
        homeAdapter.setDataChangedListener(new HomeListAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                LogUtil.i("刷新--", "---");
                bannerAdapter.notifyDataSetChanged();
                classifyPagerAdapter = new ClassifyPagerAdapter(getActivity());
                classifyPager.setAdapter(classifyPagerAdapter);

                bannerPointUtil.startThread();
            }
        });
    }

    @Override
    public void onLocationResult(AMapLocation result, final boolean isSuccess) {
        // On success, if SpUtil says the stored city is not the current one, a dialog offers to
        // switch; otherwise the stored city is shown and, while locationGranted still holds, home
        // data is requested. On failure the stored city is used. Every path ends by asking
        // MainActivity to refresh.
        if (isSuccess) {
            final SpUtil sp = SpUtil.getSputil();
            if (!sp.getIsCurrCity()) {
                String alertMsg = "当前定位城市--" + MyApplication.getInstance().getCityCode();
                KUIUtils.createAlertDialogV7(getActivity(), "是否切换城市?", alertMsg, "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming stores the fix's city, country, province,
                                // coordinates, street and city code and marks the stored city as
                                // current, so later fixes skip this dialog. comit follows the
                                // saves, and only then are banners and home data reloaded, since
                                // both requests read these values back from SpUtil.
                                spUtil.saveCity(result.getCity());
                                spUtil.saveCountry(result.getCountry());
                                spUtil.saveProvince(result.getProvince());
                                spUtil.saveLatitude(result.getLatitude() + "");
                                spUtil.saveLongitude(result.getLongitude() + "");
                                spUtil.saveStreet(result.getStreet());
                                spUtil.saveCityCode(result.getCityCode());
                                spUtil.saveIsCurrCity(true);
                                spUtil.comit();

                                titleAddress.setText(result.getCity());
                                dialog.dismiss();
                                ToastUtil.showMessage("已切换到当前定位城市");
                                ((MainActivity) (getHostActivity())).notifyRefresh();
                                loadBanners();
                                requestHomeData(false);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling keeps the previously stored city and coordinates and
                                // loads home data with them; the stored city stays marked as not
                                // current, so the next successful fix asks again.
                                dialog.dismiss();
                                titleAddress.setText(sp.getCity());
                                requestHomeData(false);
                            }
                        }).show();
            } else {
                titleAddress.setText(sp.getCity());
                if (locationGranted) {
                    requestHomeData(false);
                }
            }
            // Cleared after any successful fix, so later pull refreshes go straight to
            // requestHomeData without locating again.
            locationGranted = false;
        } else {
            titleAddress.setText(spUtil.getCity());
            requestHomeData(false);
        }
        ((MainActivity) (getHostActivity())).notifyRefresh();

    }


    private void setData() {

        // Adds one placeholder page view so the classify pager has a page before any category data
        // arrives.
        for (int i = 0; i < 1; i++) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyPageViews.add(view);
        }

        // Eight default names and eight default icons back the eight cells ClassifyAdapter shows
        // for an empty page; both are read by the same position, so the two lists must stay the
        // same size and hold at least 8 entries.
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




        shBackgrounds.add(R.drawable.home_sh_bg_red);
        shBackgrounds.add(R.drawable.home_sh_bg_blue);
        shBackgrounds.add(R.drawable.home_sh_bg_green);
        shBackgrounds.add(R.drawable.home_sh_bg_violet);

        shColors.add(R.color.red);
        shColors.add(R.color.blue03);
        shColors.add(R.color.green);
        shColors.add(R.color.violet01);


    }

    @Override
    public void onPullRefresh() {
        // The title bar stays hidden until a reply arrives; both callbacks of requestHomeData show
        // it again.
        titleBar.setVisibility(View.GONE);
        // While locationGranted holds, home data waits for the location path, which requests it
        // once a city is settled (after the user answers if the switch dialog appears); otherwise
        // data is requested directly. Banners load alongside either way.
        if (locationGranted) {
            requestLocation();

        } else {
            requestHomeData(false);
        }
        loadBanners();

    }

    @Override
    public void onPullLoadMore() {
        requestHomeData(true);
    }

    /**
     * 请求首页数据
     *
     * @param isLoadMore 是否加载更多
     */
    private void requestHomeData(boolean isLoadMore) {
        // Sends longitude as gpsX, latitude as gpsY and the stored city, all read from SpUtil at
        // call time, so values saved by onLocationResult or onActivityResult before this call are
        // the ones sent.
        FormBody.Builder builder = new FormBody.Builder();
        SpUtil sputil = SpUtil.getSputil();
        builder.add("gpsX", sputil.getLongitude());
        builder.add("gpsY", sputil.getLatitude());
        builder.add("city", sputil.getCity());
        Log.e("codesss=====",sputil.getCityCode());
        LogUtil.i("首页请求参数--", "distance:3000--" + "gpsX--" + sputil.getLongitude()
                + "gpsY--" + sputil.getLatitude()+"code-===="+sputil.getCityCode());
        HttpClient.getInstance(getActivity())
                .postForm(ApiUrls.homeServiceUrl, builder, new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean servicerErr) {
                        // On failure the indicators stop, the title bar returns, and the list is
                        // redrawn from whatever merchants and nearGoods already hold.
                        toastServerEx(servicerErr);
                        pullListView.onRefreshFinish();
                        pullListView.onLoadFinish();
                        titleBar.setVisibility(View.VISIBLE);

                        // If no classify page view exists, one empty page view and one empty page
                        // are added together so the pager still has a page whose index matches in
                        // both lists.
                        if (classifyPageViews.size() == 0) {
                            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
                            classifyPageViews.add(view);
                            classifyPages.add(new ArrayList<HomeClassifyBean>());
                        }

                        homeAdapter.setType(1);
                        homeAdapter.setHomeData(merchants,nearGoods);
                        homeAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onSuccess(String response) {
                        pullListView.onRefreshFinish();
                        pullListView.onLoadFinish();
                        titleBar.setVisibility(View.VISIBLE);
                        LogUtil.i("首页数据=======", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing or null CODE ends handling with no message; a non-success
                            // code shows RMSG once.
                            if (!object.isNull(CODE)) {
                                if (object.opt(CODE).equals(SUCCESS_CODE)) {
                                    if (object.has("data")) {
                                        JSONObject data = object.optJSONObject("data");
                                        // setCompact(true) and the saved IsHomeData flag go
                                        // together: loadCachedNearGoods reads the flag on the next
                                        // start to set the same compact mode before any reply.
                                        homeAdapter.setCompact(true);
                                        SpUtil sp=SpUtil.getSputil();
                                        sp.saveIsHomeData(true);
                                        sp.comit();
                                        // parseClassify returns early and keeps the old pages when
                                        // listType is absent or null.
                                        parseClassify(data);

                                        // The three lists are cleared in place because
                                        // HomeListAdapter and goodsAdapter hold these same
                                        // objects. A section missing from the reply stays empty on
                                        // screen, while its cache table is left as it was because
                                        // each save thread skips an empty snapshot.
                                        nearGoods.clear();
                                        merchants.clear();
                                        fbBeans.clear();
                                        //===解析推荐商家==========
                                        if (!data.isNull("listMerchant")) {
                                            JSONArray merchantArray = data.optJSONArray("listMerchant");
                                            // merchantCount is the raw array length and is stored
                                            // in SpUtil under the key redSize below.
                                            merchantCount = merchantArray.length();

                                            Log.e("首页数据推荐商家=====-=--===", merchantArray.toString());
                                            ArrayList<HomeMerChantBeen> merIds = JsonUtils.jsonParse2Array(merchantArray.toString(),
                                                    new TypeToken<List<HomeMerChantBeen>>() {
                                                    }.getType());
                                            merchants.addAll(merIds);
                                            // Each merchant whose image list is non-empty gets its
                                            // first image copied into tempMerImage.
                                            for(HomeMerChantBeen been:merchants){
                                                if(been.getMerImage()!=null&&been.getMerImage().size()>0){
                                                    been.setTempMerImage(been.getMerImage().get(0));
                                                }
                                            }
                                            sp.putInt("redSize",merchantCount);
                                            sp.comit();

                                        }
                                        // As with the other save threads, the snapshot lets the
                                        // worker delete and rewrite the HomeMerChantBeen table
                                        // without reading the live list the UI thread may clear.
                                        final ArrayList<HomeMerChantBeen> merchantsToSave = new ArrayList<>(merchants);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (merchantsToSave.size() > 0) {
                                                    DataSupport.deleteAll(HomeMerChantBeen.class);
                                                    DataSupport.saveAll(merchantsToSave);

                                                }

                                            }
                                        }).start();
                                        //===解析猜你喜欢=======================
                                        if (!data.isNull("listYouLikeGoods")) {
                                            JSONArray nearArray = data.optJSONArray("listYouLikeGoods");

                                            LogUtil.e("首页数据猜你喜欢========", nearArray.toString());
                                            ArrayList<HomeNearGoodsBean> beans = JsonUtils.jsonParse2Array(nearArray.toString(),
                                                    new TypeToken<List<HomeNearGoodsBean>>() {
                                                    }.getType());
                                            nearGoods.addAll(beans);
                                        }
                                        final ArrayList<HomeNearGoodsBean> nearGoodsToSave = new ArrayList<>(nearGoods);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (nearGoodsToSave.size() > 0) {
                                                    DataSupport.deleteAll(HomeNearGoodsBean.class);
                                                    DataSupport.saveAll(nearGoodsToSave);
                                                }

                                            }
                                        }).start();

                                        //======解析推荐商品===========
                                        if (!data.isNull("listFGoods")) {
                                            JSONArray shArray = data.optJSONArray("listFGoods");
                                            // fbCount records the array length of listFGoods
                                            // before parsing.
                                            fbCount=shArray.length();
                                            Log.e("首页数据fb======",shArray.toString());
                                            ArrayList<HomeFbBean> list = JsonUtils.jsonParse2Array(shArray.toString(),
                                                    new TypeToken<List<HomeFbBean>>() {
                                                    }.getType());
                                            fbBeans.clear();
                                            fbBeans.addAll(list);
                                            if(goodsAdapter!=null){
                                                goodsAdapter.setType(1);
                                                goodsAdapter.setHomeList(fbBeans);
                                                goodsAdapter.notifyDataSetChanged();
                                            }
                                            // The recommended goods marker image is shown only
                                            // when this reply brought at least one item.
                                            if(fbBeans.size()>0){
                                                homeIcons.setVisibility(View.VISIBLE);
                                            }else{
                                                homeIcons.setVisibility(View.GONE);
                                            }
                                            final ArrayList<HomeFbBean> fbBeansToSave = new ArrayList<>(fbBeans);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (fbBeansToSave.size() > 0) {
                                                        DataSupport.deleteAll(HomeFbBean.class);
                                                        DataSupport.saveAll(fbBeansToSave);
                                                    }

                                                }
                                            }).start();
                                        }
                                        // setHomeData and notifyDataSetChanged run once after
                                        // every section is parsed, so the list redraws with
                                        // merchants and nearGoods together.
                                        homeAdapter.setType(1);
                                        homeAdapter.setHomeData(merchants,nearGoods);
                                        homeAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    ToastUtil.showOnceMessage(object.optString(RMSG));
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed body prints the stack trace and shows the server error
                            // toast; the indicators were already stopped at the top of onSuccess.
                            e.printStackTrace();
                            toastSerEx();
                        }

                    }
                });
    }

    /**
     * 加载缓存中的数据，即先显示缓存数据
     */
    private void loadCachedData() {
        // Each loader reads one LitePal table and refills its list only when the table has rows,
        // so an empty table leaves the defaults in place. The list is redrawn once after all
        // loaders finish.
        loadCachedBanners();
        loadCachedClassify();
        loadCachedNearGoods();
        loadCachedSh();
        loadCachedFb();
        homeAdapter.setType(1);
        homeAdapter.setHomeData(merchants,nearGoods);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 加载缓存中的推荐部分的数据
     */
    private void loadCachedFb() {
        // fbBeans and the marker image change only when the table has rows; otherwise the marker
        // keeps its layout visibility.
        ArrayList<HomeFbBean> list = (ArrayList<HomeFbBean>) DataSupport.findAll(HomeFbBean.class);
        if (list != null&&list.size()!=0) {
            fbBeans.clear();
            fbBeans.addAll(list);
            homeIcons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parsed list is copied before buildClassifyPages because that method removes items from
     * the list it receives when there are more than 8; the untouched copy, not the consumed
     * original, is what gets cached.
     */
    private void parseClassify(JSONObject data) {
        if (!data.has("listType")||data.isNull("listType")) {
            return;
        }
        String type = data.optJSONArray("listType").toString();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        JSONArray classifyArray = data.optJSONArray("listType");
        Log.e("首页分类数据====", classifyArray.toString());
        ArrayList<HomeClassifyBean> beans = JsonUtils.jsonParse2Array(classifyArray.toString(),
                new TypeToken<List<HomeClassifyBean>>() {
                }.getType());
        ArrayList<HomeClassifyBean> localClassify=new ArrayList<>();
        localClassify.addAll( beans);
        buildClassifyPages(beans, true);


        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy still holds every category, including those beyond the third page, so
                // the cache keeps the full list.
                if (localClassify != null && localClassify.size() > 0) {
                    DataSupport.deleteAll(HomeClassifyBean.class);
                    DataSupport.saveAll(localClassify);
                }
            }
        }).start();

    }


    /*** 加载缓存中的分类信息
     *
     */
    private void loadCachedClassify() {
        // Cached categories go through the same paging as server data; an empty table leaves the
        // placeholder page from setData.
        ArrayList<HomeClassifyBean> classifys = (ArrayList<HomeClassifyBean>) DataSupport.findAll(HomeClassifyBean.class);
        if (classifys != null && classifys.size() != 0) {
            LogUtil.i("获取分类数据库数据--", classifys.size() + "");
            buildClassifyPages(classifys, false);
        }

    }

    /***
     * 按每页8项把分类数据分到页卡中，最多3页
     *
     * @param classifys 分类数据
     */
    private void buildClassifyPages(ArrayList<HomeClassifyBean> classifys, boolean isClear) {
        // Splits into pages of mun (8) items, at most 3. With 20 items the pages hold 8, 8 and 4;
        // with 30 they hold 8, 8 and 8, and the last 6 stay in the argument list, which is
        // consumed from the front. With 8 or fewer the argument list itself becomes the only page,
        // even when empty, and ClassifyAdapter then shows eight default cells.
        int mun = 8;
        classifyPages.clear();
        if (classifys.size() > mun) {
            while (classifys.size() > 0 && classifyPages.size() < 3) {
                ArrayList<HomeClassifyBean> tempData = new ArrayList<>();
                for (int s = 0; s < mun && classifys.size() > 0; s++) {
                    tempData.add(classifys.get(0));
                    classifys.remove(0);
                }
                classifyPages.add(tempData);
            }
        } else {
            classifyPages.add(classifys);
        }
        // A fresh page view is inflated per page so ClassifyPagerAdapter can look up
        // classifyPageViews by the same index as classifyPages; the two lists must stay the same
        // length.
        classifyPageViews.clear();
        for (int i = 0; i < classifyPages.size(); i++) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyPageViews.add(view);
        }

        //分类菜单布局初始化
        classifyPointUtil.setImgSize(classifyPages.size());

        if (classifyPageViews.size() == 0) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_one_son);
            classifyPageViews.add(view);
            classifyPages.add(new ArrayList<HomeClassifyBean>());

        }
    }

    /**
     * 加载缓存中的附近产品信息
     */
    private void loadCachedNearGoods() {
        // Merchants are read from the cache only when cached near goods exist, so cached merchants
        // alone are not shown. Compact mode is switched on when an earlier home reply set the
        // IsHomeData flag.
        SpUtil sp=SpUtil.getSputil();
        ArrayList<HomeNearGoodsBean> nears = (ArrayList<HomeNearGoodsBean>) DataSupport.findAll(HomeNearGoodsBean.class);
        if (nears != null && nears.size() != 0) {
            nearGoods.clear();
            nearGoods.addAll(nears);
            if(sp.getIsHomeData()){
                homeAdapter.setCompact(true);
            }
            ArrayList<HomeMerChantBeen> mers= (ArrayList<HomeMerChantBeen>) DataSupport.findAll(HomeMerChantBeen.class);

            if (mers!=null&&mers.size()!=0) {
                merchants.clear();
                merchants.addAll(mers);
                if(sp.getIsHomeData()){
                    homeAdapter.setCompact(true);
                }
            }

        }
    }

    /**
     * 加载缓存中的市话的数据
     */
    private void loadCachedSh() {
        // Refills shBeans from the HomeShBean table only when it has rows.
        ArrayList<HomeShBean> shs = (ArrayList<HomeShBean>) DataSupport.findAll(HomeShBean.class);
        if (shs != null && shs.size() != 0) {
            shBeans.clear();
            shBeans.addAll(shs);
        }
    }

    /**
     * 加载缓存中的广告信息
     */
    private void loadCachedBanners() {
        // setImgSize gets the cached count so the dots match the cached banners before the network
        // reply.
        ArrayList<HomeBannerBean> bers = (ArrayList<HomeBannerBean>) DataSupport.findAll(HomeBannerBean.class);
        if (bers != null && bers.size() != 0) {
            banners.clear();
            banners.addAll(bers);
            bannerPointUtil.setImgSize(banners.size());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searh_name_edit:
                Intent searchIntent=new Intent(getContext(), SearchActivity.class);
                searchIntent.putExtra("isF",0);
                startActivity(searchIntent);
                break;
            // LocationCityActivity gets the displayed city, whether no city has been picked yet,
            // and the stored code; its answer returns to onActivityResult under request code 11.
            case R.id.title_address:// 切换城市
                SpUtil sp=new SpUtil(getContext());
                Intent intent = new Intent(getActivity(), LocationCityActivity.class);
                intent.putExtra("curcity",titleAddress.getText().toString());
                intent.putExtra("isFist",isFirstLocate);
                intent.putExtra("city_code",sp.getCityCode());
                startActivityForResult(intent, 11);
                break;
            case R.id.ll_classify: // 当前城市下的分类页面
                Intent intent1=new Intent(getHostActivity(), AllHomeClassifyActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for code 11 with data is applied. The picked name and code are
        // saved to SpUtil, isFirstLocate turns false so loadBanners sends zip from now on, and a
        // new refresh reloads everything for that city.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String selectCity = data.getStringExtra("cityname");
                String code = data.getStringExtra("citycode");
                Log.e("cityCode===",code+"pp");
                titleAddress.setText(selectCity);
                SpUtil sp = SpUtil.getSputil();
                cityCode = code;
                sp.saveCity(selectCity);
                sp.saveCityCode(cityCode);
                sp.comit();
                isFirstLocate=false;
                pullListView.startOnRefresh();
            }
        }
    }

    /**
     * 首页分类适配器
     */
    private class ClassifyAdapter extends BaseAdapter {


        private ArrayList<HomeClassifyBean> classifies;
        private int pageIndex = 0;

        /**
         * pageIndex is the page's position in classifyPages; it marks the third page (index 2),
         * whose last cell becomes the entry to all categories.
         */
        public ClassifyAdapter(ArrayList<HomeClassifyBean> classifies, int pageIndex) {
            this.classifies = classifies;
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            // An empty page shows 8 placeholder cells drawn from defaultNames and defaultIcons, so
            // those lists must hold at least 8 entries.
            return classifies.size() == 0 ? 8 : classifies.size();
        }

        @Override
        public Object getItem(int position) {
            return classifies.size() > 0 ? classifies.get(position) : defaultNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(getActivity(), convertView, R.layout.item_home_one_son_item);
            ImageView iconView = (ImageView) viewHolder.getView(R.id.iv_icon);
            TextView titleView = (TextView) viewHolder.getView(R.id.tv_title);

            if (classifies.size() > 0) {
                HomeClassifyBean bean = classifies.get(position);
                // On page index 2 the last cell shows 全部 with a fixed icon instead of its own
                // category; onItemClick applies the same index test. With pages of 8, 8 and 5
                // items, the fifth cell of the third page becomes 全部 and that category's own name
                // is not shown.
                if (pageIndex == 2 && (position + 1 == classifies.size())) {
                    titleView.setText("全部");
                    iconView.setImageResource(R.mipmap.fb_classify);
                } else {
                    // Category icons load from resourceUrl plus the icon path, with a loading
                    // image until they arrive.
                    ImageUtil.getInstance().loadImg(HomeFragment.this, ApiUrls.resourceUrl + bean.getGoodTypeIcon(), iconView, R.drawable.img_loading_default);
                    titleView.setText(bean.getGoodTypeName());
                }
            } else {
                iconView.setImageResource(defaultIcons.get(position));
                titleView.setText(defaultNames.get(position));
            }


            return viewHolder.getConvertView();
        }
    }


    /**
     * 首页分类PagerAdapter
     */
    private class ClassifyPagerAdapter extends BasePagerAdapter {

        public ClassifyPagerAdapter(Activity activity) {
            super(activity);
            // setItems passes classifyPages itself to BasePagerAdapter, so the adapter sees the
            // list that buildClassifyPages clears and refills.
            setItems((ArrayList) classifyPages);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Page views are reused from classifyPageViews by position rather than inflated here,
            // and each gets a new ClassifyAdapter bound to the page list at the same position.
            View layout = classifyPageViews.get(position);
            GridView gridView = (GridView) layout.findViewById(R.id.gv_home);
            final ArrayList<HomeClassifyBean> classifyList = (classifyPages.get(position));
            ClassifyAdapter adapter = new ClassifyAdapter(classifyPages.get(position), position);
            LogUtil.i("分类数——-", "" + classifyPageViews.size() + "--");
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // position is the page index captured from instantiateItem and position1 the
                    // cell index. An empty page has only placeholder cells, so a tap there shows a
                    // failure toast; other cells request the category's child types, which opens
                    // LoveHomeActivity on success.
                    if (classifyList.size() > 0) {

                        // 第三页的最后一项进入全部分类
                        if (position == 2 && position1 == classifyList.size() - 1) {
                            Intent intent = new Intent(getHostActivity(), AllHomeClassifyActivity.class);
                            HomeFragment.this.startActivity(intent);
                        } else {
                            HomeClassifyBean bean = classifyList.get(position1);
                            requestChildTypes(bean.getGoodTypeId());
                        }
                    } else {
                        ToastUtil.showMessage("请求失败");

                    }
                }
            });
            ((ViewGroup) container).addView(layout);
            return layout;
        }
    }

    @Override
    public void startLocation() {

    }

    /**
     * setBanners is called in initView before setAdapter, which getCount relies on since it reads
     * banners directly; the activity argument of the constructor is not kept.
     */
    private class BannerAdapter extends PagerAdapter {
        ArrayList<HomeBannerBean> banners;

        public BannerAdapter(Activity activity) {

        }


        public void setBanners(ArrayList<HomeBannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            // Zero banners still give one page, a blank image whose tap shows a failure toast; one
            // banner gives one page; two or more give Integer.MAX_VALUE pages so swiping does not
            // reach an end, and positions wrap by position % banners.size(). With 3 banners, page
            // 7 shows banner 7 % 3 = 1.
            if (banners.size() == 0) {
                return 1;
            } else if (banners.size() <= 1) {
                return banners.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }



        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            if (banners.size() > 0) {
                HomeBannerBean bean = banners.get(position % banners.size());
                ImageUtil.getInstance().loadImg(HomeFragment.this, ApiUrls.resourceUrl + bean.getImage(),
                        imageView, R.drawable.img_loading_default);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banners.size() > 0) {
                        Intent intent = new Intent(getActivity(),GoodsDetailUrlActivity.class);
                        // The tapped page's banner supplies url and name for
                        // GoodsDetailUrlActivity, chosen by the same position modulo the list size
                        // as the image.
                        intent.putExtra("url",banners.get(position  % banners.size()).getUrl());
                        intent.putExtra("name",banners.get(position % banners.size()).getName());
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
            // Pages are inflated in each instantiateItem and removed here, so no view is kept
            // across positions.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every live page, which is
            // how new banners replace the old images.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        // Calls destroyPointUtil on both WaypointUtil helpers; bannerPointUtil had startThread
        // called from the data-changed listener.
        super.onDestroy();
        if (bannerPointUtil != null) {
            bannerPointUtil.destroyPointUtil();
        }
        if (classifyPointUtil != null) {
            classifyPointUtil.destroyPointUtil();
        }
    }
    /**
     * Posts the parent category id; a success with data opens LoveHomeActivity with the id and the
     * parsed child types as a parcelable list. A null data field does nothing, a non-success code
     * shows RMSG once, and a failure only shows the server error toast.
     */
    private void requestChildTypes(String parentId){
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("parentId",parentId);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodTypeListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean servicerErr) {
                toastServerEx(servicerErr);
            }

            @Override
            public void onSuccess(String response) {
                Log.e("行业二级分类 ===== ",response);
                try {
                    JSONObject object=new JSONObject(response);
                    if (object.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!object.isNull("data")) {
                            ArrayList<ChildTypeBeen> list = JsonUtils.jsonParse2Array(
                                    object.optJSONArray("data").toString(),
                                    new TypeToken<List<ChildTypeBeen>>() {
                                    }.getType());
                            Intent intent=new Intent(getActivity(), LoveHomeActivity.class);
                            intent.putExtra("id",parentId);
                            intent.putParcelableArrayListExtra("two_type_data",list);
                            startActivity(intent);
                        }

                    }else {
                        ToastUtil.showOnceMessage(object.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }
}
