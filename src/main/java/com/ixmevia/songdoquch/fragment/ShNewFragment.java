/*
 * Shows a banner carousel and a strip of category tabs above a pull-to-refresh list of items from
 * the selected category. On creation it fills banners and tabs from the LitePal database and then
 * starts a refresh. While no category is chosen (modularId "-1"), a pull requests the category
 * list, which picks the first shown category and loads its items; after that, pulls reload or page
 * through the current category. Banner and category replies are written back to the database on
 * background threads, with old rows deleted first. Two tab strips share one title list and one
 * click listener: one sits in the list header, and the other floats at the top and appears once
 * the list scrolls past a threshold.
 */
package com.ixmevia.songdoquch.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShModularActivity;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularDragBeen;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularOtherBeen;
import com.ixmevia.songdoquch.adapter.ShListAdapter;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.base.MyBaseFragment;
import com.ixmevia.songdoquch.bean.ShBannerBean;
import com.ixmevia.songdoquch.bean.ShClassInfoBeen;
import com.ixmevia.songdoquch.bean.ShClassInfoListBeen;
import com.ixmevia.songdoquch.bean.ShClassInfoNameBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**商圈碎片
 */
public class ShNewFragment extends MyBaseFragment implements View.OnClickListener, PullListView.PullListViewListener {
    private PullListView contentList;//内容列表
    private LinearLayout classifyLayout;//显示隐藏分类布局
    private PagerSlidingTabStrip classifyTabStrip;//显示分类的标签头
    private PagerSlidingTabStrip headerTabStrip;//列表头中的分类
    private ImageView addIcon;//隐藏分类的添加分类按钮
    private ImageView shAddIcon;//列表头中的添加分类按钮
    private View headerView;//列表头
    private ShListAdapter modularAdapter;//列表适配器
    private LinearLayout refreshLayout;//刷新布局
    private ImageView loadMoreIcon;//刷新图标
    private WaypointUtil bannerIndicator;//广告条指示器
    private BannerPagerAdapter bannerAdapter;//广告条适配器
    LinearLayout headerLayout;//列表头的父布局
    private ViewPager bannerPager;//广告条
    private LinearLayout llImg;//广告条指示器logo
    LinearLayout headerClassifyLayout;//列表头中的分类布局
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Latest list scroll offset from the scroll listener; tagClick uses it to compute how far to
     * scroll back so the list rests at the threshold.
     */
    private int scrollY = 0;//当前滑动距离
    /**
     * Only categories with isAdd == 1, in tab order, so tab position i maps to classNames.get(i);
     * tag clicks and loadModularList look up ids and titles by that index.
     */
    private ArrayList<ShClassInfoNameBeen> classNames = new ArrayList<>();//分类名称
    /**
     * Every category, shown or not, as database rows; loadLocalClasses reads these rows back on
     * the next start.
     */
    private ArrayList<ShClassInfoNameBeen> modularsToSave = new ArrayList<>();//需要保存到数据库的分类
    private ArrayList<String> tabTitles = new ArrayList<>();//标签头显示的分类名称
    private ArrayList<ShBannerBean> banners=new ArrayList<>();//广告条数据
    /**
     * Full category list, shown and hidden, passed to the edit activity as "modulList".
     */
    private ArrayList<ShClassInfoBeen> classInfos =new ArrayList<>();//分类信息
    private List<ShClassInfoListBeen>mList=new ArrayList<>();//某一分类下的列表
    FrameLayout emptyView;//空布局
    /**
     * Re-read on every pre-draw of the floating layout and subtracted from the scroll offset in
     * scrollChanged.
     */
    int classifyMeasuredHeight;//隐藏分类的标签头高度
    int mHeight;//头布局的高度
    /**
     * 180dp minus twice the status bar height; at density 3 with a 72px status bar that is 540 -
     * 144 = 396px.
     */
    private int height;//显示悬浮分类标签头的滑动阈值
    private int chosePosition;//当前选中的分类位置

    /**
     * Categories the user kept as tabs, in their chosen order, taken from the edit activity's
     * result.
     */
    ArrayList<ModularDragBeen> dragModulars;//保存的修改的数据
    /**
     * Categories left out of the tabs, from the same result; they stay in classInfos and the saved
     * rows but not in the tabs.
     */
    ArrayList<ModularOtherBeen> otherModulars;
    boolean isFirstLoad=true;
    /**
     * "-1" means no category has been chosen yet; while it holds, onPullRefresh and onPullLoadMore
     * request the category list instead of items.
     */
    String modularId ="-1";//分类id
    /**
     * page and size are the skip and limit of a fresh load, and count and limit are those of a
     * load-more. tagClick resets all four to these starting values.
     */
    int page=1;//页数
    int limit=4;//一页大小
    int count=2;//skip，分页的实际起始页
    /**
     * Set to the number of items held after each reply, so a refresh after paging asks for all of
     * them again: 4 initial plus 4 loaded more gives skip 1, limit 8.
     */
    int size=4;//当前一页大小

    @Override
    protected void initView2() {
        setContentView(R.layout.fragment_sh_new);
        // Any sender of this action makes the list run its refresh; the receiver is registered
        // here and unregistered in onDestroy, so the two stay paired per view.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action:update_sh");
        getActivity().registerReceiver(refreshReceiver, filter);
        initView();
        // Banners are requested once per view creation, while categories and items come through
        // the refresh that initView starts.
        requestBanners();//网络加载广告条
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
        // bannerIndicator is only assigned in initHeader, so the check covers a fragment whose
        // view was never built.
        if (bannerIndicator != null) {
            bannerIndicator.destroyPointUtil();
        }
    }
    //接收刷新的广播消息
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action:update_sh")) {
                // Goes through the list's own refresh, the same path that initView uses for the
                // first load.
                contentList.startOnRefresh();
            }
        }
    };

    /**
     * 网络获取广告条数据
     */
    private void requestBanners() {
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("status", "2");
        builder.add("zip", "");
        builder.add("typeId", "");
        // Failure also ends the list's refresh and load indicators, since this request can run
        // while a refresh is showing.
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialBannerUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("当前获得","1267"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only a success code replaces the banners; a success with null data shows the
                    // server message, and other codes are ignored here.
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        if(!jsonObject.isNull("data")){
                            ArrayList<ShBannerBean> temp = JsonUtils.jsonParse2Array(jsonObject.getString("data"), new TypeToken<List<ShBannerBean>>() {
                            }.getType());
                            // banners is the same list object the adapter was given in initHeader,
                            // so refilling it in place reaches the pager without rebinding.
                            banners.clear();
                            banners.addAll(temp);
                            // The indicator's count is updated before its thread restarts so that
                            // the dots match the new banner count.
                            bannerIndicator.setImgSize(banners.size());//设置图片个数
                            bannerIndicator.startThread();
                            if(bannerAdapter!=null)
                                bannerAdapter.notifyDataSetChanged();
                            //开启线程存储到数据库，注意删除之前的广告条
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The save thread reads the shared banners list; the size
                                    // check keeps an empty reply from wiping the stored banners.
                                    if (banners.size()>0){
                                        DataSupport.deleteAll(ShBannerBean.class);
                                        DataSupport.saveAll(banners);
                                    }
                                }
                            }).start();
                        }else {
                            ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载数据，先加载本地文件
     */
    private void loadLocalData(){
        // Runs before the refresh in initView, so cached banners and tabs can show while the
        // network requests are pending.
        loadLocalBanners();
        loadLocalClasses();
    }

    //本地数据加载广告条
    private void loadLocalBanners(){
        // If the table is empty, banners and the indicator keep whatever they already hold.
        ArrayList<ShBannerBean> temp= (ArrayList<ShBannerBean>) DataSupport.findAll(ShBannerBean.class);
        if(temp==null|| temp.size()==0)
            return;
        banners.clear();
        banners.addAll(temp);
        if(bannerAdapter!=null){
            bannerAdapter.setBanners(banners);
            bannerAdapter.notifyDataSetChanged();
        }
        bannerIndicator.setImgSize(banners.size());
        bannerIndicator.startThread();
    }
    /**
     * 加载分类，解析数据
     */
    private void loadLocalClasses() {
        // Only tabTitles and classInfos are filled from the cache; classNames, which tag clicks
        // and list titles depend on, is filled by requestClassList or onActivityResult.
        ArrayList<ShClassInfoNameBeen>temp= (ArrayList<ShClassInfoNameBeen>) DataSupport.findAll(ShClassInfoNameBeen.class);
        //分类标签头的数据
        if (temp==null && temp.size()==0)
            return;
        tabTitles.clear();
        for (ShClassInfoNameBeen bean : temp) {
            ShClassInfoBeen info=new ShClassInfoBeen();
            info.id=bean.modularId;
            info.isAdd=bean.isAdd;
            info.name=bean.modularName;
            classInfos.add(info);
            // isAdd == 1 marks a category that appears as a tab; every row still goes into
            // classInfos.
            if (bean.isAdd==1) {
                tabTitles.add(bean.modularName);
            }
        }
        // Both strips receive the same title list object, so they always show identical tabs.
        headerTabStrip.setDataChange(tabTitles, false);
        classifyTabStrip.setDataChange(tabTitles, false);
    }
    /**
     * 请求分类数据
     */
    private void requestClassList() {
        SpUtil sputil=SpUtil.getSputil();
        FormBody.Builder builder=new FormBody.Builder();
        // The stored user id is the only form field sent with this request.
        builder.add("userId", sputil.getUserId());
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialCategoryListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
                // The empty view lives in the list header and is shown whenever the request fails.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("商圈分类栏目====",response);
                    // Indicators are ended before parsing, so a failure code or bad JSON still
                    // stops the spinner.
                    contentList.onRefreshFinish();
                    contentList.onLoadFinish();
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        if(!jsonObject.isNull("allAdvertorialCategory")){
                            JSONArray ja = jsonObject.optJSONArray("allAdvertorialCategory");
                            // classInfos is replaced with a new list object here, while the other
                            // lists are refilled in place.
                            classInfos = JsonUtils.jsonParse2Array(ja.toString(), new TypeToken<List<ShClassInfoBeen>>() {
                            }.getType());
                            if (classInfos != null && classInfos.size() > 0) {
                                classNames.clear();
                                tabTitles.clear();
                                modularsToSave.clear();
                                //筛选两份数据，一份用以显示，一份用以保存所有分类
                                for (ShClassInfoBeen item : classInfos) {
                                    if (item.isAdd==1) {
                                        ShClassInfoNameBeen nameBeen=new ShClassInfoNameBeen();
                                        nameBeen.modularName=item.name;
                                        nameBeen.modularId=item.id;
                                        nameBeen.isAdd=item.isAdd;
                                        classNames.add(nameBeen);
                                        modularsToSave.add(nameBeen);
                                        tabTitles.add(nameBeen.modularName);
                                    } else {
                                        ShClassInfoNameBeen nameBeen=new ShClassInfoNameBeen();
                                        nameBeen.modularName=item.name;
                                        nameBeen.modularId=item.id;
                                        nameBeen.isAdd=item.isAdd;
                                        modularsToSave.add(nameBeen);
                                    }
                                }
                                //开启线程存储到数据库，注意删除之前的分类
                                if (modularsToSave != null && modularsToSave.size() > 0) {
                                    // Old category rows are deleted before saving, so the table
                                    // holds exactly this reply's categories.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataSupport.deleteAll(ShClassInfoNameBeen.class);
                                            DataSupport.saveAll(modularsToSave);
                                        }
                                    }).start();
                                }

                                if (classNames != null && classNames.size() > 0) {
                                    headerTabStrip.setDataChange(tabTitles, false);
                                    classifyTabStrip.setDataChange(tabTitles, false);
                                    // modularId is set before loading, so later pulls load items
                                    // for this category instead of asking for categories again;
                                    // position 0 makes the adapter title come from
                                    // classNames.get(0).
                                    modularId=classNames.get(0).modularId;
                                    loadModularList(classNames.get(0).modularId,  0,false);
                                } else {
                                    // No shown categories: tabs and list are emptied and the cache
                                    // is deleted on the UI thread; modularId is untouched here, so
                                    // it stays "-1" if no category was ever chosen.
                                    tabTitles.clear();
                                    headerTabStrip.setDataChange(tabTitles, false);
                                    classifyTabStrip.setDataChange(tabTitles, false);
                                    if (modularAdapter != null) {
                                        modularAdapter.setData(null);
                                        modularAdapter.notifyDataSetChanged();
                                    }
                                    //删除数据库
                                    DataSupport.deleteAll(ShClassInfoNameBeen.class);
                                }
                            }
                        }
                    }else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载某个分类的内容列表
     * @param id 分类id
     */
    private void loadModularList(String id,final int position,boolean isLoadMore) {
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("_id", id);
        // Load-more sends the running page counter and then advances it, so successive calls ask
        // for skip 2, 3, 4 with 4 items each. The counter advances only once a successful reply
        // arrives.
        if (isLoadMore) {
            builder.add("skip", count+"");
            builder.add("limit", limit+"");
        }else {
            // A fresh load always uses skip page (1) and limit size, the number of items held
            // before this call.
            builder.add("skip", page+"");
            builder.add("limit", size+"");
        }
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerEx) {
                toastServerEx(isServerEx);
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                // Every reply ends the spinners and hides the empty view before the body is
                // parsed.
                contentList.onRefreshFinish();
                contentList.onLoadFinish();
                emptyView.setVisibility(View.GONE);
                try {
                    Log.e("商圈分类列表====",response);
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.opt(CODE).equals(SUCCESS_CODE)){
                        if (!jsonObject.isNull("data")){
                            ArrayList<ShClassInfoListBeen> temp = JsonUtils.jsonParse2Array(jsonObject.optJSONArray("data").toString(), new TypeToken<List<ShClassInfoListBeen>>() {
                            }.getType());
                            // Load-more appends and advances the page counter; a fresh load
                            // replaces the whole list.
                            if (isLoadMore){
                                mList.addAll(temp);
                                count+=1;
                            }else {
                                mList.clear();
                                mList.addAll(temp);
                            }
                            // Example: 4 items held plus 4 loaded more gives size 8, so the next
                            // refresh asks for 8 from skip 1.
                            size=mList.size();
                            if (modularAdapter != null) {
                                // The adapter receives the same mList object each time, so setData
                                // and notify just re-render it.
                                modularAdapter.setData(mList);
                                modularAdapter.setTitleName(classNames.get(position).modularName);
                                modularAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        ToastUtil.showOnceMessage(jsonObject.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化视图，设置适配器，加载网络数据
     */
    private void initView() {
        // The list is configured first, but its adapter is attached only after initHeader builds
        // the header view the adapter needs.
        contentList= (PullListView) getID(R.id.plv_content);
        initPullListView(contentList);//列表初始化
        contentList.setPullLoadEnable(true);//加载
        contentList.setPullListener(this);

        // The floating strip gets the same styling values as headerTabStrip in initHeader, so the
        // two look alike when one takes the other's place.
        classifyTabStrip= (PagerSlidingTabStrip) getID(R.id.ps_tab);
        addIcon= (ImageView) getID(R.id.iv_add);
        classifyLayout= (LinearLayout) getID(R.id.ll_classify);
        // Top padding of the status bar height keeps the floating strip below the status bar.
        classifyLayout.setPadding(0,MyApplication.statusBarHeight,0,0);
        addIcon.setOnClickListener(this);
        classifyTabStrip.setTextSize(16);
        classifyTabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        classifyTabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        classifyTabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(),2));
        classifyTabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        classifyTabStrip.setSelectTextSize(16);
        classifyTabStrip.setItemNum(5);
        classifyTabStrip.setViewState(1);
        // Scroll threshold used by scrollChanged; see the field for a worked value.
        height=DPTools.dip2px(getHostActivity(),180)-MyApplication.statusBarHeight*2;

        initHeader();//初始化列表头

        headerTabStrip.setDataChange(tabTitles,false);
        classifyTabStrip.setDataChange(tabTitles,false);
        headerTabStrip.setOnTagClickListener(tagClickListener);
        classifyTabStrip.setOnTagClickListener(tagClickListener);
        initScrollListener();
        // initHeader must run first, because the adapter takes headerView and tag clicks need
        // headerTabStrip.
        modularAdapter = new ShListAdapter(headerView,getHostActivity());
        modularAdapter.setData(mList);
        contentList.setAdapter(modularAdapter);
        // Cached data loads after the adapter is attached and before the refresh starts, so stored
        // content shows first.
        loadLocalData();//加载本地广告条和分类
        contentList.startOnRefresh();

        // The listener returns true and is never removed, so classifyMeasuredHeight tracks the
        // floating layout on every draw.
        classifyLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                classifyMeasuredHeight = classifyLayout.getMeasuredHeight();
                return true;
            }
        });
    }

    //设置头部布局
    private void initHeader() {
        //添加列表头
        headerView = KUIUtils.inflate(getHostActivity(), R.layout.item_sh_lv_type1);
        // These views come from headerView; ll_classify also exists in the fragment layout, where
        // getID finds the floating copy.
        headerLayout= (LinearLayout) headerView.findViewById(R.id.sh_header_layout);
        headerClassifyLayout= (LinearLayout) headerView.findViewById(R.id.ll_classify);
        emptyView= (FrameLayout) headerView.findViewById(R.id.fl_empty);//空布局
        bannerPager= (ViewPager) headerView.findViewById(R.id.vp_advertisement);
        llImg= (LinearLayout) headerView.findViewById(R.id.ll_img);
        headerTabStrip= (PagerSlidingTabStrip) headerView.findViewById(R.id.ps_sh_tab);
        refreshLayout= (LinearLayout) headerView.findViewById(R.id.ll_refresh);
        loadMoreIcon= (ImageView) headerView.findViewById(R.id.img_load_more);
        shAddIcon= (ImageView) headerView.findViewById(R.id.iv_sh_add);
        shAddIcon.setOnClickListener(this);

        // The refresh bar stays hidden until a tab click shows it for 500ms.
        refreshLayout.setVisibility(View.GONE);
        headerTabStrip.setTextSize(16);
        headerTabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
        headerTabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
        headerTabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(),2));
        headerTabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
        headerTabStrip.setSelectTextSize(16);
        headerTabStrip.setItemNum(5);
        headerTabStrip.setViewState(1);

        // The adapter is created once and bound to the banners list object, so later in-place
        // updates to banners reach it.
        if (bannerAdapter==null){
            bannerAdapter=new BannerPagerAdapter(getHostActivity());
            bannerAdapter.setBanners(banners);
        }
        bannerPager.setAdapter(bannerAdapter);
        //初始化广告指示器logo
        bannerIndicator=new WaypointUtil(bannerPager,llImg,getHostActivity(),R.mipmap.home_vp_point_y,R.mipmap.home_vp_point_n);
        // On first build banners is usually empty, so getCount returns 1 and the indicator starts
        // with zero images.
        bannerIndicator.setImgSize( banners.size());
        bannerIndicator.startThread();
        setBannerPageListener();

        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the header is measured once.
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHeight = headerLayout.getHeight();
                int width = DPTools.getScreenWith(getContext());
                // Empty view fills the screen below the header, e.g. a 1920px screen with a 600px
                // header gives 1320px.
                int height = DPTools.getScreenHeight(getContext()) - mHeight;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                params.width = width;
                params.height = height;
                emptyView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult calls in onClick.
        switch (requestCode) {
            case 0:
                if (resultCode == getActivity().RESULT_OK) {
                    // The order field of each returned item is copied into isAdd for both kinds of
                    // category.
                    dragModulars = data.getParcelableArrayListExtra("modular_drag");
                    otherModulars = data.getParcelableArrayListExtra("modular_other");
                    if (dragModulars != null && dragModulars.size() > 0) {
                        tabTitles.clear();
                        classInfos.clear();
                        classNames.clear();
                        modularsToSave.clear();
                        // Kept categories become tabs, classNames, saved rows and classInfos
                        // entries; other categories only go into classInfos and saved rows.
                        // Example: kept [X, Y], other [Z] gives tabs X, Y and classInfos X, Y, Z.
                        for (ModularDragBeen bean : dragModulars) {
                            ShClassInfoNameBeen nameBeen = new ShClassInfoNameBeen();
                            nameBeen.modularName = bean.modularName;
                            nameBeen.modularId = bean.modularId;
                            nameBeen.isAdd=bean.order;
                            classNames.add(nameBeen);
                            tabTitles.add(nameBeen.modularName);
                            modularsToSave.add(nameBeen);
                            ShClassInfoBeen bean1=new ShClassInfoBeen();
                            bean1.name=bean.modularName;
                            bean1.id=bean.modularId;
                            bean1.isAdd=bean.order;
                            classInfos.add(bean1);
                        }

                        for (ModularOtherBeen beanToo : otherModulars) {
                            ShClassInfoBeen bean=new ShClassInfoBeen();
                            bean.name=beanToo.modularName;
                            bean.id=beanToo.modularId;
                            bean.isAdd=beanToo.order;
                            classInfos.add(bean);

                            ShClassInfoNameBeen nameBeen = new ShClassInfoNameBeen();
                            nameBeen.modularName = beanToo.modularName;
                            nameBeen.modularId = beanToo.modularId;
                            nameBeen.isAdd=beanToo.order;
                            modularsToSave.add(nameBeen);
                        }
                        // Selection moves to the first tab on both strips, and items are reloaded
                        // for the first kept category.
                        chosePosition = 0;
                        classifyTabStrip.setPosition(0);
                        headerTabStrip.setPosition(0);//列表头的标签头
                        headerTabStrip.setDataChange(tabTitles, false);
                        classifyTabStrip.setDataChange(tabTitles, false);
                        modularId = classNames.get(0).modularId;
                        loadModularList(classNames.get(0).modularId,  0,false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Old rows are deleted before saving, so the table mirrors the
                                // edited categories.
                                if (modularsToSave.size() > 0) {
                                    DataSupport.deleteAll(ShClassInfoNameBeen.class);
                                    DataSupport.saveAll(modularsToSave);
                                }
                            }
                        }).start();
                    } else {
                        // With no kept categories the tabs and list are emptied, but hidden
                        // categories stay in classInfos so the editor can offer them again.
                        tabTitles.clear();
                        classInfos.clear();
                        classNames.clear();
                        for (ModularOtherBeen beanToo : otherModulars) {
                            ShClassInfoBeen bean=new ShClassInfoBeen();
                            bean.name=beanToo.modularName;
                            bean.id=beanToo.modularId;
                            bean.isAdd=beanToo.order;
                            classInfos.add(bean);
                        }
                        headerTabStrip.setDataChange(tabTitles, false);
                        classifyTabStrip.setDataChange(tabTitles, false);
                        if (modularAdapter != null) {
                            modularAdapter.setData(null);
                            modularAdapter.notifyDataSetChanged();
                        }
                        //删除数据库
                        DataSupport.deleteAll(ShClassInfoNameBeen.class);
                    }
                }
                break;

        }
    }

    //设置广告页面监听
    private void setBannerPageListener(){
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two or more banners getCount is Integer.MAX_VALUE, so the page position is
                // reduced modulo the count: position 7 with 3 banners lights dot 1. The size check
                // also avoids a modulo by zero.
                if (banners.size() > 0) {
                    bannerIndicator.initIcon(position % banners.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private PagerSlidingTabStrip.OnTagClickListener tagClickListener=new PagerSlidingTabStrip.OnTagClickListener() {
        @Override
        public void tagClick(final int position) {
            // Paging counters go back to their starting values so the new category starts from its
            // first page.
            page=1;
            limit=4;
            count=2;
            size=4;
            chosePosition = position;
            // Loads the classNames entry at the clicked position; if the position is past the end
            // of classNames, nothing is requested.
            for (int i = 0; i < classNames.size(); i++) {
                if (position == i) {
                    modularId=classNames.get(i).modularId;
                    loadModularList(classNames.get(i).modularId,  chosePosition,false);
                }
            }
            // While the refresh bar is still showing from an earlier click, the load still runs,
            // but tab positions, scrolling and the bar are left alone.
            if (refreshLayout.getVisibility() == View.VISIBLE) {
            } else {
                if (classifyLayout.getVisibility() == View.VISIBLE) {
                    // Posted so it runs after the current frame; it scrolls by height minus
                    // scrollY, e.g. scrollY 900 and height 396 scroll by -504, bringing the offset
                    // back to the threshold.
                    contentList.post(new Runnable() {
                        @Override
                        public void run() {
                            contentList.smoothScrollBy(-scrollY + height, 500);
                        }
                    });
                }

                headerTabStrip.setPosition(position);
                classifyTabStrip.setPosition(position);
                // The bar with its rotating icon is shown, then a background thread sleeps 500ms
                // and hides it on the UI thread.
                refreshLayout.setVisibility(View.VISIBLE);
                rotateView(loadMoreIcon);
                //刷新
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            getHostActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadMoreIcon.clearAnimation();
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };


    // 设置滑动监听
    private void initScrollListener() {
        contentList.setPullScrollListeners(new PullListView.PullScrollListeners() {
            @Override
            public void scrollChanged(int i, int oldScroll) {
                scrollY = i;
                // Example: height 396 and a floating layout of 150px show the floating strip from
                // scrollY 546 on. The header strip is hidden while it shows, so only one strip is
                // visible at a time.
                if (i - classifyMeasuredHeight >= height) {
                    // The visibility checks skip redundant changes on each scroll event.
                    if (classifyLayout.getVisibility() != View.VISIBLE) {
                        classifyLayout.setVisibility(View.VISIBLE);
                        // The floating strip is moved to the current tab as it appears, so it
                        // matches the header strip.
                        classifyTabStrip.setPosition(chosePosition);
                        if (classifyLayout.getVisibility() == View.VISIBLE) {
                            headerClassifyLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (classifyLayout.getVisibility() != View.INVISIBLE) {
                        classifyLayout.setVisibility(View.INVISIBLE);
                        if (classifyLayout.getVisibility() == View.INVISIBLE) {
                            headerClassifyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void down() {

            }

            @Override
            public void pull() {

            }
        });
    }

    /**
     * 隐藏分类布局
     */
    public void hideClassify() {
        // Only hides the floating layout; the header strip's visibility is not changed here.
        if (classifyLayout.getVisibility() == View.VISIBLE) {
            classifyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPullRefresh() {
        // Before any category is chosen, a refresh fetches categories; after that it reloads the
        // current category, and nothing is requested when there are no tabs.
        if(modularId.equals("-1")){
            requestClassList();
        }else {
            if (tabTitles == null || tabTitles.size() == 0)
                return;
            loadModularList(modularId, chosePosition,false);
        }
    }

    @Override
    public void onPullLoadMore() {
        // Uses the same switch as onPullRefresh, so before categories exist a pull-up also fetches
        // the category list.
        if(modularId.equals("-1")){
            requestClassList();
        }else {
            if (tabTitles == null || tabTitles.size() == 0)
                return;
            loadModularList(modularId, chosePosition,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Both add icons behave the same. A logged-in user opens the editor with the full category
        // list and the banners, and the result comes back to onActivityResult; otherwise the login
        // screen opens and returns no result.
        switch (v.getId()) {
            case R.id.iv_add:
                if (SpUtil.getSputil().getIsLogin()){
                    Intent intent = new Intent(getContext(), ShModularActivity.class);
                    intent.putParcelableArrayListExtra("modulList", classInfos);
                    intent.putParcelableArrayListExtra("banner",banners);
                    startActivityForResult(intent, 0);
                }else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.iv_sh_add:
                if (SpUtil.getSputil().getIsLogin()) {
                    Intent intent = new Intent(getContext(), ShModularActivity.class);
                    intent.putParcelableArrayListExtra("modulList", classInfos);
                    intent.putParcelableArrayListExtra("banner",banners);
                    startActivityForResult(intent, 0);
                }else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }


    }

    /**
     * viewPager中广告条适配器
     */
    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Holds a reference to the fragment's banners list, set through setBanners; getCount reads
         * the fragment's list directly instead.
         */
        ArrayList<ShBannerBean> banners;

        /**
         * The context argument is not used.
         */
        public BannerPagerAdapter(Activity context) {
        }
        public void setBanners(ArrayList<ShBannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            // position % size maps the virtual page index onto a real banner.
            if (banners.size() > 0 && banners != null) {
                ShBannerBean bean = banners.get(position % banners.size());
                ImageUtil.getInstance().loadImg(getActivity(), ApiUrls.resourceUrl+bean.getImage(), imageView, R.drawable.img_loading_default);
            }

            // The banner list is read again at click time, so the detail screen gets the url and
            // name of the banner now at this index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banners.size() > 0 && banners != null) {
                        Intent intent=new Intent(getActivity(), GoodsDetailUrlActivity.class);
                        intent.putExtra("url",banners.get(position % banners.size()).getUrl());
                        intent.putExtra("name",banners.get(position % banners.size()).getName());
                        startActivity(intent);
                    }else {
                        ToastUtil.showMessage("请求失败");
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // No banners gives one page with no image loaded, so the pager still has a view to
            // show. One banner gives one page. Two or more give Integer.MAX_VALUE pages for
            // endless swiping.
            if (ShNewFragment.this.banners.size() == 0) {
                return 1;
            } else if (ShNewFragment.this.banners.size() <= 1) {
                return ShNewFragment.this.banners.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; isViewFromObject works because
            // instantiateItem returns that same view as its key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
