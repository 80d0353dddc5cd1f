/*
 * Category home page for one industry. A header holds a looping banner carousel and a tab strip of
 * second-level categories, a list shows the third-level categories of the selected tab, and a
 * floating copy of the tab strip appears once the header scrolls away. onCreate builds the views,
 * reads the intent extras, and then requests the banners for the industry id. The extras either
 * fill childTypes directly or trigger one third-level request per second-level type. Both tab
 * strips and the popup grid share tabNames and index childTypes by position, so every selection
 * moves both strips and reloads the list from the same entry.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.NestedGridAdapter;
import com.ixmevia.songdoquch.adapter.StringListAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;
import com.ixmevia.songdoquch.bean.IndustryBannerBeen;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveHomeActivity extends BaseActivity implements View.OnClickListener {

    ViewPager bannerPager;
    LinearLayout bannerContainer;
    /**
     * Drives the dot indicator under the carousel. It is started after banners load and torn down
     * in onDestroy.
     */
    private WaypointUtil bannerIndicator;
    private BannerPagerAdapter bannerAdapter;
    PagerSlidingTabStrip tabStrip;
    //头部视图相关
    private View headerView;
    ImageView topDownArrow;
    LinearLayout topHalfLayout;
    ImageView topUpArrow;
    LinearLayout topAllLayout;
    //浮动栏视图相关
    LinearLayout titleLayout;
    ListView listView;
    PagerSlidingTabStrip flowTabStrip;
    ImageView flowDownArrow;
    LinearLayout flowHalfLayout;
    ImageView flowUpArrow;
    LinearLayout flowAllLayout;
    //弹出相关视图
    MyGridView allGridView;
    private NestedGridAdapter childTypeAdapter;//二级适配器
    private PopupWindow popupWindow;
    private StringListAdapter gridTypeAdapter;//全部分类适配器
    private View popupOutsideView;//弹出外部视图(可以在这个View上面添加事件)
    //数据
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Given to every NestedGridAdapter and reset to a single empty entry before each one is built.
     */
    private List<String> adapterNames = new ArrayList<>();
    private View statusBarBg;

    /**
     * Second-level categories. Each entry's childType holds its third-level categories and may be
     * filled later by loadThreeLevelTypes.
     */
    ArrayList<ChildTypeBeen> childTypes = new ArrayList<>();
    /**
     * The same list instance the banner adapter holds; loadBanners refills it in place.
     */
    ArrayList<IndustryBannerBeen> banners = new ArrayList<>();
    String id = "", name;//上个页面传来的行业id, title
    /**
     * Set in onCreate to 130dp in pixels minus the status bar height. For example, 390px minus
     * 72px gives 318, the scroll distance at which the title bar turns fully opaque and the
     * floating tab bar appears.
     */
    private int height;//距离顶部高度(在滑动过程中消失,然后停留在标题栏下)

    @Override
    protected void onCreate(Bundle savedInstanceState, int mCode) {
        setContentView(R.layout.activity_love_home);
        // Views must exist before the extras are read, because the extras path builds the list
        // adapter and updates both tab strips.
        initView();
        loadIntentExtras();
        //计算距离顶部的高度(当滑动到这个距离时,让浮动栏显示)
        height = DPTools.dip2px(getActivity(), 130) - MyApplication.statusBarHeight;
        // Runs after loadIntentExtras so the request carries the id extra, or an empty typeId when
        // none was passed.
        loadBanners();
    }

    //加载intentextras
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
            setTitltName(name);
        }
        // With two_type the categories already carry their third-level lists, so the list and tabs
        // are built at once.
        if (intent.hasExtra("two_type")) {
            childTypes = intent.getParcelableArrayListExtra("two_type");
            //构建三级列表框架
            initChildAdapter();
            //设置数据
            setData();
        }
        // With two_type_data only the second-level entries arrive, and one request per entry fills
        // its third-level list. If both extras are present, this one replaces childTypes.
        if (intent.hasExtra("two_type_data")) {
            childTypes = intent.getParcelableArrayListExtra("two_type_data");
            //加载
            for (int i = 0; i < childTypes.size(); i++) {
                loadThreeLevelTypes(childTypes.get(i));
            }
        }
    }

    //加载一个二级分类下面的所有三级分类
    private void loadThreeLevelTypes(final ChildTypeBeen childTypeBean) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parentId", childTypeBean.id);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodTypeListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {

            }

            @Override
            public void onSuccess(final String resultJson) {
                Log.e("行业三级分类 ===== ", resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // Only a success code with non-null data updates the page; any other reply
                    // leaves it unchanged.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE) && !jsonObject.isNull("data")) {
                        // The parsed third-level list is stored on the same bean object that sits
                        // in childTypes, so later tab selections see it.
                        JSONArray childArray = jsonObject.optJSONArray("data");
                        //加载
                        childTypeBean.childType = JsonUtils.jsonParse2Array(childArray.toString(), new TypeToken<List<ThreeChildTypeBeen>>() {
                        }.getType());
                        //更新界面
                        initChildAdapter();
                        // Every response rebuilds the adapter on the first category and resets
                        // both strips to tab 0. With three second-level types, the page returns to
                        // tab 0 up to three times as responses arrive.
                        setData();
                        tabStrip.setPosition(0);
                        flowTabStrip.setPosition(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求网络,获取行业轮播图片 //status (3)行业 typeId (行业id)
    private void loadBanners() {
        new SpUtil(this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("status", "3");
        builder.add("typeId", id);
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialBannerUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isNetWork) {
                toastServerEx(isNetWork);
            }

            @Override
            public void onSuccess(final String resultJson) {
                Log.d("当前获得的轮播图图片数据是", "==" + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // A success code with null data shows the server message. Other codes are not
                    // reported.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jsonObject.isNull("data")) {
                            //获取数据成功
                            ArrayList<IndustryBannerBeen> tempImgs = JsonUtils.jsonParse2Array(jsonObject.getString("data"), new TypeToken<List<IndustryBannerBeen>>() {
                            }.getType());
                            // The list is cleared and refilled rather than replaced, because the
                            // adapter holds this same list object.
                            banners.clear();
                            banners.addAll(tempImgs);
                            if (bannerAdapter != null) {
                                bannerAdapter.setBanners(banners);
                                bannerAdapter.notifyDataSetChanged();
                            }
                            //创建小圆点
                            bannerIndicator.setImgSize(banners.size());
                            bannerIndicator.startThread();
                        } else {
                            ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    //设置数据
    private void setData() {
        // tabNames is the list the strips and the popup grid were given. It is emptied on every
        // call, but the strips are only told when childTypes has entries.
        tabNames.clear();
        if (childTypes != null && childTypes.size() > 0) {
            for (ChildTypeBeen bean : childTypes) {
                tabNames.add(bean.goodTypeName);
            }
            tabStrip.setDataChange(tabNames, false);
            flowTabStrip.setDataChange(tabNames, false);
        }
    }

    //构建二级分类
    private void initChildAdapter() {
        // The adapter is always built with a one-entry name list whose text is empty.
        adapterNames.clear();
        adapterNames.add("");
        // A new adapter is created on each call and replaces the previous one on listView. It
        // receives headerView, whose position the scroll listener reads.
        childTypeAdapter = new NestedGridAdapter(headerView, this, adapterNames);
        if (childTypes != null && childTypes.size() > 0) {
            // Starts on the first second-level category, matching tab 0. With no categories,
            // setData is skipped.
            childTypeAdapter.setData(childTypes.get(0).childType, childTypes.get(0).goodTypeName);
        }
        listView.setAdapter(childTypeAdapter);
    }

    //滚动监听
    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header position is read only while the first row is visible. Once that row
                // scrolls off, the last colour and floating bar state remain.
                if (firstVisibleItem == 0) {
                    // getTop turns negative as the header moves up, so negating it gives the
                    // scrolled distance in pixels.
                    int scrollY = -headerView.getTop();
                    LogUtil.i("走到了", "saa" + scrollY + "--height==" + height);
                    // Up to 10 pixels the title bar stays fully transparent. Past height it is
                    // fully opaque.
                    if (scrollY <= 10) {
                        LogUtil.i("走到了", "scrollY <= 10" + scrollY + "--height==" +height);
                        titleLayout.setBackgroundColor(Color.argb((int) 0, 128, 164, 252));
                    } else if (scrollY > 10 && scrollY <= height) {
                        LogUtil.i("走到了", "scrollY > 10 && scrollY <= height" + scrollY + "--height==" +height);
                        // Alpha grows linearly with distance: with height 318 and scrollY 159,
                        // percent is 0.5 and alpha is 127.
                        float percent = (float) scrollY / height;
                        int alpha = (int) (255 * percent);
                        titleLayout.setBackgroundColor(Color.argb((int) alpha, 128, 164, 252));
                    } else {
                        LogUtil.i("走到了", "---" + scrollY + "--height==" +height);
                        titleLayout.setBackgroundColor(Color.argb((int) 255, 128, 164, 252));
                    }
                    // The floating tab bar shows only after the header has scrolled farther than
                    // height.
                    if (scrollY <= height) {
                        flowHalfLayout.setVisibility(View.GONE);
                    } else {
                        flowHalfLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    //轮播图监听
    private void initBannerListener() {
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two or more banners the adapter reports Integer.MAX_VALUE pages, so this is
                // the raw page index, not a banner index.
                bannerIndicator.initIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //初始化视图
    private void initView() {
        showBack();
        setTitltName(name);
        //浮动改变的颜色
        titleLayout = (LinearLayout) findViewById(R.id.fl_title);
        //状态栏
        statusBarBg = findViewById(R.id.view_status_bg);
        //浮动的底部tab
        flowTabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_flow_tab);
        flowDownArrow = (ImageView) findViewById(R.id.love_home_flow_xia_img);
        flowHalfLayout = (LinearLayout) findViewById(R.id.love_home_flow_half_layout);
        flowUpArrow = (ImageView) findViewById(R.id.love_home_flow_top_img);
        flowAllLayout = (LinearLayout) findViewById(R.id.love_home_flow_all_layout);
        //中间的listview
        listView = (ListView) findViewById(R.id.love_home_listview);
        // The header must be inflated here, before the arrows and tabStrip below get their
        // listeners.
        initTopView();//初始化头部视图
        //监听
        topDownArrow.setOnClickListener(this);
        topUpArrow.setOnClickListener(this);
        flowDownArrow.setOnClickListener(this);
        flowUpArrow.setOnClickListener(this);
        //状态栏
        ViewGroup.LayoutParams layoutParams = statusBarBg.getLayoutParams();
        // Sizes the spacer view to the status bar height held by MyApplication.
        layoutParams.height = MyApplication.statusBarHeight;
        statusBarBg.setLayoutParams(layoutParams);

        //设置浮动的底部tab
        flowTabStrip.setTextSize(14);//设置未选中tab大小
        flowTabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));//设置未选中tab颜色
        flowTabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));//设置指示器颜色
        flowTabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
        flowTabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        flowTabStrip.setSelectTextSize(15);
        flowTabStrip.setItemNum(5);
        flowTabStrip.setViewState(1);//控制tab的缩放模式
        // Given the same tabNames list as the header strip, so both strips show the same tabs.
        flowTabStrip.setDataChange(tabNames, false);
        //监听切换事件
        tabStrip.setOnTagClickListener(tagClickListener);
        flowTabStrip.setOnTagClickListener(tagClickListener);
    }

    //tab切换
    private PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(int position) {
            //切换tab
            tabStrip.setPosition(position);
            flowTabStrip.setPosition(position);
            //更新listview
            childTypeAdapter.setData(childTypes.get(position).childType, childTypes.get(position).goodTypeName);
            childTypeAdapter.notifyDataSetChanged();
        }
    };

    //初始化头部
    private void initTopView() {
        // Inflated apart from the activity layout, so its views are found through headerView.
        headerView = KUIUtils.inflate(this, R.layout.activity_love_home_top);
        bannerPager = (ViewPager) headerView.findViewById(R.id.vp_advertisement);
        bannerContainer = (LinearLayout) headerView.findViewById(R.id.ll_img_vp);
        topHalfLayout = (LinearLayout) headerView.findViewById(R.id.love_home_half_layout);
        tabStrip = (PagerSlidingTabStrip) headerView.findViewById(R.id.ps_tab);
        topDownArrow = (ImageView) headerView.findViewById(R.id.love_home_xia_img);
        topUpArrow = (ImageView) headerView.findViewById(R.id.love_home_top_img);
        topAllLayout = (LinearLayout) headerView.findViewById(R.id.love_home_all_layout);
        //顶部每个分类
        tabStrip.setTextSize(14);//设置未选中tab大小
        tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));//设置未选中tab颜色
        tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));//设置指示器颜色
        tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
        tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        tabStrip.setSelectTextSize(15);
        tabStrip.setItemNum(5);
        tabStrip.setViewState(1);//控制tab的缩放模式
        tabStrip.setDataChange(tabNames, false);
        //广告轮播图
        bannerAdapter = new BannerPagerAdapter(this);
        // The adapter receives the banners field list itself. It is still empty here and is filled
        // later by loadBanners.
        bannerAdapter.setBanners(banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator = new WaypointUtil(bannerPager, bannerContainer, this, R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        // banners is still empty at this point, so the indicator starts with zero dots.
        // loadBanners later sets the real count.
        bannerIndicator.setImgSize(banners.size());
        //监听轮播图
        initBannerListener();
        //滚动监听
        initScrollListener();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps the floating bar's half layout for the full one and opens the category popup
            // below it. Type 1 tells the dismiss listener to restore the floating bar.
            case R.id.love_home_flow_xia_img:
                flowAllLayout.setVisibility(View.VISIBLE);
                flowHalfLayout.setVisibility(View.GONE);
                showPopup(flowAllLayout, 1);//1: 浮动栏
                break;
            case R.id.love_home_flow_top_img:
                flowAllLayout.setVisibility(View.GONE);
                flowHalfLayout.setVisibility(View.VISIBLE);
                break;
            // Unlike the floating bar, the header hides both its half and full layouts while the
            // popup is open. Dismissing restores the half layout.
            case R.id.love_home_xia_img:
                topAllLayout.setVisibility(View.GONE);
                topHalfLayout.setVisibility(View.GONE);
                showPopup(topAllLayout, 0);//0: 头部
                break;
            case R.id.love_home_top_img:
                topAllLayout.setVisibility(View.GONE);
                topHalfLayout.setVisibility(View.VISIBLE);
                break;
            // view_out lives inside the popup layout and gets this listener in showPopup, so
            // popupWindow is already set when it is tapped.
            case R.id.view_out:
                popupWindow.dismiss();
                break;
        }
    }

    //弹出全选分类
    private void showPopup(View anchor, final int type) {
        // A new view, adapter and PopupWindow are built on every call. The grid lists the same
        // tabNames as the strips.
        View view = LayoutInflater.from(this).inflate(R.layout.love_home_all_gridview, null);
        //初始化视图
        popupOutsideView = view.findViewById(R.id.view_out);
        popupOutsideView.setOnClickListener(this);
        allGridView = (MyGridView) view.findViewById(R.id.love_home_all_gridview);
        //初始化适配器
        gridTypeAdapter = new StringListAdapter(this, tabNames);
        allGridView.setAdapter(gridTypeAdapter);
        //点击监听(修改tab position && 二三级listview刷新)
        allGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    //修改tab position
                    tabStrip.setPosition(position);
                    flowTabStrip.setPosition(position);
                    //更新listview
                    childTypeAdapter.setData(childTypes.get(position).childType, childTypes.get(position).goodTypeName);
                    childTypeAdapter.notifyDataSetChanged();
                    //关闭弹窗
                    popupWindow.dismiss();
                }
            }
        });
        // Full-screen and focusable (the last argument), so taps outside the grid land on the
        // popup's own view_out.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);

        // 监听消失状态 刷新头部
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // type 1 means the popup came from the floating bar; any other value means the
                // header.
                if (type == 1) {
                    flowAllLayout.setVisibility(View.GONE);
                    flowHalfLayout.setVisibility(View.VISIBLE);
                } else {
                    topAllLayout.setVisibility(View.GONE);
                    topHalfLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops down below the expanded layout passed as anchor.
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner keeps turning until it is stopped.
        if (bannerIndicator != null) {
            bannerIndicator.destroyPointUtil();
        }
    }

    //viewpage适配器
    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Read at call time by instantiateItem and the click handlers, so a refill of the shared
         * list shows without a new adapter.
         */
        List<IndustryBannerBeen> banners;

        public BannerPagerAdapter(Activity activity) {
        }

        public void setBanners(List<IndustryBannerBeen> banners) {
            this.banners = banners;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView img = (ImageView) view.findViewById(R.id.iv_img);

            if (banners.size() > 0) {
                // Pages wrap through the banners by modulo. With three banners, page 7 shows index
                // 7 % 3 = 1, the second banner.
                IndustryBannerBeen bean = banners.get(position % banners.size());
                // The image address is resourceUrl joined with the banner's image path, with a
                // loading drawable given as the placeholder.
                ImageUtil.getInstance().loadImg(LoveHomeActivity.this, ApiUrls.resourceUrl + bean.image, img, R.drawable.img_loading_default);
            }
            // Opens GoodsDetailUrlActivity with the banner's url and name. With no banners loaded,
            // the single placeholder page shows a failure toast instead.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banners.size() > 0) {
                        Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                        intent.putExtra("url", banners.get(position % banners.size()).url);
                        intent.putExtra("name", banners.get(position % banners.size()).name);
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
        public int getCount() {
            // No banners still yields one page, an empty placeholder, so the pager always has a
            // page.
            if (banners.size() == 0) {
                return 1;
            }
            // Only size 1 reaches this branch, giving one page. Two or more banners give
            // Integer.MAX_VALUE pages, so swiping keeps going.
            if (banners.size() <= 1) {
                return banners.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page object is its inflated view, so that view is what gets removed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity comparison matches a view
            // to its object.
            return arg0 == arg1;
        }
    }
}
