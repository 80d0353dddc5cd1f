/*
 * Builds the FB mall tab: a pull-to-refresh list whose only row is a header holding a banner
 * carousel, shortcut buttons and a goods grid, under a title bar that fades in as the list
 * scrolls. initView2 inflates the layout, wires the header and adapters, shows banners and goods
 * cached through LitePal, starts a list refresh, then requests banners from the server.
 * Pull-refresh and load-more both go through loadGoods, which replaces or extends dataList and
 * then rewrites the goods cache on a background thread; loadBanners does the same for bannerList.
 * bannerList and dataList are the same list objects handed to the adapters, so they are changed in
 * place and then followed by notifyDataSetChanged.
 */
package com.ixmevia.songdoquch.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyTypeActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.activity.SearchActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExChangeWfActivity;
import com.ixmevia.songdoquch.activity.fbmall.ExFreeWfActivity;
import com.ixmevia.songdoquch.adapter.GoodsAdapter;
import com.ixmevia.songdoquch.base.MyApplication;
import com.ixmevia.songdoquch.base.MyBaseFragment;
import com.ixmevia.songdoquch.bean.FbBannerBean;
import com.ixmevia.songdoquch.bean.FbLoveBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class FbFragment extends MyBaseFragment implements View.OnClickListener, PullListView.PullListViewListener {
    private LinearLayout titleBar;
    private MyGridView shopGrid;
    private LinearLayout searchLayout;
    private ViewPager bannerPager;//轮播图
    private BannerPagerAdapter bannerAdapter;
    private LinearLayout pointLayout;//轮播图添加导航点
    private LinearLayout exchangeLayout;//我的兑换
    private LinearLayout noMoneyLayout;//免费发布
    private LinearLayout classifyLayout;//物品分类
    private View statusBarView;
    private PullListView listView;
    private HeaderAdapter headerAdapter;
    private EditText searchEdit;
    private WaypointUtil waypointUtil;
    private View headerView;
    /**
     * Scroll distance in pixels over which the title bar goes from fully transparent to fully
     * opaque; set in initView and read by scrollChanged.
     */
    private int height;
    private ArrayList<FbBannerBean> bannerList = new ArrayList<>();
    ArrayList<FbLoveBean> dataList = new ArrayList<>();//商品列表
    private GoodsAdapter goodsAdapter;
    /**
     * Sent as skip on every refresh request; nothing here changes it, so each refresh starts from
     * the same offset.
     */
    int page = 1;
    /**
     * limit sent with each load-more request.
     */
    int limit = 4;
    /**
     * skip value for the next load-more request; it is incremented when the request is built and
     * decremented in onFailure, so a failed load-more is retried with the same value.
     */
    int count = 2;
    /**
     * limit sent with refresh requests; after each successful response it becomes the number of
     * goods held, so a refresh reloads as many items as were on screen, e.g. 4 after the first
     * refresh and 8 after one load-more that returned 4.
     */
    int size = 4;
    ImageView exchangeImage;

    @Override
    protected void initView2() {
        setContentView(R.layout.fragment_fb);
        // initView must run first, because it creates listView, waypointUtil and bannerAdapter,
        // which the banner callbacks use.
        initView();
        loadBanners();//加载轮播图数据
    }

    /**
     * 加载轮播图数据
     */
    private void loadBanners() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("status", "4");
        builder.add("zip", "");
        builder.add("typeId", "");
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.advertorialBannerUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerUrlEx) {
                // Both finish calls stop whichever indicator is showing, since the refresh started
                // in initView may still be pending.
                toastServerEx(isServerUrlEx);
                listView.onRefreshFinish();
                listView.onLoadFinish();
            }

            @Override
            public void onSuccess(String result) {
                Log.d("当前获得", "FbBannerBean" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // CODE, SUCCESS_CODE and RMSG come from MyBaseFragment. A non-success code is
                    // ignored here; the server message is shown only when the code is success but
                    // data is null.
                    if (jo.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!jo.isNull("data")) {
                            ArrayList<FbBannerBean> banners = JsonUtils.jsonParse2Array(jo.getString("data"), new com.google.gson.reflect.TypeToken<List<FbBannerBean>>() {
                            }.getType());
                            // Refilled in place rather than replaced, because bannerAdapter holds
                            // this same list object from initHeader.
                            bannerList.clear();
                            bannerList.addAll(banners);
                            // The dot indicator is resized to the new banner count and then
                            // restarted.
                            waypointUtil.setImgSize(bannerList.size());
                            waypointUtil.startThread();
                            if (bannerAdapter != null) {
                                bannerAdapter.notifyDataSetChanged();
                            }
                            // Persisting runs on a separate thread; an empty result never clears
                            // the old cache, so the next launch still has banners to show.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bannerList.size() > 0) {
                                        DataSupport.deleteAll(FbBannerBean.class);
                                        DataSupport.saveAll(bannerList);
                                    }
                                }
                            }).start();
                        } else
                            ToastUtil.showOnceMessage(jo.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        statusBarView = (View) getID(R.id.view_status_bg);
        listView = (PullListView) getID(R.id.plv_content);
        searchEdit = (EditText) getID(R.id.searh_name_edit);
        searchLayout = (LinearLayout) getID(R.id.rl_taskSearch);
        titleBar = (LinearLayout) getID(R.id.ll_bar);
        ViewGroup.LayoutParams statuLp = statusBarView.getLayoutParams();
        // The status-bar view is sized to the status bar height so the content below it starts
        // under the status bar.
        statuLp.height = MyApplication.statusBarHeight;
        statusBarView.setLayoutParams(statuLp);
        initPullListView(listView);
        listView.setPullLoadEnable(true);
        listView.setPullListener(this);
        searchEdit.setOnClickListener(this);
        // initHeader must come before the adapter and loadCache: it creates headerView,
        // goodsAdapter, bannerAdapter and waypointUtil, which those steps use.
        initHeader();
        // For example, if dip2px gives 390 and statusBarHeight is 72, height is 318.
        height = DPTools.dip2px(getActivity(), 130) - MyApplication.statusBarHeight;
        headerAdapter = new HeaderAdapter();
        // The list shows exactly one row, the header, through HeaderAdapter.
        listView.setAdapter(headerAdapter);
        initScrollListener();
        // Cached data is shown first so the screen is not empty while the network requests run.
        loadCache();
        // Starts a refresh on the list; the listener registered above is this fragment, whose
        // onPullRefresh loads the first page of goods.
        listView.startOnRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载本地缓存
     */
    private void loadCache() {
        loadBannerCache();
        loadGoodsCache();
    }

    /**
     * 轮播图缓存
     */
    private void loadBannerCache() {
        ArrayList<FbBannerBean> cacheBannerList = (ArrayList<FbBannerBean>) DataSupport.findAll(FbBannerBean.class);
        // A null or empty cache leaves the current banners untouched.
        if (cacheBannerList != null && cacheBannerList.size() != 0) {
            bannerList.clear();
            bannerList.addAll(cacheBannerList);
            if (bannerAdapter != null) {
                // setBanners receives the same bannerList the adapter already holds, so only the
                // notify actually changes the display.
                bannerAdapter.setBanners(bannerList);
                bannerAdapter.notifyDataSetChanged();
            }
            waypointUtil.setImgSize(bannerList.size());
            waypointUtil.startThread();
        }
    }

    /**
     * 商品列表缓存
     */
    private void loadGoodsCache() {
        ArrayList<FbLoveBean> cacheData = (ArrayList<FbLoveBean>) DataSupport.findAll(FbLoveBean.class);
        // A null or empty cache leaves dataList as it is.
        if (cacheData != null && cacheData.size() != 0) {
            dataList.clear();
            dataList.addAll(cacheData);
            if (goodsAdapter != null) {
                // Reapplies the same type 2 mode set in initHeader.
                goodsAdapter.setType(2);
                goodsAdapter.setDataList(dataList);
                goodsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载商品数据
     *
     * @param loadMore 是否加载更多
     */
    private void loadGoods(final boolean loadMore) {
        FormBody.Builder builder = new FormBody.Builder();
        // Load-more uses the moving offset count with limit; e.g. the first load-more sends skip 2
        // and limit 4 and leaves count at 3. A refresh sends skip page (1) and limit size.
        if (loadMore) {
            builder.add("skip", "" + count);
            builder.add("limit", "" + limit);
            count++;
        } else {
            builder.add("skip", "" + page);
            builder.add("limit", "" + size);
        }
        HttpClient.getInstance(getActivity()).postForm(ApiUrls.queryGoodsFUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerUrlEx) {
                if (loadMore) {
                    // Undoes the increment made when the request was built.
                    count--;
                }
                toastServerEx(isServerUrlEx);
                listView.onRefreshFinish();
                listView.onLoadFinish();
            }

            @Override
            public void onSuccess(String result) {
                // Indicators are finished before parsing so they stop even when the body is not
                // valid JSON.
                listView.onRefreshFinish();
                listView.onLoadFinish();
                LogUtil.i("FB商城数据=======", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.opt(CODE).equals(SUCCESS_CODE)) {
                        // When data is missing or not an array, dataList and the grid stay
                        // unchanged, but the cache is still rewritten from the current list below.
                        if (jo.optJSONArray("data") != null) {
                            ArrayList<FbLoveBean> loveBeanArrayList = JsonUtils.jsonParse2Array(jo.optJSONArray("data").toString(), new com.google.gson.reflect.TypeToken<List<FbLoveBean>>() {
                            }.getType());
                            // Load-more appends without removing duplicates; a refresh replaces
                            // the whole list.
                            if (loadMore) {
                                dataList.addAll(loveBeanArrayList);
                            } else {
                                dataList.clear();
                                dataList.addAll(loveBeanArrayList);
                            }
                            size = dataList.size();
                            if (goodsAdapter != null) {
                                goodsAdapter.setType(2);
                                goodsAdapter.setDataList(dataList);
                                goodsAdapter.notifyDataSetChanged();
                            }
                        }
                        // The copy is taken on the callback's thread so the background writer
                        // never reads dataList while a later response changes it.
                        final ArrayList<FbLoveBean> goodsSnapshot = new ArrayList<>(dataList);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list never clears the stored goods.
                                if (goodsSnapshot.size() > 0) {
                                    DataSupport.deleteAll(FbLoveBean.class);
                                    DataSupport.saveAll(goodsSnapshot);
                                }
                            }
                        }).start();
                    } else
                        ToastUtil.showOnceMessage(jo.optString(RMSG));
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastSerEx();
                }
            }
        });
    }

    /**
     * 头布局
     */
    private void initHeader() {
        // Inflated once and returned by HeaderAdapter as its single row, so all header views live
        // inside the list and scroll with it.
        headerView = KUIUtils.inflate(getHostActivity(), R.layout.item_fb_lv_type1);
        bannerPager = (ViewPager) headerView.findViewById(R.id.vp_advertisement);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.ll_img_vp);
        exchangeLayout = (LinearLayout) headerView.findViewById(R.id.ll_exchange);
        noMoneyLayout = (LinearLayout) headerView.findViewById(R.id.ll_no_money);
        classifyLayout = (LinearLayout) headerView.findViewById(R.id.ll_classify);
        shopGrid = (MyGridView) headerView.findViewById(R.id.gv_sh);
        exchangeImage = (ImageView) headerView.findViewById(R.id.fb_exchage_image);
        exchangeLayout.setOnClickListener(this);
        noMoneyLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        exchangeImage.setOnClickListener(this);
        goodsAdapter = new GoodsAdapter(getHostActivity());
        goodsAdapter.setType(2);
        // The grid shares dataList, so later in-place changes to dataList only need
        // notifyDataSetChanged.
        goodsAdapter.setDataList(dataList);
        shopGrid.setAdapter(goodsAdapter);
        // Created once per fragment instance and bound to bannerList; setBanners must run before
        // the pager calls getCount, which reads banners.size().
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter(getActivity());
            bannerAdapter.setBanners(bannerList);
        }
        bannerPager.setAdapter(bannerAdapter);
        waypointUtil = new WaypointUtil(bannerPager, pointLayout, getHostActivity(), R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
        // Sized from bannerList, which is normally still empty here; loadBannerCache and
        // loadBanners resize the indicator later.
        waypointUtil.setImgSize(bannerList.size());
        waypointUtil.startThread();
        // Adds the page listener that moves the selected dot.
        initBannerPager();
    }

    /**
     * 滑动改变标题栏颜色
     */
    private void initScrollListener() {
        listView.setPullScrollListeners(new PullListView.PullScrollListeners() {
            @Override
            public void pull() {
                // Pulling hides the title bar and the down callback shows it again.
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void down() {
                titleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void scrollChanged(int h, int oldh) {
                // Up to 10 px the bar is transparent; past height it is opaque. In between, alpha
                // grows linearly: with height 318 and h 159 the scale is 0.5, alpha is 127.5 and
                // the cast gives 127.
                if (h <= 10) {
                    titleBar.setBackgroundColor(Color.argb((int) 0, 128, 164, 252));//128,164,252
                } else if (h > 10 && h <= height) {
                    float baiScale = (float) h / height;
                    float alpha = (255 * baiScale);
                    titleBar.setBackgroundColor(Color.argb((int) alpha, 128, 164, 252));
                } else {
                    titleBar.setBackgroundColor(Color.argb((int) 255, 128, 164, 252));
                }
            }
        });
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void reload() {
    }

    /**
     * 列表Adapter，只显示头布局
     */
    private class HeaderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always one row, so the whole header scrolls as a single list item under the
            // pull-to-refresh behaviour.
            return 1;
        }

        @Override
        public Object getItem(int i) {
            // A placeholder value; the row has no model object.
            return 1;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The same headerView is returned every time and the recycled view is ignored, so the
            // header is never inflated twice.
            return headerView;
        }
    }

    /**
     * 轮播图Adapter
     */
    private class BannerPagerAdapter extends PagerAdapter {
        ArrayList<FbBannerBean> banners;

        /**
         * The activity argument is not used; banners arrive through setBanners.
         */
        public BannerPagerAdapter(Activity activity) {
        }

        public void setBanners(ArrayList<FbBannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            // No banners still gives one page, the placeholder view from instantiateItem; one
            // banner gives one page with no wrap; two or more give Integer.MAX_VALUE pages so
            // swiping seems endless.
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = KUIUtils.inflate(getActivity(), R.layout.item_home_vp_img);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
            if (null != banners && banners.size() > 0) {
                // Pager positions wrap onto the list: with 3 banners, position 7 shows
                // banners.get(1).
                FbBannerBean bean = banners.get(position % banners.size());
                ImageUtil.getInstance().loadImg(getActivity(), ApiUrls.resourceUrl + bean.getImage(), imageView, R.drawable.img_loading_default);
            }
            // The listener reads banners when clicked, not when created; with no banners it only
            // shows a failure toast, otherwise it opens GoodsDetailUrlActivity with the banner's
            // url and name.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != banners && banners.size() > 0) {
                        Intent intent = new Intent(getActivity(), GoodsDetailUrlActivity.class);
                        intent.putExtra("url", banners.get(position % banners.size()).getUrl());
                        intent.putExtra("name", banners.get(position % banners.size()).getName());
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("请求失败");
                    }
                }
            });
            // The added view is also the key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            container.addView(view);
            return view;
        }
    }

    private void initBannerPager() {
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes the raw pager position, which can be far beyond the banner count once the
                // pager wraps.
                waypointUtil.initIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the waypointUtil that initHeader created and that each banner load restarts.
        waypointUtil.destroyPointUtil();
    }

    @Override
    public void onPullRefresh() {
        // A refresh reloads from the fixed offset, replacing dataList.
        loadGoods(false);
    }

    @Override
    public void onPullLoadMore() {
        // Load-more appends the next batch at offset count.
        loadGoods(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The search field acts as a button and opens SearchActivity with isF set to 1.
            case R.id.searh_name_edit://搜索
                Intent searchintent = new Intent(getContext(), SearchActivity.class);
                searchintent.putExtra("isF", 1);
                startActivity(searchintent);
                break;
            case R.id.ll_exchange://我的兑换
                startActivity(new Intent(getContext(), ExChangeWfActivity.class));
                break;
            case R.id.ll_no_money://免费发布
                startActivity(new Intent(getContext(), ExFreeWfActivity.class));
                break;
            case R.id.ll_classify://选择分类
                startActivity(new Intent(getContext(), BabyTypeActivity.class));
                break;
            // Both this image and ll_exchange open ExChangeWfActivity.
            case R.id.fb_exchage_image://兑换
                startActivity(new Intent(getContext(), ExChangeWfActivity.class));
                break;
        }
    }
}
