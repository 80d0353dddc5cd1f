/*
 * Shows the user's saved favourites in four tabs (merchants, goods, activities and content), each
 * tab with its own swipe-to-delete list. A tab tap or a pull-to-refresh sets the current type code
 * and calls loadCollections, which posts the user id and that code and rebuilds the shared
 * collectionItems list from the JSON reply. All four adapters are bound to that one list, so only
 * the visible tab's adapter is notified after a load or delete. Row clicks and swipe deletes index
 * into collectionItems by list position, which holds because only the current tab's entries are in
 * it. Deletion posts a "del" request and removes the entry locally only after the server reports
 * success.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.tradarea.ShDetaileActivity;
import com.ixmevia.songdoquch.activity.tradarea.been.AdvertorialBeen;
import com.ixmevia.songdoquch.activity.user.adapter.ActiveAdapter;
import com.ixmevia.songdoquch.activity.user.adapter.BusinessAdapter;
import com.ixmevia.songdoquch.activity.user.adapter.ContentAdapter;
import com.ixmevia.songdoquch.activity.user.adapter.GoodsAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserFavoriteBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.http.HttpClient.ResultCallback;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.swipemenulistview.NoScrollSwipeMenuListView;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenu;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuCreator;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuItem;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuListView;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshViewFooter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectionActivity extends BaseActivity {
	
	PagerSlidingTabStrip tabStrip;
	
	/**
	 * Only one of these four lists is visible at a time; tagClick switches visibility so the shown
	 * list matches the current type.
	 */
	NoScrollSwipeMenuListView merchantListView,goodsListView,activeListView,contentListView;
	
	ArrayList<String> tabTitles = new ArrayList<>();
	
	BusinessAdapter merchantAdapter;
	GoodsAdapter goodsAdapter;
	ActiveAdapter activeAdapter;
	ContentAdapter contentAdapter;
	
	List<Object> merchantItems = new ArrayList<>();
	List<Object> goodsItems = new ArrayList<>();
	List<Object> activeItems = new ArrayList<>();
	List<Object> contentItems = new ArrayList<>();
	
	XRefreshView refreshView;

	/**
	 * Current tab as a server type code: 1 merchant, 2 goods, 3 activity, 4 content, always tab
	 * index plus one. Load replies for any other code are dropped.
	 */
	private int type = 1;
	boolean merchantLoaded = true,goodsLoaded = true,activeLoaded = true;
	/**
	 * Single backing list shared by all four adapters; it holds only the entries of the current
	 * type, so a row position in the visible list is also an index here.
	 */
	List<UserFavoriteBeen> collectionItems = new ArrayList<>();
	SpUtil spUtil = SpUtil.getSputil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		setContentView(R.layout.activity_user_collection);
		// Titles must be filled before initView hands them to the tab strip.
		initTabTitles();
		// The first load for the merchant tab is sent before the views and adapters exist; the
		// response handler skips adapter updates while an adapter is still null.
		loadCollections(1);
		initView();
	}

	private void initView() {
		initTitleBar();
		initRefreshView();
		tabStrip = findViewById(R.id.user_collection_tab);
		tabStrip.setTextSize(16);
		tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
		tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2));
		tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
		tabStrip.setSelectTextSize(16);
		// Four slots, matching the four titles added in initTabTitles.
		tabStrip.setItemNum(4);
		tabStrip.setViewState(1);
		tabStrip.setMinusWidth(DPTools.dip2px(this, 20));
		tabStrip.setDataChange(tabTitles,false);
		tabStrip.setOnTagClickListener(tabClickListener);
		
		merchantListView = findViewById(R.id.user_collection_list_view);
		goodsListView = findViewById(R.id.user_collection_goods_list_view);
		activeListView = findViewById(R.id.user_collection_active_list_view);
		contentListView = findViewById(R.id.user_collection_content_list_view);
		
		
		// Each row gets one red "delete" action, so the menu index passed to the click listener is
		// always 0 and is ignored.
		merchantListView.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(UserCollectionActivity.this);
				delete.setBackground(new ColorDrawable(Color.RED));
				delete.setTitle("删除");
				delete.setTitleColor(Color.WHITE);
				delete.setTitleSize(dp2px(16));
				delete.setWidth(dp2px(90));
				menu.addMenuItem(delete);
			}
		});
		merchantListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Merchant favourites are removed by the nested merchant's merchantId with type
				// code 1; the entry must have had its "data" object parsed into merchant.
				deleteCollection(collectionItems.get(position).merchant.merchantId,1,position);
			}
		});

		merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(UserCollectionActivity.this,GoodsDetailsActivity.class);
				// Opening the merchant uses the merchant's id field as the "merchantId" extra,
				// while deletion above sends merchantId.
				intent.putExtra("merchantId", collectionItems.get(i).merchant.id);
				startActivity(intent);
			}
		});
		
		goodsListView.setMenuCreator(new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(UserCollectionActivity.this);
				delete.setBackground(new ColorDrawable(Color.RED));
				delete.setTitle("删除");
				delete.setTitleColor(Color.WHITE);
				delete.setTitleSize(dp2px(16));
				delete.setWidth(dp2px(90));
				menu.addMenuItem(delete);
			}
		});
		goodsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Goods favourites are removed by goodsId with type code 2.
				deleteCollection(collectionItems.get(position).goods.goodsId,2,position);
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(UserCollectionActivity.this,BabyDetailsActivity.class);
				// Goods detail is opened with the goods id plus fixed "emun" 2 and "isF" "0"
				// extras, the same extras the activity tab sends.
				intent.putExtra("goodsId", collectionItems.get(i).goods.goodsId);
				intent.putExtra("emun", 2);
				intent.putExtra("isF", "0");
				startActivity(intent);
			}
		});
		activeListView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(UserCollectionActivity.this);
				delete.setBackground(new ColorDrawable(Color.RED));
				delete.setTitle("删除");
				delete.setTitleColor(Color.WHITE);
				delete.setTitleSize(dp2px(16));
				delete.setWidth(dp2px(90));
				menu.addMenuItem(delete);
			}
		});
		activeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Activity entries are parsed as goods objects, so they are also removed by
				// goods.goodsId, but with type code 3.
				deleteCollection(collectionItems.get(position).goods.goodsId,3,position);
			}
		});
		activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(UserCollectionActivity.this,BabyDetailsActivity.class);
				intent.putExtra("goodsId", collectionItems.get(i).goods.goodsId);
				intent.putExtra("emun", 2);
				intent.putExtra("isF", "0");
				startActivity(intent);
			}
		});

		contentListView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delete = new SwipeMenuItem(UserCollectionActivity.this);
				delete.setBackground(new ColorDrawable(Color.RED));
				delete.setTitle("删除");
				delete.setTitleColor(Color.WHITE);
				delete.setTitleSize(dp2px(16));
				delete.setWidth(dp2px(90));
				menu.addMenuItem(delete);
			}
		});
		contentListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Content entries are removed by the advertorial's id with type code 4.
				deleteCollection(collectionItems.get(position).tradeArea.id,4,position);
			}
		});
		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(UserCollectionActivity.this,ShDetaileActivity.class);
				// The content detail screen receives the advertorial id under the "_id" key.
				intent.putExtra("_id", collectionItems.get(i).tradeArea.id);
				startActivity(intent);
			}
		});
		// Adapters are attached last because setData needs the list views found above.
		setData();
	}
	
	/**
	 * Asks the server to drop one favourite of the given type code, then removes the matching
	 * entry from collectionItems and refreshes that tab's adapter. A non-success code only shows
	 * the server message; a network failure only shows the error toast.
	 */
	private void deleteCollection(String collectionId,final int type,final int position){
		// Captured before the request so the success handler removes this exact entry even if
		// positions change while the call is in flight.
		final UserFavoriteBeen item = collectionItems.get(position);
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userId",SpUtil.getSputil().getUserId());
		builder.add("type",""+type);
		builder.add("typeId",collectionId);
		// The add-collection endpoint also performs removals when "method" is "del".
		builder.add("method","del");
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.addCollectionUrl, builder, new ResultCallback(){

			@Override
			public void onFailure(IOException e,boolean serverEx) {
				toastServerEx(serverEx);
			}

			@Override
			public void onSuccess(String json) {
				try {
					Log.e("取消收藏====",json);
					JSONObject ob = new JSONObject(json);
					if (ob.opt(CODE).equals(SUCCESS_CODE)) {
						ToastUtil.showMessage("取消收藏成功");
						// The type passed in selects which adapter to refresh; each branch removes
						// the same captured entry from the shared list.
						switch (type) {
							case 1:
								// The item is taken from the swipe menu position at the time of
								// the click. If the list has been reloaded since then, it is no
								// longer present and nothing is removed.
								collectionItems.remove(item);
								merchantAdapter.setItems(collectionItems);
								merchantAdapter.notifyDataSetChanged();
								break;

							case 2:
								collectionItems.remove(item);
								goodsAdapter.setItems(collectionItems);
								goodsAdapter.notifyDataSetChanged();
								break;
							case 3:
								collectionItems.remove(item);
								activeAdapter.setItems(collectionItems);
								activeAdapter.notifyDataSetChanged();
								break;
							case 4:
								collectionItems.remove(item);
								contentAdapter.setItems(collectionItems);
								contentAdapter.notifyDataSetChanged();
								break;
							default:
								break;
						}
					} else {
						ToastUtil.showOnceMessage(ob.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Pull-down reloads the current tab; pull-up loading is off because the query returns the
	 * whole list at once.
	 */
	private void initRefreshView(){
		refreshView = findViewById(R.id.ex_change_refresh);
		refreshView.setPullRefreshEnable(true);
		// 设置是否可以上拉加载
		refreshView.setPullLoadEnable(false);
		// No pinned delay after a refresh finishes.
		refreshView.setPinnedTime(0);
		CommonRefreshViewHeader header=new CommonRefreshViewHeader(this);
		refreshView.setCustomHeaderView(header);
		XRefreshViewFooter footer=new XRefreshViewFooter(this);
		refreshView.setCustomFooterView(footer);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Reloads whichever tab is current; a type outside 1–4 does nothing.
				switch (type) {
					case 1:
						loadCollections(1);
						break;

					case 2:
						loadCollections(2);
						break;
					case 3:
						loadCollections(3);
						break;
					case 4:
						loadCollections(4);
						break;
					default:
						break;
				}
			}
			
			@Override
			public void onLoadMore() {
			}

		});
	}
	
	/**
	 * Maps a tab index to a type code, shows only that tab's list, empties its adapter, then
	 * reloads it. For example, index 2 shows activeListView, sets type to 3 and posts type 3.
	 */
	PagerSlidingTabStrip.OnTagClickListener tabClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
		
		@Override
		public void tagClick(int index) {
			tabStrip.setPosition(index);
			switch (index) {
			case 0:
				merchantListView.setVisibility(View.VISIBLE);
				goodsListView.setVisibility(View.GONE);
				activeListView.setVisibility(View.GONE);
				contentListView.setVisibility(View.GONE);
				type = 1;
				// Clearing first stops the previous tab's rows from briefly appearing under the
				// new tab while its request is pending.
				merchantAdapter.setItems(null);
				merchantAdapter.notifyDataSetChanged();
				loadCollections(type);
				break;

			case 1:
				merchantListView.setVisibility(View.GONE);
				goodsListView.setVisibility(View.VISIBLE);
				activeListView.setVisibility(View.GONE);
				contentListView.setVisibility(View.GONE);
				type = 2;
				goodsAdapter.setItems(null);
				goodsAdapter.notifyDataSetChanged();
				loadCollections(type);
				break;
			case 2:
				merchantListView.setVisibility(View.GONE);
				goodsListView.setVisibility(View.GONE);
				activeListView.setVisibility(View.VISIBLE);
				contentListView.setVisibility(View.GONE);
				activeAdapter.setItems(null);
				activeAdapter.notifyDataSetChanged();
				type = 3;
				loadCollections(type);
				break;
			case 3:
				merchantListView.setVisibility(View.GONE);
				goodsListView.setVisibility(View.GONE);
				activeListView.setVisibility(View.GONE);
				contentListView.setVisibility(View.VISIBLE);
				contentAdapter.setItems(null);
				contentAdapter.notifyDataSetChanged();
				type = 4;
				loadCollections(type);
				break;
			default:
				break;
			}
		}
	};
	
	private int dp2px(int dp){
		// Converts dp to pixels with the display density and truncates; at density 2.0, 90 dp
		// becomes 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void initTitleBar() {
		setStatus(0);
		setTitltName("我的收藏");
		showBack();
	}
	
	/**
	 * Order must match the tab indexes in tagClick, so the title at index i belongs to type i + 1.
	 */
	private void initTabTitles() {
		tabTitles.add("商家");
		tabTitles.add("商品");
		tabTitles.add("活动");
		tabTitles.add("内容");
	}
	
	/**
	 * Fetches all favourites of one type code and, if that type is still current, replaces
	 * collectionItems with the parsed entries and refreshes that tab's adapter. A non-success
	 * reply only shows the server message.
	 */
	private void loadCollections(final int type){
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userId",spUtil.getUserId());
		builder.add("type",""+type);
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.queryCollectionUrl, builder, new ResultCallback() {
			
			@Override
			public void onSuccess(String json) {
				// The refresh spinner is stopped before the stale check, so it ends even when the
				// reply is thrown away.
				refreshView.stopRefresh();
				refreshView.stopLoadMore();
				// Drops replies for a tab the user has left: tapping goods (2) and then activity
				// (3) makes the late goods reply compare 2 with 3 and return, so goods rows never
				// land in the activity list.
				if (type != UserCollectionActivity.this.type) {
					return;
				}
				try {
					LogUtil.e("查询收藏====",json);
					JSONObject ob = new JSONObject(json);
					if (ob.opt(CODE).equals(SUCCESS_CODE)) {
						// Emptied before parsing so a reload replaces the list rather than adding
						// to it.
						collectionItems.clear();
						switch (type) {
						case 1:
							if (ob.has("data")) {
								JSONArray dataArr = ob.optJSONArray("data");
								for (int i = 0; i < dataArr.length(); i++) {
									UserFavoriteBeen bb = new UserFavoriteBeen();
									JSONObject detail = dataArr.optJSONObject(i);

									if (!detail.isNull("userId")) {
										bb.userId = detail.optString("userId");
									}
									if (!detail.isNull("typeId")) {
										// The favourite's typeId is stored in name and its
										// collectionId in address. Each field is set only when the
										// key is present and not null.
										bb.name = detail.optString("typeId");
									}
									if (!detail.isNull("type")) {
										bb.type = detail.optInt("type");
									}
									if (!detail.isNull("createTime")) {
										bb.createTime = detail.optString("createTime");
									}
									if (!detail.isNull("collectionId")) {
										bb.address = detail.optString("collectionId");
									}
									if (!detail.isNull("data")) {
										// Merchant favourites carry their merchant details in a
										// nested "data" object, turned into a MerchantBeen via its
										// string form.
										bb.merchant = JsonUtils.jsonParse2Enity(detail.optJSONObject("data").toString(),MerchantBeen.class);
									}
									collectionItems.add(bb);
								}
								// The null check covers the first load from onCreate; setData
								// later binds the adapter to the same list.
								if (merchantAdapter != null) {
									merchantAdapter.setItems(collectionItems);
									merchantAdapter.notifyDataSetChanged();
								}
								
								
								
							}
							break;
							case 2:
								if (ob.has("data")) {
									JSONArray dataArr = ob.optJSONArray("data");
									for (int i = 0; i < dataArr.length(); i++) {
										UserFavoriteBeen bb = new UserFavoriteBeen();
										JSONObject detail = dataArr.optJSONObject(i);

										if (!detail.isNull("userId")) {
											bb.userId = detail.optString("userId");
										}
										if (!detail.isNull("typeId")) {
											bb.name = detail.optString("typeId");
										}
										if (!detail.isNull("type")) {
											bb.type = detail.optInt("type");
										}
										if (!detail.isNull("createTime")) {
											bb.createTime = detail.optString("createTime");
										}
										if (!detail.isNull("collectionId")) {
											bb.address = detail.optString("collectionId");
										}
										if (!detail.isNull("data")) {
											// Goods favourites carry a nested "data" object parsed
											// as CommenGoodsBeen.
											bb.goods = JsonUtils.jsonParse2Enity(detail.optJSONObject("data").toString(),CommenGoodsBeen.class);
										}
										collectionItems.add(bb);
									}
									if (goodsAdapter != null) {
										goodsAdapter.setItems(collectionItems);
										goodsAdapter.notifyDataSetChanged();
									}
								}
							break;
							case 3:
								if (ob.has("data")) {
									JSONArray dataArr = ob.optJSONArray("data");
									for (int i = 0; i < dataArr.length(); i++) {
										UserFavoriteBeen bb = new UserFavoriteBeen();
										JSONObject detail = dataArr.optJSONObject(i);

										if (!detail.isNull("userId")) {
											bb.userId = detail.optString("userId");
										}
										if (!detail.isNull("typeId")) {
											bb.name = detail.optString("typeId");
										}
										if (!detail.isNull("type")) {
											bb.type = detail.optInt("type");
										}
										if (!detail.isNull("createTime")) {
											bb.createTime = detail.optString("createTime");
										}
										if (!detail.isNull("collectionId")) {
											bb.address = detail.optString("collectionId");
										}
										if (!detail.isNull("data")) {
											// Activity favourites use the same goods structure as
											// type 2.
											bb.goods = JsonUtils.jsonParse2Enity(detail.optJSONObject("data").toString(),CommenGoodsBeen.class);
										}
										collectionItems.add(bb);
									}
									if (activeAdapter != null) {
										activeAdapter.setItems(collectionItems);
										activeAdapter.notifyDataSetChanged();
									}
								}
							break;
							case 4:
								if (ob.has("data")) {
									JSONArray dataArr = ob.optJSONArray("data");
									for (int i = 0; i < dataArr.length(); i++) {
										UserFavoriteBeen bb = new UserFavoriteBeen();
										JSONObject detail = dataArr.optJSONObject(i);

										if (!detail.isNull("userId")) {
											bb.userId = detail.optString("userId");
										}
										if (!detail.isNull("typeId")) {
											bb.name = detail.optString("typeId");
										}
										if (!detail.isNull("type")) {
											bb.type = detail.optInt("type");
										}
										if (!detail.isNull("createTime")) {
											bb.createTime = detail.optString("createTime");
										}
										if (!detail.isNull("collectionId")) {
											bb.address = detail.optString("collectionId");
										}
										// Content favourites carry their article under
										// "businessAdvertorialInfo" rather than "data".
										if (!detail.isNull("businessAdvertorialInfo")) {
											bb.tradeArea = JsonUtils.jsonParse2Enity(detail.optJSONObject("businessAdvertorialInfo").toString(),AdvertorialBeen.class);
										}
										collectionItems.add(bb);
									}
									if (contentAdapter != null) {
										contentAdapter.setItems(collectionItems);
										contentAdapter.notifyDataSetChanged();
									}
								}
							break;
						default:
							break;
						}
					} else {
						// Shown through showOnceMessage, as in deleteCollection.
						ToastUtil.showOnceMessage(ob.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(IOException e,boolean serverEx) {
				// On network or server failure the list stays as it was; only the error toast and
				// the end of the refresh animation happen.
				toastServerEx(serverEx);
				refreshView.stopRefresh();
				refreshView.stopLoadMore();
			}
		});
	}

	/**
	 * Binds every adapter to the same collectionItems list, so whichever tab is visible reads the
	 * entries of the current type.
	 */
	private void setData(){
		merchantAdapter = new BusinessAdapter(this);
		merchantAdapter.setItems(collectionItems);
		merchantListView.setAdapter(merchantAdapter);
		
		goodsAdapter = new GoodsAdapter(this);
		goodsAdapter.setItems(collectionItems);
		goodsListView.setAdapter(goodsAdapter);
		
		activeAdapter = new ActiveAdapter(this);
		activeAdapter.setItems(collectionItems);
		activeListView.setAdapter(activeAdapter);
		
		contentAdapter = new ContentAdapter(this);
		contentAdapter.setItems(collectionItems);
		contentListView.setAdapter(contentAdapter);
	}
	
}
