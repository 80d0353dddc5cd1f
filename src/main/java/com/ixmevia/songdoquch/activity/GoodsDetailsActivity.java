/*
 * Shows one merchant's home page as five tabs, numbered 1 to 5 in the type field, each filled by
 * its own form POST whose JSON feeds a shared banner pager, a goods grid and a merchant header.
 * onCreate binds views, builds the adapters, reads merchantId from the launching intent and loads
 * tab 1. After that, tab taps and the pull-to-refresh listener dispatch on type to loadBaby,
 * loadNew, loadActive, loadAppoint or loadAboutMe. Each loader writes parsed data into the
 * activity's list fields, which GoodsAdapter, BannerPagerAdapter and HonorPagerAdapter hold by
 * reference, then calls setType and notifyDataSetChanged to redraw. The paging counters are shared
 * by tabs 1 to 4 and reset on every switch to them. The address, phone, share and VR actions in
 * onClick read babyMerchant whichever tab is shown.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.city.ActiveDetaileActivity;
import com.ixmevia.songdoquch.activity.city.AppoDetaileActivity;
import com.ixmevia.songdoquch.activity.city.BusinessMapActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.adapter.ShopMainNewsAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.GoodsAboutMeBannerBean;
import com.ixmevia.songdoquch.bean.GoodsAboutMeBeen;
import com.ixmevia.songdoquch.bean.GoodsAboutNewsListBean;
import com.ixmevia.songdoquch.bean.GoodsActiveBannerBean;
import com.ixmevia.songdoquch.bean.GoodsActiveBeen;
import com.ixmevia.songdoquch.bean.GoodsActiveListBeen;
import com.ixmevia.songdoquch.bean.GoodsAppointBannerBean;
import com.ixmevia.songdoquch.bean.GoodsAppointBeen;
import com.ixmevia.songdoquch.bean.GoodsAppointListBeen;
import com.ixmevia.songdoquch.bean.GoodsBabyBannerBean;
import com.ixmevia.songdoquch.bean.GoodsBabyBeen;
import com.ixmevia.songdoquch.bean.GoodsBabyListBeen;
import com.ixmevia.songdoquch.bean.GoodsNewBannerBean;
import com.ixmevia.songdoquch.bean.GoodsNewBeen;
import com.ixmevia.songdoquch.bean.GoodsNewListBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.jcvideo.JCVideoPlayerStandard;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.MyListView;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.HomeRefreshViewFooter;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;
import com.ixmevia.songdoquch.viewpager.AutoScrollViewPager;
import com.ixmevia.songdoquch.viewpager.DotIndicatorListener;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家主页
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shown alone, in place of the honor pager, when the about tab returns exactly one honor
     * image.
     */
    ImageView iamgeGoodsDetail;   //图库介绍单图
    /**
     * loadAboutMe toggles this single-image layout and imageViewPagerLayout against each other:
     * the single layout for one honor image, the pager layout for two or more.
     */
    RelativeLayout imageRelativeLayout;//图库介绍单个
    RelativeLayout imageViewPagerLayout;//图库介绍
    /**
     * Auto-scrolling honor gallery; onResume starts its scrolling, onPause stops it, and
     * buildIndicators rebuilds its dot row in honorViewLayout.
     */
    AutoScrollViewPager honorViewPage; //图库介绍轮播
    LinearLayout honorViewLayout;//图库介绍指示器Layout
    ImageView goodsPhoneImg;   //联系方式图标
    TextView goodsPhoneTv;//联系方式数据
    ImageView goodsLocationImg; //位置图标
    TextView goodsLocationTv; //位置数据
    TextView goodsTitleTv; //宝贝title
    LinearLayout llFenlei;//分类
    LinearLayout ll3dvr;//3DVR
    /**
     * One grid for every goods tab; GoodsAdapter decides from its type which list it shows.
     */
    MyGridView goodsGridview;   //宝贝展示
    CircleImageView civHeadImg; //头像
    TextView tvShopName;        //商店名字
    TextView tvShopDis;         //商店简介
    TextView tvDistance;        //距离店铺多的数据
    RelativeLayout rlPhone;         //店铺联系方式
    RelativeLayout rlAddress;       //店铺地址
    JCVideoPlayerStandard jcVideo; //视频界面
    MyListView myLvNewss;   //新闻
    RecyclerView rvShow;    //关于我们显示图集
    ImageView ivQrcode;     //二维码,
    ImageView ivQrShare;    //二维码分享按钮
    PagerSlidingTabStrip tabStrip; //标签
    ImageView loveImg;
    ImageView shareImg;
    /**
     * Banner pager shared by all five tabs; BannerPagerAdapter swaps its content by type and
     * pointUtil drives its dots in pointLayout.
     */
    ViewPager adViewPager;
    LinearLayout pointLayout; //焦点layout

    /**
     * Created in initAdapters. Loaders set its image count and call startThread after new banners
     * arrive, resetViews sets the count back to 1, and onDestroy tears it down.
     */
    private WaypointUtil pointUtil;

    XRefreshView refreshView;
    SpUtil spUtil;

    /**
     * Page listener for the honor pager; null until the first buildIndicators call, then kept and
     * handed new dot views on each rebuild so its last position carries over.
     */
    DotIndicatorListener pointIndicator;
    RelativeLayout qrLayout;
    LinearLayout ourLayout;     //关于我们布局

    private ScrollView scrollView;     //最外层包裹的scrollView

    private BannerPagerAdapter bannerAdapter;
    private HonorPagerAdapter honorAdapter;
    private GoodsAdapter goodsAdapter;
    /**
     * Replaced with a new instance every time loadAboutMe parses a news list.
     */
    private ShopMainNewsAdapter newsAdapter;

    //商家新闻动态数据
    ArrayList<GoodsAboutNewsListBean> newsItems;

    //新品上市商户数据
    GoodsNewBeen newMerchant;
    //最新活动商户数据
    GoodsActiveBeen activeMerchant;
    //预约服务商户数据
    GoodsAppointBeen appointMerchant;
    //关于我们商户数据
    GoodsAboutMeBeen aboutMerchant;




    /**
     * Filled once by setData; its order fixes the tab positions 0 to 4 that tabClickListener maps
     * to type values 1 to 5.
     */
    private ArrayList<String> tabNames = new ArrayList<>();

    /**
     * Banner lists per tab. Loaders replace these fields with newly parsed lists and pass the new
     * reference to bannerAdapter. Tab switches empty whatever list each field currently holds,
     * which is also the adapter's list whenever the adapter was last set from that field.
     */
    ArrayList<GoodsNewBannerBean> newBanners = new ArrayList<>();
    ArrayList<GoodsActiveBannerBean> activeBanners = new ArrayList<>();
    ArrayList<GoodsAppointBannerBean> appointBanners = new ArrayList<>();
    ArrayList<GoodsBabyBannerBean> babyBanners = new ArrayList<>();
    ArrayList<GoodsAboutMeBannerBean> aboutMeBanners = new ArrayList<>();

    /**
     * Goods lists are never reassigned, only cleared and appended, so the references
     * GoodsAdapter.setType stored keep pointing at the data the loaders change.
     */
    ArrayList<GoodsActiveListBeen> activeGoods = new ArrayList<>();
    ArrayList<GoodsNewListBeen> newGoods = new ArrayList<>();
    ArrayList<GoodsAppointListBeen> appointGoods = new ArrayList<>();
    ArrayList<GoodsBabyListBeen> babyGoods = new ArrayList<>();
    /**
     * Listed by GoodsAdapter in its type 6 mode, which resetViews selects while a tab is
     * switching.
     */
    ArrayList<String> goodsTitles = new ArrayList<>();
    /**
     * Honor image paths for the about tab. The list is shared with honorAdapter, so loadAboutMe
     * clears and refills it in place rather than replacing it.
     */
    ArrayList<String> honors = new ArrayList<>();

    /**
     * Starts as an empty object so onClick and the activity and booking item clicks can read it
     * before loadBaby returns; loadBaby then replaces it with the parsed merchant.
     */
    GoodsBabyBeen babyMerchant = new GoodsBabyBeen();


    /**
     * Paging state for tabs 1 to 4. A refresh sends skip=page, which stays 1, with limit=size. A
     * load-more sends skip=count and limit=limit, then increments count when the request is built,
     * not when it succeeds. After each goods response size becomes the list length, so a refresh
     * re-requests everything loaded so far. Example: the first load sends skip=1 limit=4 and gets
     * 4 items; a load-more sends skip=2 limit=4 and count becomes 3; with 8 items shown, a refresh
     * sends skip=1 limit=8.
     */
    int page = 1;
    int limit = 4;
    int count = 2;

    int size = 4;

    //当前展示类型 //1  宝贝  2  新品 3  活动 4 预约 5 关于我们
     int type = 1;
     /**
      * Merchant id from the launching intent, sent as merId or typeId by every request and checked
      * for emptiness before the favorite and category actions. The type field above holds the
      * current tab, 1 to 5 in the order of tabNames.
      */
     String merchantId = "";

    /**
     * Order matters here. The layout must be set before any findViewById, and spUtil must exist
     * before a loader reads location and user id from it. initView must run before initAdapters
     * attaches adapters to the views it finds, and readMerchantId must run before the first
     * loadBaby so that merId is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceStateIndex) {
        setContentView(R.layout.activity_goods_details);

        spUtil=new SpUtil(this);
        //设置状态栏颜色
        setStatus(0);

        //初始化刷新控件，设置监听
        initRefresh();
        //初始化视图控件
        initView();

        initAdapters();

        readMerchantId();

        //宝贝
        loadBaby(1,false);

    }

    private void readMerchantId() {
        // An absent extra leaves an empty string, so merId and the TextUtils.isEmpty checks in
        // onClick get a string instead of null.
        Intent intent = getIntent();
        if(intent.hasExtra("merchantId"))
        {
            merchantId = intent.getStringExtra("merchantId");
        }
        else {
            merchantId = "";
        }

    }

    /**
     * Configures the pull-to-refresh container and routes both gestures through the current type.
     * A pull calls the tab's loader with moreData false to reload from the first page; a push-up
     * calls it with true to append the next page. A pinned time of 0 lets the header go back as
     * soon as a loader callback calls stopRefresh.
     */
    private void initRefresh() {
        refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
        //设置是否可以下拉刷新
        refreshView.setPullRefreshEnable(true);
        //设置是是否可以上拉加载
        refreshView.setPullLoadEnable(true);
        //设置刷新完成后头部停留的时间
        refreshView.setPinnedTime(0);
        // Custom header and footer views replace the container's default pull and push indicators.
        refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
        refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {


                // Refresh reloads the first page of the current tab, with limit set to as many
                // items as that tab already shows.
                switch (type)
                {
                    case 1:
                        loadBaby(1, false);
                        break;
                    case 2:
                        loadNew(2,false);
                        break;
                    case 3:
                        loadActive(3,false);
                        break;
                    case 4:
                        loadAppoint(4,false);
                        break;
                    case 5:
                        loadAboutMe(5,false);
                        break;

                }
            }

            @Override
            public void onLoadMore() {
                // Load-more asks the current tab's loader for the next page; the loader advances
                // count while building the request.
                switch (type)
                {
                    case 1:
                        loadBaby(1, true);
                        break;
                    case 2:
                        loadNew(2,true);
                        break;
                    case 3:
                        loadActive(3,true);
                        break;
                    case 4:
                        loadAppoint(4,true);
                        break;
                    // tabClickListener disables load-more when switching to tab 5, and loadAboutMe
                    // sends no paging values whatever the flag says.
                    case 5:
                        loadAboutMe(5,true);
                        break;

                }
            }
        });
    }

    /**
     * Binds the three adapters to their views and starts in tab 1 mode. goodsAdapter takes
     * babyGoods by reference. bannerAdapter takes the still empty babyBanners, for which getCount
     * reports one blank page until loadBaby delivers banners. honorAdapter shares the honors list,
     * so later in-place changes appear after a notify.
     */
    private void initAdapters() {
        goodsAdapter = new GoodsAdapter(this);

        goodsAdapter.setType(1);
        goodsGridview.setAdapter(goodsAdapter);
        bannerAdapter = new BannerPagerAdapter(this);

        bannerAdapter.setType(1);
        bannerAdapter.setBabyBanners(babyBanners);
        adViewPager.setAdapter(bannerAdapter);

        honorAdapter = new HonorPagerAdapter(this);
        honorAdapter.setImages(honors);
        honorViewPage.setAdapter(honorAdapter);
        honorViewPage.setPageMargin(0);
        // pointUtil gets the banner pager, its dot container and the selected and unselected dot
        // images, the same pair buildIndicators uses for the current and the other honor dots.
        pointUtil = new WaypointUtil(adViewPager, pointLayout, this, R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        // Must come after pointUtil is assigned, because the page listener calls
        // pointUtil.initIcon.
        initPageListener();

    }
    /**
     * 创建指示器标签
     */
    private void buildIndicators(){
        // Rebuilds the honor dot row from scratch, one 15 by 15 pixel dot per image with 10 pixel
        // side margins. The local page shadows the paging field and falls back to 1 when the
        // adapter has no list.
        honorViewLayout.removeAllViews();

        int page = 1;
        if (honorAdapter.images != null)
        {
            page = honorAdapter.images.size();
        }
        // One dot view per image, gathered in an array that is later handed to pointIndicator.
        ImageView[] indicatorViews = new ImageView[page];

        //循环添加imageView标签
        for (int i = 0; i < page; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            //设置底部ImageView左右间距
            layoutParams.setMargins(10, 0, 10, 0);
            //设置图片高宽
            imageView.setLayoutParams(layoutParams);
            indicatorViews[i] = imageView;

            if (pointIndicator != null){
                // The honor pager counts pages as a large multiple of the image count, so the
                // position is reduced modulo that count. Example: with 3 images and position 7,
                // the dot at index 1 is marked current.
                if (i == pointIndicator.getPosition() % page){
                    //设置当前位置的标签
                    indicatorViews[i].setBackgroundResource(R.mipmap.home_vp_point_y);
                }else{
                    indicatorViews[i].setBackgroundResource(R.mipmap.home_vp_point_n);
                }
            }else{
                // Before any indicator exists, the first dot is marked current, matching a pager
                // that starts on its first page.
                if (i == 0) {
                    //设置默认第一张的标签
                    indicatorViews[i].setBackgroundResource(R.mipmap.home_vp_point_y);
                } else {
                    indicatorViews[i].setBackgroundResource(R.mipmap.home_vp_point_n);
                }
            }
            honorViewLayout.addView(indicatorViews[i]);
        }

        // The indicator is created once and reused, and setIndicators gives it the new count and
        // dot views. All page listeners are cleared before re-adding it, so repeated rebuilds
        // leave only this indicator listening on honorViewPage.
        if (pointIndicator == null){
            //实例化一个底部标签指示器
            pointIndicator = new DotIndicatorListener(R.mipmap.home_vp_point_n, R.mipmap.home_vp_point_y);
        }
        //将标签指示器重新赋值数据
        pointIndicator.setIndicators(page, indicatorViews);
        //移除所有事件
        honorViewPage.clearOnPageChangeListeners();
        //重新添加事件
        honorViewPage.addOnPageChangeListener(pointIndicator);
    }

    /**
     * Each time the activity comes to the foreground, the honor adapter is notified and
     * auto-scroll restarts. onPause stops scrolling again before the base pause runs, so the
     * gallery does not advance while the activity is paused.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (honorViewPage != null){
            //更新数据
            honorAdapter.notifyDataSetChanged();
            //开启自动轮询
            honorViewPage.startAutoScroll();
        }
    }

    @Override
    public void onPause(){
        if (honorViewPage != null){
            //暂停轮询
            honorViewPage.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Adds the banner pager's dot and wrap-around handling. onPageSelected turns the zero-based
     * index into a 1-based page number. When that number equals the size of any banner list, it
     * counts as the last page: the dot is set, and after 2000 ms the pager goes back to the start
     * with the first dot lit. Example: with 3 banners, selecting index 2 gives page 3, which
     * matches and schedules the jump.
     */
    private void initPageListener() {
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {
                //当前第几页i+1
                int page = i + 1;
                // All five lists are compared, but a tab switch empties every one of them, and an
                // empty list's size of 0 never equals a 1-based page, so normally only the active
                // tab's list can match.
                if(page == babyBanners.size() || page == activeBanners.size()
                        || page == appointBanners.size() || page == aboutMeBanners.size()
                        || page == newBanners.size())
                {
                    // Dots follow the selection in both branches; only the last page schedules the
                    // delayed return.
                    pointUtil.initIcon(i);
                    //到达最后一页，延时回到第一页
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // ViewPager clamps a negative index to 0, so this returns to the first
                            // banner, and the dot is reset to match.
                            adViewPager.setCurrentItem(-1);
                            pointUtil.initIcon(0);
                        }
                    },2*1000);
                }else {
                    pointUtil.initIcon(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    /*
    初    始    化    控    件
     */
    private void initView() {
        //显示返回键
        showBack();
        // Looks up every view before anything uses it; initAdapters and the loaders rely on these
        // fields being set.
        imageViewPagerLayout = (RelativeLayout) findViewById(R.id.image_view_pager_layout);
        imageRelativeLayout = (RelativeLayout) findViewById(R.id.image_relative_layout);
        iamgeGoodsDetail = (ImageView) findViewById(R.id.iamge_goods_detail);
        honorViewPage = (AutoScrollViewPager) findViewById(R.id.honor_view_pager);
        honorViewLayout = (LinearLayout) findViewById(R.id.honor_view_layout);
        llFenlei = (LinearLayout) findViewById(R.id.ll_fenlei);
        ll3dvr = (LinearLayout) findViewById(R.id.ll_3dvr);


        // The outer scroll view, which tabClickListener scrolls back to the top.
        scrollView = (ScrollView) findViewById(R.id.sv_full);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tab);
        loveImg = (ImageView) findViewById(R.id.goods_love_img);
        shareImg = (ImageView) findViewById(R.id.goods_share_img);
        adViewPager = (ViewPager) findViewById(R.id.vp_advertisement);
        adViewPager.setFocusable(true);
        adViewPager.setFocusableInTouchMode(true);
        adViewPager.requestFocus();
        pointLayout = (LinearLayout) findViewById(R.id.ll_img_vp);

        goodsPhoneImg = (ImageView) findViewById(R.id.goods_phone_img);
        goodsPhoneTv = (TextView) findViewById(R.id.goods_phone_tv);
        goodsLocationImg = (ImageView) findViewById(R.id.goods_location_img);
        goodsLocationTv = (TextView) findViewById(R.id.goods_location_tv);

        goodsTitleTv = (TextView) findViewById(R.id.goods_title_tv);
        goodsGridview = (MyGridView) findViewById(R.id.goods_gridview);

        //商家信息展示
        civHeadImg = (CircleImageView) findViewById(R.id.civ_head_img);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopDis = (TextView) findViewById(R.id.tv_shop_dis);
        tvDistance = (TextView) findViewById(R.id.tv_distance);

        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);


        jcVideo = (JCVideoPlayerStandard) findViewById(R.id.jc_video);

        myLvNewss = (MyListView) findViewById(R.id.myLv_newss);
        rvShow = (RecyclerView) findViewById(R.id.rv_show);


        //二维码  分享
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        ivQrShare = (ImageView) findViewById(R.id.iv_qr_share);
        qrLayout = (RelativeLayout) findViewById(R.id.rl_qr);
        ourLayout = (LinearLayout) findViewById(R.id.ll_our);

        // Set ClickListener
        rlAddress.setOnClickListener(this);
        // These views all route their taps to onClick below, which switches on the view id.
        rlPhone.setOnClickListener(this);
        loveImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        ivQrShare.setOnClickListener(this);
        llFenlei.setOnClickListener(this);
        ll3dvr.setOnClickListener(this);


        //设置标签栏
        tabStrip.setTextSize(18);
        //设置默认文字颜色
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        //设置指示器颜色
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        //设置指示器高度
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));

        //设置选中的文字颜色
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(20);
        // Five items, matching the five names that setData adds.
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);

        //设置固定距离
        tabStrip.setMinusWidth(DPTools.dip2px(this, 57));

        // setData must fill tabNames before setDataChange hands them to the strip.
        setData();
        tabStrip.setDataChange(tabNames, true);
        tabStrip.setOnTagClickListener(tabClickListener);
        // The single-image layout opens the image viewer only when honors holds exactly one entry,
        // which is the case in which loadAboutMe makes this layout visible.
        imageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(honors!=null&&honors.size()==1)
                {
                    ImageDetailActivity.launch(GoodsDetailsActivity.this, v, honors, 0);
                }
            }
        });
        // The avatar stays hidden on every tab except the last, where tabClickListener shows it.
        civHeadImg.setVisibility(View.GONE);


    }

    private void setData() {
        tabNames.add("宝贝");
        tabNames.add("新品");
        tabNames.add("活动");
        tabNames.add("预约");
        tabNames.add("我们");
    }


    /**
     * Handles a tab tap. It scrolls the page to the top if the page is at least 5 pixels down,
     * highlights the tab and sets type to position + 1. Each branch calls resetViews, which blanks
     * the header and puts both adapters in placeholder mode, before clearing the banner lists, so
     * the banner pager no longer reads them when they empty. The new tab's load then starts. The
     * title and visibility changes take effect at once, before the asynchronous response arrives.
     */
    private PagerSlidingTabStrip.OnTagClickListener tabClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {

            int maxY = 5;
            //滚动到最顶部
            if(scrollView.getScrollY()>=maxY) {
                scrollView.smoothScrollTo(0,0);
            }

            tabStrip.setPosition(position);
            switch (position)
            {
                // Tabs 1 to 4 restart paging at a first page of 4, with the next load-more at skip
                // 2. Goods lists are not cleared here; the grid hides them through type 6 until
                // the new tab's response sets its own type.
                case 0:
                    type = 1;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    resetViews();
                    babyBanners.clear();
                    activeBanners.clear();
                    appointBanners.clear();
                    newBanners.clear();
                    aboutMeBanners.clear();
                    // Re-enabled here because switching to the about tab turns load-more off.
                    refreshView.setPullLoadEnable(true);
                    loadBaby(1,false );
                    goodsTitleTv.setText("宝贝");
                    goodsGridview.setVisibility(View.VISIBLE);
                    ourLayout.setVisibility(View.GONE);

                    civHeadImg.setVisibility(View.GONE);
                    break;
                case 1:
                    type = 2;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    resetViews();
                    babyBanners.clear();
                    activeBanners.clear();
                    appointBanners.clear();
                    newBanners.clear();
                    aboutMeBanners.clear();
                    refreshView.setPullLoadEnable(true);
                    loadNew(2,false);
                    goodsTitleTv.setText("新品上市");
                    goodsGridview.setVisibility(View.VISIBLE);
                    ourLayout.setVisibility(View.GONE);

                    civHeadImg.setVisibility(View.GONE);
                    break;
                case 2:
                    type = 3;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    resetViews();
                    babyBanners.clear();
                    activeBanners.clear();
                    appointBanners.clear();
                    newBanners.clear();
                    aboutMeBanners.clear();
                    refreshView.setPullLoadEnable(true);
                    loadActive(3,false);
                    goodsTitleTv.setText("最新活动");
                    goodsGridview.setVisibility(View.VISIBLE);
                    ourLayout.setVisibility(View.GONE);

                    civHeadImg.setVisibility(View.GONE);

                    break;
                case 3:
                    type = 4;
                    page = 1;
                    limit = 4;
                    size = 4;
                    count = 2;
                    resetViews();
                    babyBanners.clear();
                    activeBanners.clear();
                    appointBanners.clear();
                    newBanners.clear();
                    aboutMeBanners.clear();
                    refreshView.setPullLoadEnable(true);
                    loadAppoint(4,false);
                    goodsTitleTv.setText("预约服务");
                    goodsGridview.setVisibility(View.VISIBLE);
                    ourLayout.setVisibility(View.GONE);

                    civHeadImg.setVisibility(View.GONE);
                    break;
                // The about tab leaves the paging counters alone, because loadAboutMe sends empty
                // skip and limit, and turns load-more off. It swaps the goods grid for the about
                // layout and shows the avatar.
                case 4:
                    type = 5;
                    resetViews();
                    babyBanners.clear();
                    activeBanners.clear();
                    appointBanners.clear();
                    newBanners.clear();
                    aboutMeBanners.clear();
                    refreshView.setPullLoadEnable(false);
                    loadAboutMe(5,false);
                    goodsTitleTv.setText("关于我们");
                    goodsGridview.setVisibility(View.GONE);
                    ourLayout.setVisibility(View.VISIBLE);
                    civHeadImg.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /*
    展    示    商    铺    基    本    信    息
    */
    private void showMerchant(int merchantType) {
        // Fills the header from the merchant object that belongs to the given type; each loader
        // calls it right after assigning that object, with its own type. Image paths from the
        // server are relative and get ApiUrls.resourceUrl in front. The distance text is a fixed
        // prefix followed by DPTools.changeDistance of the merchant's distance.
        switch (merchantType)
        {
            case 1:
                tvShopName.setText(babyMerchant.merName);
                tvShopDis.setText(babyMerchant.getMerRemarks());
                ImageUtil.getInstance().loadImg(this,
                        ApiUrls.resourceUrl + babyMerchant.icon,civHeadImg,R.drawable.img_loading_default);
                goodsPhoneTv.setText(babyMerchant.merPhone);
                goodsLocationTv.setText(babyMerchant.merAddr);
                tvDistance.setText("距离 "+DPTools.changeDistance(babyMerchant.distance));
                break;
            case 2:
                tvShopName.setText(newMerchant.merName);
                tvShopDis.setText(newMerchant.getMerRemarks());
                ImageUtil.getInstance().loadImg(this,
                        ApiUrls.resourceUrl + newMerchant.icon,civHeadImg,R.drawable.img_loading_default);
                goodsPhoneTv.setText(newMerchant.merPhone);
                goodsLocationTv.setText(newMerchant.merAddr);
                tvDistance.setText("距离 "+DPTools.changeDistance(newMerchant.distance));
                break;
            case 3:
                tvShopName.setText(activeMerchant.merName);
                tvShopDis.setText(activeMerchant.getMerRemarks());
                ImageUtil.getInstance().loadImg(this,
                        ApiUrls.resourceUrl + activeMerchant.icon,civHeadImg,R.drawable.img_loading_default);
                goodsPhoneTv.setText(activeMerchant.merPhone);
                Log.e("content",String.valueOf(activeMerchant.merAddr));
                goodsLocationTv.setText(activeMerchant.merAddr);
                tvDistance.setText("距离 "+DPTools.changeDistance(activeMerchant.distance));
                break;
            case 4:
                tvShopName.setText(appointMerchant.merName);
                tvShopDis.setText(appointMerchant.getMerRemarks());
                ImageUtil.getInstance().loadImg(this,
                        ApiUrls.resourceUrl + appointMerchant.icon,civHeadImg,R.drawable.img_loading_default);
                goodsPhoneTv.setText(appointMerchant.merPhone);
                goodsLocationTv.setText(appointMerchant.merAddr);
                tvDistance.setText("距离 "+DPTools.changeDistance(appointMerchant.distance));
                break;
            // Only the about tab also sets up media. The first merMedia entry becomes the video
            // source, the first mediaImg entry its thumbnail and the first qrcode entry the QR
            // image; each step is skipped when its list is null or empty.
            case 5:
                tvShopName.setText(aboutMerchant.merName);
                tvShopDis.setText(aboutMerchant.getMerRemarks());
                ImageUtil.getInstance().loadImg(this,
                        ApiUrls.resourceUrl + aboutMerchant.icon,civHeadImg,R.drawable.img_loading_default);
                goodsPhoneTv.setText(aboutMerchant.merPhone);
                goodsLocationTv.setText(aboutMerchant.merAddr);
                tvDistance.setText("距离 "+DPTools.changeDistance(aboutMerchant.distance));
                if(aboutMerchant.merMedia!=null&&aboutMerchant.merMedia.size()>0)
                {
                    jcVideo.setUp(ApiUrls.resourceUrl+aboutMerchant.getMerMedia().get(0),0,"");
                }
                if(aboutMerchant.mediaImg!=null&&aboutMerchant.mediaImg.size()>0)
                {
                    ImageUtil.getInstance().loadImg(this,
                            ApiUrls.resourceUrl +aboutMerchant.mediaImg.get(0),jcVideo.thumbImageView,R.drawable.img_loading_default);
                }
                if(aboutMerchant.mediaImg!=null&&aboutMerchant.mediaImg.size()>0)
                {
                    ImageUtil.getInstance().loadImg(this,
                            ApiUrls.resourceUrl +aboutMerchant.mediaImg.get(0),jcVideo.thumbImageView,R.drawable.img_loading_default);
                }
                if(aboutMerchant.qrcode!=null&&aboutMerchant.qrcode.size()>0)
                {
                    ImageUtil.getInstance().loadImg(this,
                            ApiUrls.resourceUrl +aboutMerchant.qrcode.get(0),ivQrcode,R.drawable.img_loading_default);

                }
                break;

        }
    }

    /*
    切    换    页    签    重    置    页    面
    */
    private void resetViews() {
        // Blanks the merchant header and switches both adapters to type 6 before a tab's data
        // loads. The banner pager then shows one blank page with the dot count back at 1, and the
        // goods grid lists goodsTitles instead of a goods list.
        tvShopName.setText("");
        tvShopDis.setText("");
        civHeadImg.setImageResource(R.mipmap.app_default_img);
        goodsPhoneTv.setText("");
        goodsLocationTv.setText("");
        tvDistance.setText("");
        // Type 6 has no banner list, so getCount returns 1 and instantiateItem adds an empty page.
        bannerAdapter.setType(6);
        bannerAdapter.notifyDataSetChanged();

        pointUtil.setImgSize(1);
        goodsAdapter.setType(6);
        goodsAdapter.notifyDataSetChanged();
    }




    /**
     * 商家主页-宝贝数据请求
     */
    private void loadBaby(final int merType, boolean moreData) {
        // Requests tab 1 goods. Location comes from spUtil as gpsX (longitude) and gpsY
        // (latitude), along with merId and userId, and paging follows the rule on the page field.
        // merType is the value passed on to setType and showMerchant. moreData chooses both the
        // paging values and whether goods are appended or replaced.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("gpsX", spUtil.getLongitude());
        builder.add("gpsY", spUtil.getLatitude());
        builder.add("merId", merchantId);
        builder.add("userId", spUtil.getUserId());
        if(moreData)
        {
            builder.add("skip", ""+count);
            builder.add("limit", ""+limit);
            // count moves on while the request is built, so a load-more that fails or returns
            // nothing is followed by one at the next skip value.
            count++;
        }
        else {
            builder.add("skip", ""+page);
            builder.add("limit", ""+size);
        }


        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantTreasureUrl,builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
                // Both refresh indicators are stopped on failure and on success alike, because
                // either gesture may have started the request.
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.e("宝贝（商家主页的数据是）","123"+content);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();

                try {
                    JSONObject jsonObject = new JSONObject(content);

                    // Only a response whose CODE value equals SUCCESS_CODE is parsed; any other
                    // shows the server message from RMSG. A JSONException is only printed, and the
                    // lists and views stay as they were.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {

                        //轮播图的数据解析
                        if(!jsonObject.isNull("homebanner")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("homebanner");
                            // The Gson TypeToken supplies the element type
                            // List<GoodsBabyBannerBean> for the parse.
                            babyBanners = JsonUtils.jsonParse2Array(jsonArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsBabyBannerBean>>(){}.getType());
                            if(bannerAdapter!=null&&babyBanners.size()>0) {
                                bannerAdapter.setType(merType);
                                bannerAdapter.setBabyBanners(babyBanners);
                                bannerAdapter.notifyDataSetChanged();
                                pointUtil.setImgSize(babyBanners.size());
                                pointUtil.startThread();
                            }

                        }
                        //商家信息的数据解析
                        if(!jsonObject.isNull("merchant")) {
                            JSONObject infoObject = jsonObject.optJSONObject("merchant");
                            ArrayList<GoodsBabyBeen> infos = new ArrayList<>();
                            babyMerchant = JsonUtils.jsonParse2Enity(infoObject.toString(),GoodsBabyBeen.class);
                            infos.add(babyMerchant);
                            showMerchant(merType);
                        }
                        //商品列表数据
                        if(!jsonObject.isNull("goodsList")) {
                            JSONArray goodsArray = jsonObject.optJSONArray("goodsList");
                            ArrayList<GoodsBabyListBeen> listBeens = JsonUtils.jsonParse2Array(goodsArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsBabyListBeen>>(){}.getType());
                            // moreData appends the next page; otherwise the list is replaced with
                            // the first page.
                            if(moreData)
                            {
                                babyGoods.addAll(listBeens);
                            }else {
                                babyGoods.clear();
                                babyGoods.addAll(listBeens);
                            }

                            // Stored so the next refresh asks for everything now shown: 4 items
                            // after the first page, 8 after one load-more.
                            size = babyGoods.size();


                            if(goodsAdapter!=null)
                            {
                                // setType rebinds babyGoods and takes the grid out of placeholder
                                // mode before the redraw.
                                goodsAdapter.setType(merType);
                                goodsAdapter.notifyDataSetChanged();
                            }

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


    /**
     * 商家主页-新品数据请求
     */
    private void loadNew(final int merType, boolean moreData) {
        // Same request, paging and parsing as loadBaby, sent to the new-product endpoint and
        // filling newBanners, newMerchant and newGoods.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("gpsX", spUtil.getLongitude());
        builder.add("gpsY", spUtil.getLatitude());
        builder.add("merId", merchantId);
        builder.add("userId", spUtil.getUserId());
        if(moreData)
        {
            builder.add("skip", ""+count);
            builder.add("limit", ""+limit);
            count++;
        }
        else {
            builder.add("skip", ""+page);
            builder.add("limit", ""+size);
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantNewProductUrl,builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String content) {
                Log.e("content=======", content);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {

                        //轮播图的数据解析
                        if(!jsonObject.isNull("homebanner")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("homebanner");
                            newBanners = JsonUtils.jsonParse2Array(jsonArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsNewBannerBean>>(){}.getType());
                            if(bannerAdapter!=null&&newBanners.size()>0) {
                                // The pager is put back on its first page before its content is
                                // swapped to the new banners.
                                adViewPager.setCurrentItem(0);
                                bannerAdapter.setType(merType);
                                bannerAdapter.setNewBanners(newBanners);
                                bannerAdapter.notifyDataSetChanged();
                                pointUtil.setImgSize(newBanners.size());
                                pointUtil.startThread();
                            }

                        }
                        //商家信息的数据解析
                        if(!jsonObject.isNull("merchant")) {
                            JSONObject infoObject = jsonObject.optJSONObject("merchant");
                            ArrayList<GoodsNewBeen> infos = new ArrayList<>();
                            newMerchant = JsonUtils.jsonParse2Enity(infoObject.toString(),GoodsNewBeen.class);
                            infos.add(newMerchant);
                            showMerchant(merType);
                        }
                        //商品列表数据
                        if(!jsonObject.isNull("goodsList")) {
                            JSONArray goodsArray = jsonObject.optJSONArray("goodsList");
                            ArrayList<GoodsNewListBeen> listBeens = JsonUtils.jsonParse2Array(goodsArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsNewListBeen>>(){}.getType());
                            if(moreData)
                            {
                                newGoods.addAll(listBeens);
                            }else
                            {
                                newGoods.clear();
                                newGoods.addAll(listBeens);
                            }

                            size = newGoods.size();
                            if(goodsAdapter!=null)
                            {
                                goodsAdapter.setType(merType);
                                goodsAdapter.notifyDataSetChanged();
                            }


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

    /**
     * 商家主页-活动数据请求
     */
    private void loadActive(final int merType, boolean moreData) {
        // Same pattern for the activity endpoint, except that banners, merchant and goods sit
        // inside a data object. A successful response without data changes nothing, so the tab
        // stays as resetViews left it.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("gpsX", spUtil.getLongitude());
        builder.add("gpsY", spUtil.getLatitude());
        builder.add("merId", merchantId);
        builder.add("userId", spUtil.getUserId());
        if(moreData)
        {
            builder.add("skip", ""+count);
            builder.add("limit", ""+limit);
            count++;
        }
        else {
            builder.add("skip", ""+page);
            builder.add("limit", ""+size);
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantActivityUrl,builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String content) {
                Log.e("content====活动===", "1"+content);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if(jsonObject.has("data"))
                        {

                            JSONObject resObject = jsonObject.optJSONObject("data");
                            //轮播图的数据解析
                            if(!resObject.isNull("homebanner")) {
                                JSONArray jsonArray = resObject.optJSONArray("homebanner");
                                activeBanners = JsonUtils.jsonParse2Array(jsonArray.toString(),new
                                        com.google.gson.reflect.TypeToken<List<GoodsActiveBannerBean>>(){}.getType());
                                if(bannerAdapter!=null&&activeBanners.size()>0) {
                                    adViewPager.setCurrentItem(0);
                                    bannerAdapter.setType(merType);
                                    bannerAdapter.setActiveBanners(activeBanners);
                                    bannerAdapter.notifyDataSetChanged();
                                    pointUtil.setImgSize(activeBanners.size());
                                    pointUtil.startThread();
                                }

                            }
                            //商家信息的数据解析
                            if(!resObject.isNull("merchant")) {
                                JSONObject infoObject = resObject.optJSONObject("merchant");
                                ArrayList<GoodsActiveBeen> infos = new ArrayList<>();
                                activeMerchant = JsonUtils.jsonParse2Enity(infoObject.toString(),GoodsActiveBeen.class);
                                infos.add(activeMerchant);
                                showMerchant(merType);
                            }
                            //商品列表数据
                            if(!resObject.isNull("goodsList")) {
                                JSONArray goodsArray = resObject.optJSONArray("goodsList");
                                ArrayList<GoodsActiveListBeen> listBeens = JsonUtils.jsonParse2Array(goodsArray.toString(),new
                                        com.google.gson.reflect.TypeToken<List<GoodsActiveListBeen>>(){}.getType());
                                if(moreData)
                                {
                                    activeGoods.addAll(listBeens);
                                }
                                else
                                {
                                    activeGoods.clear();
                                    activeGoods.addAll(listBeens);
                                }


                                // Feeds the limit of the next refresh on this tab, as in loadBaby.
                                size = activeGoods.size();

                                if(goodsAdapter!=null)
                                {
                                    goodsAdapter.setType(merType);
                                    goodsAdapter.notifyDataSetChanged();
                                }

                            }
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

    /**
     * 商家主页-预约数据请求
     */
    private void loadAppoint(final int merType, boolean moreData) {
        // Same request, paging and parsing as loadNew, sent to ApiUrls.merchantBespeakUrl and
        // filling appointBanners, appointMerchant and appointGoods.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("gpsX", spUtil.getLongitude());
        builder.add("gpsY", spUtil.getLatitude());
        builder.add("merId", merchantId);
        builder.add("userId", spUtil.getUserId());
        if(moreData)
        {
            builder.add("skip", ""+count);
            builder.add("limit", ""+limit);
            count++;
        }
        else {
            builder.add("skip", ""+page);
            builder.add("limit", ""+size);
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBespeakUrl,builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String content) {
                Log.e("content=======", content);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {

                        //轮播图的数据解析
                        if(!jsonObject.isNull("homebanner")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("homebanner");
                            appointBanners = JsonUtils.jsonParse2Array(jsonArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsAppointBannerBean>>(){}.getType());
                            if(bannerAdapter!=null&&appointBanners.size()>0) {
                                adViewPager.setCurrentItem(0);
                                bannerAdapter.setType(merType);
                                bannerAdapter.setAppointBanners(appointBanners);
                                bannerAdapter.notifyDataSetChanged();
                                pointUtil.setImgSize(appointBanners.size());
                                pointUtil.startThread();
                            }

                        }
                        //商家信息的数据解析
                        if(!jsonObject.isNull("merchant")) {
                            JSONObject infoObject = jsonObject.optJSONObject("merchant");
                            Log.e("mechant===", infoObject.toString());
                            ArrayList<GoodsAppointBeen> infos = new ArrayList<>();
                            appointMerchant = JsonUtils.jsonParse2Enity(infoObject.toString(),GoodsAppointBeen.class);
                            infos.add(appointMerchant);
                            showMerchant(merType);
                        }
                        //商品列表数据
                        if(!jsonObject.isNull("goodsList")) {
                            JSONArray goodsArray = jsonObject.optJSONArray("goodsList");
                            ArrayList<GoodsAppointListBeen> listBeens = JsonUtils.jsonParse2Array(goodsArray.toString(),new
                                    com.google.gson.reflect.TypeToken<List<GoodsAppointListBeen>>(){}.getType());
                            if(moreData)
                            {
                                appointGoods.addAll(listBeens);
                            }else {
                                appointGoods.clear();
                                appointGoods.addAll(listBeens);
                            }

                            size = appointGoods.size();

                            if(goodsAdapter!=null)
                            {
                                goodsAdapter.setType(merType);
                                goodsAdapter.notifyDataSetChanged();
                            }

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



    /**
     * One grid adapter for all goods tabs. type decides which of four list references getCount,
     * getItem and getView read. setType copies the activity's list for that type into the matching
     * field, and type 6 shows goodsTitles as placeholder rows. Any other type, such as 5 or the
     * initial 0, yields no rows.
     */
    public class GoodsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<GoodsBabyListBeen> babyList;
        private ArrayList<GoodsNewListBeen> newList;
        private ArrayList<GoodsActiveListBeen> activeList;
        private ArrayList<GoodsAppointListBeen> appointList;

        private ArrayList<String> titleList;

        int type = 0;


        public GoodsAdapter(Context context) {
            this.context = context;

        }

        /**
         * Only the field for the new type is rebound; the others keep earlier references, which
         * are the same list objects because the activity never reassigns its goods lists.
         */
        public void setType(int type)
        {
            this.type = type;
            switch (type)
            {
                case 1:
                    babyList = babyGoods;
                    break;
                case 2:
                    newList = newGoods;
                    break;
                case 3:
                    activeList = activeGoods;
                    break;
                case 4:
                    appointList = appointGoods;
                    break;
                case 6:
                    titleList = goodsTitles;
                    break;
            }
        }

        @Override
        public int getCount() {

            // Every branch accepts a null list and returns 0 rows until setType has bound it.
            if(type == 3)
            {
                return activeList!=null?activeList.size():0;
            }
            else if(type == 2)
            {
                return newList!=null?newList.size():0;
            }
            else if(type == 4)
            {
                return appointList!=null?appointList.size():0;
            }
            else if(type == 1)
            {
                return babyList!=null?babyList.size():0;
            }
            else if(type == 6)
            {
                return titleList!=null?titleList.size():0;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if(type == 3)
            {
                return activeList.get(position);
            }
            else if(type == 2)
            {
                return newList.get(position);
            }
            else if(type == 4)
            {
                return appointList.get(position);
            }
            else if(type == 1)
            {
                return babyList.get(position);
            }
            else if(type == 6)
            {
                return titleList.get(position);
            }
            else {
                // Types without a list return null here, and getCount reports 0 rows for them.
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row reuse with a holder: a row layout is inflated only when no recycled view is offered,
         * and its holder is cached in the tag. Content and the click listener are set on every
         * call and replace whatever the recycled view showed or did before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsViewHolder viewHolder=null;
            if (convertView == null) {
                // Every goods type uses the item_home_one_son2 row layout, so one holder class
                // covers all of them.
                convertView= KUIUtils.inflate(context, R.layout.item_home_one_son2);
                viewHolder=new GoodsViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (GoodsViewHolder) convertView.getTag();
            }

            switch (type)
            {
                case 1:
                    final GoodsBabyListBeen babyItem = babyList.get(position);
                    if(babyItem.goodsImage!=null)
                    {

                        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl+ babyItem.goodsImage, viewHolder.image, R.drawable.img_loading_default);
                    }
                    // isF equal to 1 selects fPrice with fPriceFNum; any other value shows
                    // nowPrice with fmoneyF. The same rule repeats for the other three types.
                    if(babyItem.isF==1) {
                        viewHolder.priceText.setText(String.valueOf(babyItem.fPrice));
                        viewHolder.numText.setText(""+babyItem.fPriceFNum);
                    }else {

                        viewHolder.priceText.setText(String.valueOf(babyItem.nowPrice));
                        viewHolder.numText.setText(""+babyItem.fmoneyF);
                    }
                    viewHolder.tvTitle.setText(babyItem.goodsName);
                    // 已售…件 and 门市价…元 wrap the sold count and the list price.
                    viewHolder.soldText.setText("已售"+babyItem.soldCount+"件");
                    viewHolder.marketPriceText.setText("门市价"+babyItem.goodsPrice+"元");

                    // A new listener on each bind captures this position's item, so a recycled row
                    // opens the goods it currently shows. BabyDetailsActivity gets emun 0, isF as
                    // a string and goodsId.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BabyDetailsActivity.class);
                            intent.putExtra("emun",0);
                            intent.putExtra("isF",""+babyItem.isF);
                            intent.putExtra("goodsId",babyItem.goodsId);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    final GoodsNewListBeen newItem = newList.get(position);
                    if(newItem.goodsImage!=null)
                    {

                        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl+ newItem.goodsImage, viewHolder.image, R.drawable.img_loading_default);
                    }
                    if(newItem.isF==1) {
                        viewHolder.priceText.setText(String.valueOf(newItem.fPrice));
                        viewHolder.numText.setText(""+newItem.fPriceFNum);
                    }else {
                        viewHolder.priceText.setText(String.valueOf(newItem.nowPrice));
                        viewHolder.numText.setText(""+newItem.fmoneyF);
                    }

                    viewHolder.tvTitle.setText(newItem.goodsName);
                    viewHolder.soldText.setText("已售"+newItem.soldCount+"件");
                    viewHolder.marketPriceText.setText("门市价"+newItem.goodsPrice+"元");

                    // New-product goods open the same detail screen with the same extras as tab 1
                    // goods.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BabyDetailsActivity.class);
                            intent.putExtra("emun",0);
                            intent.putExtra("isF",""+newItem.isF);
                            intent.putExtra("goodsId",newItem.goodsId);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    final GoodsActiveListBeen activeItem = activeList.get(position);
                    if(activeItem.goodsImage!=null)
                    {

                        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl+ activeItem.goodsImage, viewHolder.image, R.drawable.img_loading_default);
                    }
                    if(activeItem.isF==1) {
                        viewHolder.priceText.setText(String.valueOf(activeItem.fPrice));
                        viewHolder.numText.setText(""+activeItem.fPriceFNum);
                    }else {
                        viewHolder.priceText.setText(String.valueOf(activeItem.nowPrice));
                        viewHolder.numText.setText(""+activeItem.fmoneyF);
                    }

                    viewHolder.tvTitle.setText(activeItem.goodsName);
                    viewHolder.soldText.setText("已售"+activeItem.soldCount+"件");
                    viewHolder.marketPriceText.setText("门市价"+activeItem.goodsPrice+"元");

                    // Activity goods open ActiveDetaileActivity. The phone extra comes from
                    // babyMerchant, which only loadBaby fills, whichever tab is loaded.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, ActiveDetaileActivity.class);
                            intent.putExtra("isF", ""+activeItem.isF);
                            intent.putExtra("goodsId",activeItem.goodsId);
                            intent.putExtra("merPhone",babyMerchant.getMerPhone());
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    final GoodsAppointListBeen appointItem = appointList.get(position);
                    if(appointItem.goodsImage!=null)
                    {

                        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl+ appointItem.goodsImage, viewHolder.image, R.drawable.img_loading_default);
                    }
                    if(appointItem.isF==1) {
                        viewHolder.priceText.setText(String.valueOf(appointItem.fPrice));
                        viewHolder.numText.setText(""+appointItem.fPriceFNum);
                    }else {
                        viewHolder.priceText.setText(String.valueOf(appointItem.nowPrice));
                        viewHolder.numText.setText(""+appointItem.fmoneyF);
                    }

                    viewHolder.tvTitle.setText(appointItem.goodsName);
                    viewHolder.soldText.setText("已售"+appointItem.soldCount+"件");
                    viewHolder.marketPriceText.setText("门市价"+appointItem.goodsPrice+"元");

                    // Booking goods open AppoDetaileActivity with the same extras as activity
                    // goods.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, AppoDetaileActivity.class);
                            intent.putExtra("isF", ""+appointItem.isF);
                            intent.putExtra("goodsId",appointItem.goodsId);
                            intent.putExtra("merPhone",babyMerchant.getMerPhone());
                            context.startActivity(intent);
                        }
                    });
                    break;
                // Placeholder rows put the title string into every text field; the image and the
                // click listener are not touched.
                case 6:
                    String item = titleList.get(position);
                    viewHolder.tvTitle.setText(item);

                    viewHolder.priceText.setText(item);
                    viewHolder.soldText.setText("已售"+item+"件");
                    viewHolder.marketPriceText.setText("门市价"+item+"元");
                    viewHolder.numText.setText(""+item);
                    break;
                }

            return convertView;

        }
        /**
         * Holds the six views of one goods row, found by id once for each inflated row after
         * ButterKnife.inject.
         */
        class GoodsViewHolder {
            ImageViewRoundOval image;
            TextView tvTitle;
            TextView soldText;
            TextView marketPriceText;
            TextView priceText;
            TextView numText;

            GoodsViewHolder(View convertView)
            {
                ButterKnife.inject(this, convertView);
                if(convertView!=null)
                {
                    image = (ImageViewRoundOval) convertView.findViewById(R.id.ivro_img);
                    tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    priceText = (TextView) convertView.findViewById(R.id.tv_money);
                    numText = (TextView) convertView.findViewById(R.id.tv_fnum);
                    soldText = (TextView) convertView.findViewById(R.id.tv_al_show);
                    marketPriceText = (TextView) convertView.findViewById(R.id.tv_shop_price);
                }
            }
        }
    }


    /**
     * Banner pager adapter holding one list per tab. type decides which list instantiateItem and
     * getCount use; type 6, or any value without a branch, shows a single blank page. Lists arrive
     * by reference through the setters, so while the adapter holds the same object as the
     * activity's field, clearing that field empties the pager's data too.
     */
    private class BannerPagerAdapter extends PagerAdapter {



        ArrayList<GoodsNewBannerBean> newBanners;
        ArrayList<GoodsActiveBannerBean> activeBanners;
        ArrayList<GoodsAppointBannerBean> appointBanners;
        ArrayList<GoodsBabyBannerBean> babyBanners;
        ArrayList<GoodsAboutMeBannerBean> aboutMeBanners;
        int type = 0;

        /**
         * Keeps nothing from the activity argument; inflation and navigation go through the outer
         * activity.
         */
        public BannerPagerAdapter(Activity activity) {

        }
        public void setBabyBanners(ArrayList<GoodsBabyBannerBean> banners)
        {
            this.babyBanners = banners;
        }
        public void setNewBanners(ArrayList<GoodsNewBannerBean> banners)
        {
            this.newBanners = banners;
        }
        public void setActiveBanners(ArrayList<GoodsActiveBannerBean> activeBanners)
        {
            this.activeBanners = activeBanners;
        }
        public void setAppointBanners(ArrayList<GoodsAppointBannerBean> appointBanners)
        {
            this.appointBanners = appointBanners;
        }
        public void setAboutMeBanners(ArrayList<GoodsAboutMeBannerBean> banners)
        {
            this.aboutMeBanners = banners;
        }


        public void setType(int type)
        {
            this.type = type;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Inflates a fresh page each time and takes the banner at position modulo the list size,
         * so any position falls inside the list. A tap re-reads the list when it happens. If a tab
         * switch has emptied the list meanwhile, the tap shows the 请求失败 toast; otherwise it opens
         * GoodsDetailUrlActivity with the banner's url and name.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            switch (type)
            {
                case 1:
                    // An empty list leaves the inflated page blank, with no click handler.
                    if(babyBanners.size()>0)
                    {
                        GoodsBabyBannerBean item = babyBanners.get(position % babyBanners.size());
                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this,ApiUrls.resourceUrl+item.getImage(),imageView,R.drawable.img_loading_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(babyBanners!=null&&babyBanners.size()>0)
                                {
                                    Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                                    intent.putExtra("url",babyBanners.get(position % babyBanners.size()).getUrl());
                                    intent.putExtra("name",babyBanners.get(position % babyBanners.size()).getName());
                                    startActivity(intent);
                                }else {
                                    ToastUtil.showMessage("请求失败");
                                }
                            }
                        });
                    }

                    break;
                case 2:
                    if(newBanners.size()>0)
                    {
                        GoodsNewBannerBean item = newBanners.get(position % newBanners.size());
                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this,ApiUrls.resourceUrl+item.getImage(),imageView,R.drawable.img_loading_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(newBanners!=null&&newBanners.size()>0) {
                                    Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                                    intent.putExtra("url", newBanners.get(position % newBanners.size()).getUrl());
                                    intent.putExtra("name", newBanners.get(position % newBanners.size()).getName());
                                    startActivity(intent);
                                }else {
                                    ToastUtil.showMessage("请求失败");
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    if(activeBanners.size()>0)
                    {
                        GoodsActiveBannerBean item = activeBanners.get(position % activeBanners.size());
                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this,ApiUrls.resourceUrl+item.getImage(),imageView,R.drawable.img_loading_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(activeBanners!=null&&activeBanners.size()>0) {
                                    Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                                    intent.putExtra("url", activeBanners.get(position % activeBanners.size()).getUrl());
                                    intent.putExtra("name", activeBanners.get(position % activeBanners.size()).getName());
                                    startActivity(intent);
                                }else {
                                    ToastUtil.showMessage("请求失败");
                                }
                            }
                        });
                    }
                    break;
                case 4:
                    if(appointBanners.size()>0)
                    {
                        GoodsAppointBannerBean item = appointBanners.get(position % appointBanners.size());
                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this,ApiUrls.resourceUrl+item.getImage(),imageView,R.drawable.img_loading_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(appointBanners!=null&&appointBanners.size()>0) {
                                    Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                                    intent.putExtra("url", appointBanners.get(position % appointBanners.size()).getUrl());
                                    intent.putExtra("name", appointBanners.get(position % appointBanners.size()).getName());
                                    startActivity(intent);
                                }else {
                                    ToastUtil.showMessage("请求失败");
                                }
                            }
                        });
                    }
                    break;
                case 5:
                    if(aboutMeBanners.size()>0)
                    {
                        GoodsAboutMeBannerBean item = aboutMeBanners.get(position % aboutMeBanners.size());
                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this,ApiUrls.resourceUrl+item.getImage(),imageView,R.drawable.img_loading_default);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(aboutMeBanners!=null&&aboutMeBanners.size()>0) {
                                    Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                                    intent.putExtra("url", aboutMeBanners.get(position % aboutMeBanners.size()).getUrl());
                                    intent.putExtra("name", aboutMeBanners.get(position % aboutMeBanners.size()).getName());
                                    startActivity(intent);
                                }else {
                                    ToastUtil.showMessage("请求失败");
                                }
                            }
                        });
                    }
                    break;
            }

            // The page is added to the container before being returned, since a PagerAdapter's
            // instantiateItem is responsible for adding its own view.
            container.addView(view);
            return view;
        }

        /**
         * A null list means no pages, an empty list one blank page, and otherwise one page per
         * banner with no looping. Example: type 2 with an empty but non-null newBanners gives 1
         * page; with 3 banners it gives 3.
         */
        @Override
        public int getCount() {
            if(type == 2)
            {
                return newBanners!=null?newBanners.size()==0?1:newBanners.size():0;
            }
            else if(type == 3)
            {
                return activeBanners!=null?activeBanners.size()==0?1:activeBanners.size():0;
            }
            else if(type == 1)
            {
                return babyBanners!=null?babyBanners.size()==0?1:babyBanners.size():0;
            }
            else if(type == 4)
            {
                return appointBanners!=null?appointBanners.size()==0?1:appointBanners.size():0;
            }
            else if(type == 5)
            {
                return aboutMeBanners!=null?aboutMeBanners.size()==0?1:aboutMeBanners.size():0;
            }
            else if(type == 6)
            {
                return 1;
            }
            return 1;
        }

        /**
         * POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
         * which is what lets setType swap the whole content.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page is its own key object: instantiateItem returns the view it added, that view is
         * removed here, and isViewFromObject compares by identity.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
    /**
     * Honor gallery adapter over a shared list of relative image paths. It reports a very large
     * page count, so the auto-scroll pager can keep moving forward while positions wrap around the
     * images.
     */
    private class HonorPagerAdapter extends PagerAdapter {

        private Context mContext;
        public ArrayList<String> images;



        public HonorPagerAdapter(Context context)
        {
            this.mContext = context;
        }

        public void setImages(ArrayList<String> image)
        {
            this.images = image;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Creates a stretched ImageView for each page. With images present, the position is
         * reduced modulo the count, and a tap opens ImageDetailActivity with the whole list and
         * start index 0; otherwise the loading placeholder is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (images != null && images.size()!=0) {

                position = position%images.size();
                ImageUtil.getInstance().loadImg(mContext,ApiUrls.resourceUrl+images.get(position),imageView, R.drawable.img_loading_default);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageDetailActivity.launch((Activity) mContext, imageView, images, 0);
                    }
                });

            }else {
                imageView.setImageResource(R.drawable.img_loading_default);
            }


            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView)object);
        }

        /**
         * One image, or none, yields a single page. n images yield the largest multiple of n not
         * above Integer.MAX_VALUE, so position % n cycles evenly and the last page shows the last
         * image. Example: 3 images give 2147483647 / 3 * 3 = 715827882 * 3 = 2147483646 pages, and
         * the last index 2147483645 % 3 is 2.
         */
        @Override
        public int getCount() {
            return images!=null&&images.size()!=0?images.size()==1?1:Integer.MAX_VALUE/images.size()*images.size():1;
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, so the refreshes in onResume and
         * loadAboutMe show the current honors.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Posts a collection request for this merchant with type 1 and method add, taking userId from
     * SpUtil.getSputil() rather than from the spUtil field. On success the heart icon switches to
     * its liked image and a toast confirms; otherwise the server message or the network error is
     * shown. onClick calls it only for a logged-in user with a non-empty merchantId.
     */
    private void addFavorite() {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId",SpUtil.getSputil().getUserId());
        builder.add("type","1");
        builder.add("typeId",merchantId);
        builder.add("method","add");

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.addCollectionUrl,builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String content) {
                Log.e("收藏商家 ===== ",content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE))
                    {
                        loveImg.setImageResource(R.mipmap.shopnews_like_y);
                        ToastUtil.showOnceMessage("收藏成功");
                    } else{
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
            }
        });

    }

    //商家主页-关于我们数据请求
    private void loadAboutMe(final int merType,boolean isMore) {
        // Loads the about tab in one request with empty skip and limit, so isMore has no effect.
        // Everything sits under data. merchant goes to aboutMerchant and the header with its
        // media, homebanner to the banner pager as in the other loaders, newsList to a new
        // ShopMainNewsAdapter, and honor to the gallery. A non-success code or a missing data
        // object leaves the views as resetViews left them, with no toast.
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("gpsX",spUtil.getLongitude());
        builder.add("gpsY",spUtil.getLatitude());
        builder.add("merId", merchantId);
        builder.add("userId",spUtil.getUserId());
        builder.add("skip","");
        builder.add("limit","");

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantUrl,builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean networkException) {
                toastServerEx(networkException);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.e("content=======","关于我们"+content);
                refreshView.stopRefresh();
                refreshView.stopLoadMore();
                try {
                    JSONObject aboutObject = new JSONObject(content);
                    //商户基本信息接口解析
                    if(aboutObject.opt(CODE).equals(SUCCESS_CODE)) {

                        if(!aboutObject.isNull("data")) {
                            JSONObject infoObject = aboutObject.optJSONObject("data");
                            if (!infoObject.isNull("merchant")) {
                                Log.e("mechant===", infoObject.optJSONObject("merchant").toString());
                                aboutMerchant = JsonUtils.jsonParse2Enity(infoObject.optJSONObject("merchant").toString(), GoodsAboutMeBeen.class);
                                showMerchant(merType);
                            }
                            //轮播图列表数据
                            if (!infoObject.isNull("homebanner")) {
                                JSONArray paramsArray = infoObject.optJSONArray("homebanner");
                                aboutMeBanners = JsonUtils.jsonParse2Array(paramsArray.toString(), new
                                        com.google.gson.reflect.TypeToken<List<GoodsAboutMeBannerBean>>() {
                                        }.getType());
                                if (bannerAdapter != null && aboutMeBanners.size() > 0) {
                                    adViewPager.setCurrentItem(0);
                                    bannerAdapter.setType(merType);
                                    bannerAdapter.setAboutMeBanners(aboutMeBanners);
                                    bannerAdapter.notifyDataSetChanged();
                                    pointUtil.setImgSize(aboutMeBanners.size());
                                    pointUtil.startThread();
                                }
                            }
                            //新闻列表
                            if (!infoObject.isNull("newsList")) {
                                JSONArray shopArray = infoObject.optJSONArray("newsList");
                                newsItems = JsonUtils.jsonParse2Array(shopArray.toString(), new
                                        com.google.gson.reflect.TypeToken<List<GoodsAboutNewsListBean>>() {
                                        }.getType());
                                // A new news adapter is built for each response that carries a
                                // news list, instead of refilling the previous one.
                                newsAdapter = new ShopMainNewsAdapter(GoodsDetailsActivity.this, newsItems);
                                myLvNewss.setAdapter(newsAdapter);
                                newsAdapter.notifyDataSetChanged();
                            }
                            // Each honor array entry is turned into its string form and kept in
                            // honors, which honorAdapter shares. The list is cleared first so that
                            // a refresh does not duplicate images.
                            if (!infoObject.isNull("honor")) {
                                honors.clear();
                                JSONArray honorArry = infoObject.optJSONArray("honor");
                                String honorString;
                                for (int i = 0; i < honorArry.length(); i++) {
                                    honorString = honorArry.get(i).toString();
                                    honors.add(honorString);

                                }

                                //荣誉展示
                                if (honorAdapter != null && honors.size() > 0) {
                                    if (honors.size() == 1) {
                                        // The pager layout is hidden, and the single image goes
                                        // straight into the static view, whose tap opens the
                                        // viewer.
                                        imageViewPagerLayout.setVisibility(View.GONE);
                                        imageRelativeLayout.setVisibility(View.VISIBLE);
                                        ImageUtil.getInstance().loadImg(GoodsDetailsActivity.this, ApiUrls.resourceUrl + honors.get(0), iamgeGoodsDetail, R.drawable.img_loading_default);

                                    } else {
                                        imageViewPagerLayout.setVisibility(View.VISIBLE);
                                        imageRelativeLayout.setVisibility(View.GONE);
                                        // honorAdapter already shares honors; the notify and
                                        // buildIndicators that follow resize the pages and the
                                        // dots to the new count.
                                        honorAdapter.setImages(honors);
                                        honorAdapter.notifyDataSetChanged();
                                        //创建指示器标签
                                        buildIndicators();

                                    }


                                }

                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //友盟分享
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the base handling, every activity result is also handed to UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches the favorite, share, address, phone, category and VR taps by view id. The
     * address, phone, share and VR details all come from babyMerchant, which only loadBaby fills,
     * whichever tab is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.goods_love_img :
                // Favoriting needs a logged-in user and a known merchant; a guest is sent to
                // LoginActivity, while a missing id does nothing.
                if (spUtil.getIsLogin()) {
                    if(!TextUtils.isEmpty(merchantId)) {
                        addFavorite();
                    }
                }
                else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.goods_share_img :
                // The shared link carries merchantId and fx=1. The dialog also gets the merchant
                // name, the remarks and the first merImage entry, or null when there is no image.
                String url = ApiUrls.h5Url + "/dpxx.html?id="+ merchantId+"&fx=1";
                if (babyMerchant != null) {
                    ShareDialog2.showShareDialog(this, url, 3, babyMerchant.getMerName(), babyMerchant.getMerRemarks(), babyMerchant.getMerImage() != null && babyMerchant.getMerImage().size() != 0 ? babyMerchant.getMerImage().get(0) : null,merchantId);
                } else {
                    ShareDialog2.showShareDialog(this, url, 3, null, null, null,null);
                }
                break;

                case R.id.rl_address :
                    // Opens the map only when an address is known, passing the address, name and
                    // remarks and, when present, the first merchant image.
                    if(!TextUtils.isEmpty(babyMerchant.getMerAddr())) {
                        Intent intent = new Intent(this, BusinessMapActivity.class);
                        intent.putExtra("address", babyMerchant.getMerAddr());
                        if(babyMerchant.getMerImage()!=null&&babyMerchant.getMerImage().size()>0) {
                            intent.putExtra("image", babyMerchant.getMerImage().get(0));
                        }
                        intent.putExtra("name", babyMerchant.getMerName());
                        intent.putExtra("remark", babyMerchant.getMerRemarks());
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("暂无地址数据");
                    }
                    break;
                case R.id.rl_phone :
                    if(!TextUtils.isEmpty(babyMerchant.getMerPhone())) {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent telIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + babyMerchant.getMerPhone()));
                        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                        telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(telIntent);
                    }else
                        ToastUtil.showMessage("暂无电话号码");
                    break;
                case R.id.ll_fenlei :
                    // BabyTypeActivity receives merchantId; without an id only a toast is shown.
                    if(!TextUtils.isEmpty(merchantId)) {
                        Intent intent = new Intent(this, BabyTypeActivity.class);
                        intent.putExtra("merchantId",merchantId);
                        startActivity(intent);
                    }else
                        ToastUtil.showMessage("暂无宝贝分类数据");
                    break;
                case R.id.ll_3dvr :
                    // The VR screen opens only when babyMerchant has a non-empty vrVideo, which it
                    // then receives.
                    if(babyMerchant!=null) {
                        if(!TextUtils.isEmpty(babyMerchant.vrVideo)) {
                            Intent intent = new Intent(this, MerChantThreeDActivity.class);
                            intent.putExtra("vrVideo", babyMerchant.vrVideo);
                            startActivity(intent);
                        }else {
                            ToastUtil.showMessage("暂无VR数据");
                        }
                    }

                    break;
            }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the video player that the about tab may have set up; pointUtil is torn down after
        // it when it exists.
        jcVideo.releaseAllVideos();
        jcVideo.releaseResources();
        if (pointUtil != null) {
            pointUtil.destroyPointUtil();
        }
    }
}
