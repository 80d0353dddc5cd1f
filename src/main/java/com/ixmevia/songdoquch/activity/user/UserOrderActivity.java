/*
 * Shows the user's orders under six status tabs. It loads a page of order lines from the server,
 * then fetches the merchant for each line one request at a time, and binds the resulting merchant
 * list to a MerchantOrderAdapter. The tab index is kept in type, which loadOrders turns into a
 * server status code. fetchOrders parses the lines into orderGoods, and loadMerchantForOrder walks
 * them with index as its cursor, appending one MerchantBeen per line to merchants and rebinding
 * the adapter after the last one. Refresh, load-more, tab clicks and an "action:update_order"
 * broadcast all reset or change these shared fields. Each of them sets index back to zero before a
 * new merchant chain starts.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.MyOrderMainActivity;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantOrderAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PagerSlidingTabStrip;
import com.ixmevia.songdoquch.view.xrefreshview.CommonRefreshViewHeader;
import com.ixmevia.songdoquch.view.xrefreshview.HomeRefreshViewFooter;
import com.ixmevia.songdoquch.view.xrefreshview.XRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class UserOrderActivity extends BaseActivity {
	PagerSlidingTabStrip tabStrip;
	XRefreshView refreshView;
	ListView listView;

	/**
	 * Tab labels in the same order as the type values 0 to 5, so a tab's position is also the type
	 * it loads.
	 */
	List<String> tabTitles = new ArrayList<>();
	/**
	 * Order lines parsed for the current tab. A load-more appends to it; a refresh or the first
	 * load replaces it.
	 */
	List<UserOrderGoodsBeen> orderGoods = new ArrayList<>();

	/**
	 * Holds the most recently parsed merchant and is overwritten on each successful merchant
	 * lookup.
	 */
	MerchantBeen merchant = new MerchantBeen();

	/**
	 * One entry per order line, appended in the order the lines were requested. A lookup with no
	 * merchant data still adds an empty MerchantBeen, so positions stay aligned with the lines.
	 */
	ArrayList<MerchantBeen> merchants = new ArrayList<>();
	/**
	 * Set by onLoadMore to the same list object as merchants, not to a separate snapshot.
	 */
	ArrayList<MerchantBeen> previousMerchants = new ArrayList<>();

	MerchantOrderAdapter adapter;

	int position;
	/**
	 * Tab index from 0 to 5. loadOrders maps it to the server status code, e.g. type 2 becomes
	 * status 6.
	 */
	int type = 0;
	/**
	 * Server orderStatus code last requested by loadOrders: 0, 1, 6, 7, 3 or 2.
	 */
	int status;
	/**
	 * Cursor into the order list currently being resolved by loadMerchantForOrder. It must be 0
	 * when a chain starts, because the first call looks up element 0 but tests index.
	 */
	int index = 0;

	/**
	 * The first load and refreshes send page as skip and size as limit. Load-more sends count as
	 * skip and limit as limit, then increments count. Tab clicks restore all four to these
	 * starting values.
	 */
	int page = 1;
	int limit = 4;

	int count = 2;
	int size = 4;

	/*
	 * 更新订单
	 */
	BroadcastReceiver orderUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry a goodsId extra, since it is compared without a null check.
			// The status extra uses the receiver's own codes 0 to 5, which differ from the server
			// codes used in loadMerchantForOrder.
			if (intent.getAction().equals("action:update_order")) {
				String goodsId = intent.getStringExtra("goodsId");
				int status = intent.getIntExtra("status", 0);

				// When "isremove" is present and equals 1, the matching line stays in place and
				// only its refundStatus is cleared to 0. The adapter is rebound only when status
				// is 0 or 1.
				if (intent.hasExtra("isremove")) {
					int isRemove = intent.getIntExtra("isremove", 0);
					if (isRemove == 1) {
						for (int i = 0; i < merchants.size(); i++) {
							List<UserOrderGoodsBeen> userOrderGoodsBeens = merchants
									.get(i).userOrderGoodsBeens;
							for (int j = 0; j < userOrderGoodsBeens.size(); j++) {
								UserOrderGoodsBeen userOrderGoodsBeen = userOrderGoodsBeens
										.get(j);
								if (goodsId
										.equals(userOrderGoodsBeens.get(j).goodsId)) {
									userOrderGoodsBeen.refundStatus = 0;
									switch (status) {
										case 0:// 全部
											adapter.setAllOrders(merchants);
											adapter.setType(0);
											adapter.notifyDataSetChanged();
											break;
										case 1:// 待付款
											adapter.setUnpaidOrders(merchants);
											adapter.setType(1);
											adapter.notifyDataSetChanged();
											break;
									}
								}
							}
						}
					}
				} else {
					// Without an "isremove" extra, a matching line is dropped from the list
					// together with the merchant entry that holds it.
					for (int i = 0; i < merchants.size(); i++) {
						List<UserOrderGoodsBeen> userOrderGoodsBeens = merchants
								.get(i).userOrderGoodsBeens;
						for (int j = 0; j < userOrderGoodsBeens.size(); j++) {
							if (goodsId.equals(userOrderGoodsBeens.get(j).goodsId)) {
								// The post-decrement makes the outer loop visit the same index
								// again, which now holds the merchant that followed the removed
								// one.
								merchants.remove(i--);
								userOrderGoodsBeens.remove(j);
								// Maps the receiver's status to adapter types: 0→0, 1→1, 2→4, 3→5,
								// 4→2, 5→3. Any other status removes the line without redrawing
								// the list.
								switch (status) {
									case 0:// 全部
										adapter.setAllOrders(merchants);
										adapter.setType(0);
										adapter.notifyDataSetChanged();
										break;
									case 1:// 待付款
										adapter.setUnpaidOrders(merchants);
										adapter.setType(1);
										adapter.notifyDataSetChanged();
										break;
									case 2:// 待评价
										adapter.setAwaitingReviewOrders(merchants);
										adapter.setType(4);
										adapter.notifyDataSetChanged();
										break;
									case 3:// 待使用
										adapter.setAwaitingUseOrders(merchants);
										adapter.setType(5);
										adapter.notifyDataSetChanged();
										break;
									case 4:// 待发货
										adapter.setAwaitingShipmentOrders(merchants);
										adapter.setType(2);
										adapter.notifyDataSetChanged();
										break;
									case 5:// 待收货
										adapter.setShippedOrders(merchants);
										adapter.setType(3);
										adapter.notifyDataSetChanged();
										break;
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Uses its own layout and ignores layoutResID. initRefresh must run before initView, because
	 * initView starts a load whose callbacks stop refreshView. tabStrip must also exist before
	 * loadOrders calls setPosition on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		setContentView(R.layout.activity_user_order);
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("action:update_order");

		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(orderUpdateReceiver, filter);

		initTypeFromIntent();
		initRefresh();
		initTabTitles();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each time this screen is destroyed it opens MyOrderMainActivity before releasing the
		// receiver.
		startActivity(new Intent(this, MyOrderMainActivity.class));
		unregisterReceiver(orderUpdateReceiver);
	}

	/*
	 * 初始化刷新控件
	 */
	private void initRefresh() {
		// Both pull-down refresh and pull-up load-more are enabled; each callback re-runs
		// loadOrders for the current type.
		refreshView = (XRefreshView) findViewById(R.id.ex_change_refresh);
		refreshView.setPullRefreshEnable(true);
		refreshView.setPullLoadEnable(true);
		refreshView.setPinnedTime(0);
		refreshView.setCustomHeaderView(new CommonRefreshViewHeader(this));
		refreshView.setCustomFooterView(new HomeRefreshViewFooter(this));
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears each merchant's line list and then merchants itself, so the reload
				// rebuilds the list from empty. page and count are left as they are.
				for (MerchantBeen merchant : merchants) {
					merchant.userOrderGoodsBeens.clear();
				}
				merchants.clear();
				index = 0;
				loadOrders(type, false);
			}

			@Override
			public void onLoadMore() {
				// Keeps merchants intact, so the new page's merchants are appended after the
				// existing ones.
				index = 0;
				previousMerchants = merchants;
				loadOrders(type, true);
			}
		});
	}

	/**
	 * Reads the "position" extra. Values 1 to 5 become the starting tab; 0, a missing extra or any
	 * other value leaves type at 0, the all-orders tab.
	 */
	private void initTypeFromIntent() {
		position = getIntent().getIntExtra("position", 0);

		switch (position) {
			case 1:// 待付款
				type = 1;
				break;
			case 2:// 待发货
				type = 2;
				break;
			case 3:// 待收货
				type = 3;
				break;
			case 4:// 待评价
				type = 4;
				break;
			case 5:// 待使用
				type = 5;
				break;
		}
	}

	private void initTabTitles() {
		tabTitles.add("全部");
		tabTitles.add("待付款");
		tabTitles.add("待发货");
		tabTitles.add("待收货");
		tabTitles.add("待评价");
		tabTitles.add("待使用");
	}

	private void initView() {
		initTitleBar();
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_order_tab);
		tabStrip.setTextSize(16);
		tabStrip.setTextColor(getResources().getColor(R.color.nav_default_text_color));
		tabStrip.setIndicatorColor(getResources().getColor(R.color.nav_select_text_color));
		tabStrip.setIndicatorHeight(DPTools.dip2px(getActivity(), 2.0F));//设置底部下标线宽
		tabStrip.setSelectTextColor(getResources().getColor(R.color.nav_select_text_color));
		tabStrip.setSelectTextSize(16);

		// Six items, matching the six titles added by initTabTitles.
		tabStrip.setItemNum(6);
		tabStrip.setViewState(1);
		tabStrip.setMinusWidth(DPTools.dip2px(this, 20.0F));

		tabStrip.setDataChange(tabTitles, true);
		tabStrip.setOnTagClickListener(tagClickListener);
		listView = (ListView) findViewById(R.id.user_order_list_view);

		// The load starts before setData creates the adapter. The merchant callbacks therefore
		// check adapter for null before binding.
		loadOrders(type, false);

		setData();
	}

	private void initTitleBar() {
		setStatus(0);
		setTitltName("我的订单");
		showBack();
	}

	/**
	 * Every case does the same work for its tab. It resets paging to page 1, limit 4, count 2 and
	 * size 4, empties both lists, and redraws an empty list before requesting the new tab.
	 */
	PagerSlidingTabStrip.OnTagClickListener tagClickListener = new PagerSlidingTabStrip.OnTagClickListener() {
		@Override
		public void tagClick(int position) {
			tabStrip.setPosition(position);
			switch (position) {
				case 0:
					type = 0;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					// Binds a null list under type 6 and redraws, so the previous tab's rows are
					// not shown while the new request runs.
					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
				case 1:
					type = 1;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
				case 2:
					type = 2;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
				case 3:
					type = 3;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
				case 4:
					type = 4;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
				case 5:
					type = 5;
					page = 1;
					limit = 4;
					count = 2;
					size = 4;
					index = 0;
					orderGoods.clear();
					merchants.clear();

					adapter.setAwaitingShipmentOrders(null);
					adapter.setType(6);
					adapter.notifyDataSetChanged();

					loadOrders(type, false);
					break;
			}
		}
	};

	/**
	 * Turns the tab index into the server orderStatus code and selects that tab: 0→0, 1→1, 2→6,
	 * 3→7, 4→3, 5→2. A type outside 0 to 5 sends no request.
	 */
	private void loadOrders(int type, boolean isServerEx) {
		switch (type) {
			case 0:// 全部
				status = 0;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
			case 1:// 待付款
				status = 1;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
			case 2:// 待发货
				status = 6;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
			case 3:// 待收货
				status = 7;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
			case 4:// 待评价
				status = 3;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
			case 5:// 待使用
				status = 2;
				tabStrip.setPosition(type);
				fetchOrders(status, isServerEx);
				break;
		}
	}

	/**
	 * Posts orderStatus, userId, skip and limit to the order-details endpoint. Both callbacks stop
	 * the refresh and load-more animations whatever the result.
	 */
	private void fetchOrders(final int status, final boolean isServerEx) {
		final SpUtil sputil = SpUtil.getSputil();

		FormBody.Builder builder = new FormBody.Builder();
		builder.add("orderStatus", "" + status);
		builder.add("userId", sputil.getUserId());
		// Load-more uses count as skip and then increments it. From a fresh tab the first
		// load-more sends skip 2, the next skip 3, each with limit 4.
		if (isServerEx) {
			builder.add("skip", "" + count);
			builder.add("limit", "" + limit);
			count++;
		} else {
			builder.add("skip", "" + page);
			builder.add("limit", "" + size);
		}

		HttpClient.getInstance(getActivity()).postForm(ApiUrls.orderQueryDetailsUrl, builder,
				new HttpClient.ResultCallback() {
					@Override
					public void onFailure(IOException e, boolean isServerEx) {
						// This isServerEx is the callback's own parameter and is passed to
						// toastServerEx. It is not the load-more flag of the enclosing method.
						toastServerEx(isServerEx);
						refreshView.stopRefresh();
						refreshView.stopLoadMore();
					}

					@Override
					public void onSuccess(String response) {
						refreshView.stopRefresh();
						refreshView.stopLoadMore();
						LogUtil.e("我的订单 ===== ", response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							// CODE, SUCCESS_CODE and RMSG come from BaseActivity. A non-matching
							// code shows the RMSG text through ToastUtil, and a null "data" does
							// nothing further.
							if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
								if (!jsonObject.isNull("data")) {
									JSONArray jsonArray = jsonObject.optJSONArray("data");

									List<UserOrderGoodsBeen> orderBeen = new ArrayList<UserOrderGoodsBeen>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject1 = jsonArray.optJSONObject(i);

										UserOrderGoodsBeen orderGoodsBeen = new UserOrderGoodsBeen();

										// Each JSON key is copied only when present, so absent
										// keys leave the bean's defaults. Several keys go into
										// fields with different names, e.g. "payTime" into
										// statusText and "goodsNum" into evaluateStatus.
										if (jsonObject1.has("orderDetailsId")) {
											orderGoodsBeen.orderSn = jsonObject1
													.optString("orderDetailsId");
										}
										if (jsonObject1.has("createTime")) {
											orderGoodsBeen.createTime = jsonObject1
													.optString("createTime");
										}
										if (jsonObject1.has("goodsId")) {
											orderGoodsBeen.goodsId = jsonObject1
													.optString("goodsId");
										}
										if (jsonObject1.has("fmoneyF")) {
											orderGoodsBeen.payType = jsonObject1
													.optInt("fmoneyF");
										}
										if (jsonObject1.has("courierNumber")) {
											orderGoodsBeen.payNo = jsonObject1
													.optString("courierNumber");
										}
										if (jsonObject1.has("offsetIntegral")) {
											orderGoodsBeen.totalPrice = jsonObject1
													.optDouble("offsetIntegral");
										}
										if (jsonObject1.has("unitPrice")) {
											orderGoodsBeen.payPrice = jsonObject1
													.optDouble("unitPrice");
										}
										if (jsonObject1.has("payTime")) {
											orderGoodsBeen.statusText = jsonObject1
													.optString("payTime");
										}
										if (jsonObject1.has("goodsImage")) {
											orderGoodsBeen.goodsImage = jsonObject1
													.optString("goodsImage");
										}
										if (jsonObject1.has("addressId")) {
											orderGoodsBeen.addressId = jsonObject1
													.optString("addressId");
										}
										if (jsonObject1.has("integral")) {
											orderGoodsBeen.discount = jsonObject1
													.optDouble("integral");
										}
										if (jsonObject1.has("goodsPrice")) {
											orderGoodsBeen.goodsPrice = jsonObject1
													.optDouble("goodsPrice");
										}
										if (jsonObject1.has("merchantId")) {
											orderGoodsBeen.merchantId = jsonObject1
													.optString("merchantId");
										}
										if (jsonObject1.has("orderId")) {
											orderGoodsBeen.orderId = jsonObject1
													.optString("orderId");
										}
										if (jsonObject1.has("totalPrice")) {
											orderGoodsBeen.freight = jsonObject1
													.optDouble("totalPrice");
										}
										if (jsonObject1.has("goodsRemarks")) {
											orderGoodsBeen.goodsRemarks = jsonObject1
													.optString("goodsRemarks");
										}
										if (jsonObject1.has("tradeNo")) {
											orderGoodsBeen.serialNo = jsonObject1
													.optString("tradeNo");
										}
										if (jsonObject1.has("sendTime")) {
											orderGoodsBeen.payTime = jsonObject1
													.optString("sendTime");
										}
										if (jsonObject1.has("isExists")) {
											orderGoodsBeen.refundStatus = jsonObject1
													.optInt("isExists");
										}
										if (jsonObject1.has("originallyIntegral")) {
											orderGoodsBeen.refundAmount = jsonObject1
													.optDouble("originallyIntegral");
										}
										if (jsonObject1.has("orderStatus")) {
											orderGoodsBeen.orderStatus = jsonObject1
													.optInt("orderStatus");
										}
										if (jsonObject1.has("goodsNum")) {
											orderGoodsBeen.evaluateStatus = jsonObject1
													.optInt("goodsNum");
										}
										if (jsonObject1.has("isComment")) {
											orderGoodsBeen.deliveryType = jsonObject1
													.optInt("isComment");
										}
										if (jsonObject1.has("isF")) {
											orderGoodsBeen.isF = jsonObject1
													.optInt("isF");
										}
										if (jsonObject1.has("actualPrice")) {
											orderGoodsBeen.couponAmount = jsonObject1
													.optDouble("actualPrice");
										}
										if (jsonObject1.has("courierCompany")) {
											orderGoodsBeen.shipCompany = jsonObject1
													.optString("courierCompany");
										}
										if (jsonObject1.has("shopCarId")) {
											orderGoodsBeen.merchantAddr = jsonObject1
													.optString("shopCarId");
										}
										if (jsonObject1.has("receiveTime")) {
											orderGoodsBeen.shipNo = jsonObject1
													.optString("receiveTime");
										}
										if (jsonObject1.has("payWay")) {
											orderGoodsBeen.count = jsonObject1
													.optInt("payWay");
										}
										if (jsonObject1.has("activityType")) {
											orderGoodsBeen.activityType = jsonObject1
													.optString("activityType");
										}
										if (jsonObject1.has("goodsName")) {
											orderGoodsBeen.goodsName = jsonObject1
													.optString("goodsName");
										}
										if (jsonObject1.has("txnTime")) {
											orderGoodsBeen.receiverName = jsonObject1
													.optString("txnTime");
										}
										if (jsonObject1.has("consumerCode")) {
											orderGoodsBeen.receiverAddr = jsonObject1
													.optString("consumerCode");
										}
										orderBeen.add(orderGoodsBeen);
									}
									// Load-more appends the new page to the earlier lines; any
									// other load replaces them.
									if (isServerEx) {
										orderGoods.addAll(orderBeen);
									}else{
										orderGoods.clear();
										orderGoods.addAll(orderBeen);
									}

									// Grows size to cover everything loaded so a later refresh
									// asks for all of it. For example, 4 lines then a load-more of
									// 4 more gives orderGoods 8, so size becomes max(8, 4) = 8.
									// The next refresh then sends skip 1 with limit 8.
									size = Math.max(orderGoods.size(), limit);

									// Load-more resolves merchants only for the new page, since
									// earlier lines already have entries. A refresh resolves the
									// whole of orderGoods into the merchants list it just cleared.
									if (isServerEx) {
										if (orderBeen != null
												&& orderBeen.size() > 0) {
											loadMerchantForOrder(
													orderBeen.get(0), orderBeen,
													status, isServerEx);
										}
									} else {
										if (orderGoods != null
												&& orderGoods.size() > 0) {
											loadMerchantForOrder(orderGoods
													.get(0), orderGoods,
													status, isServerEx);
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
	 * Resolves the merchant for orderBeen and then calls itself for orderBeens.get(index), so only
	 * one merchant request is in flight and merchants keeps list order. On a failed request or a
	 * non-success code the chain stops, the adapter is not rebound, and index keeps its value
	 * until a later refresh, load-more or tab click resets it.
	 */
	private void loadMerchantForOrder(final UserOrderGoodsBeen orderBeen,
									  final List<UserOrderGoodsBeen> orderBeens, final int status,
									  final boolean isServerEx) {
		SpUtil sputil = SpUtil.getSputil();

		FormBody.Builder builder = new FormBody.Builder();
		builder.add("merId", orderBeen.merchantId);
		builder.add("userId", sputil.getUserId());
		// The gpsX and gpsY values are fixed strings sent with every merchant request.
		builder.add("gpsX", "104.118586");
		builder.add("gpsY", "30.673141");

		HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, builder,
				new HttpClient.ResultCallback() {
					@Override
					public void onFailure(IOException e, boolean isServerEx) {
						toastServerEx(isServerEx);
					}

					@Override
					public void onSuccess(String response) {
						Log.e("商家详情 ===== ", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.opt(CODE).equals(SUCCESS_CODE)) {
								if (!jsonObject.isNull("data")) {
									JSONObject jsonObject1 = jsonObject.optJSONObject("data");
									// Only a present, non-null "merchant" object gets the order
									// line attached. The other branches add an empty MerchantBeen
									// without the line.
									if (jsonObject1.has("merchant")) {
										if (!jsonObject1.isNull("merchant")) {
											JSONObject jsonObject2 = jsonObject1.optJSONObject
													("merchant");
											// Each parse creates a fresh MerchantBeen, so each
											// order line gets its own merchant entry even when two
											// lines share a merchantId.
											merchant = JsonUtils.jsonParse2Enity(jsonObject2.toString(), MerchantBeen.class);
											merchant.userOrderGoodsBeens.add(orderBeen);
											merchants.add(merchant);
										} else {
											merchants.add(new MerchantBeen());
										}
									} else {
										merchants.add(new MerchantBeen());
									}

									// Binds only once the last line's merchant has arrived. With
									// three lines, the binding happens on the third response, when
									// index is 2. Status codes 0, 1, 2, 3, 6 and 7 map to adapter
									// types 0, 1, 5, 4, 2 and 3; any other code binds nothing.
									if (index + 1 == orderBeens.size()) {
										switch (status) {
											case 0:// 全部
												if (adapter != null) {
													adapter.setAllOrders(merchants);
													adapter.setType(0);
													adapter.notifyDataSetChanged();
												}
												break;
											case 1:// 待付款
												if (adapter != null) {
													adapter.setUnpaidOrders(merchants);
													adapter.setType(1);
													adapter.notifyDataSetChanged();
												}
												break;
											case 2:// 待使用
												if (adapter != null) {
													adapter.setAwaitingUseOrders(merchants);
													adapter.setType(5);
													adapter.notifyDataSetChanged();
												}
												break;
											case 3:// 待评价
												if (adapter != null) {
													adapter.setAwaitingReviewOrders(merchants);
													adapter.setType(4);
													adapter.notifyDataSetChanged();
												}
												break;
											case 6:// 待发货
												if (adapter != null) {
													adapter.setAwaitingShipmentOrders(merchants);
													adapter.setType(2);
													adapter.notifyDataSetChanged();
												}
												break;
											case 7:// 待收货
												if (adapter != null) {
													adapter.setShippedOrders(merchants);
													adapter.setType(3);
													adapter.notifyDataSetChanged();
												}
												break;
										}
									}
									// 依次请求下一条订单的商家信息
									index++;
									// Setting index back to 0 after the last line leaves it ready
									// for the next chain. Otherwise the next line is requested
									// with the same status and flag.
									if (index >= orderBeens.size()) {
										index = 0;
									} else {
										if (orderBeens != null && orderBeens.size() > 0) {
											loadMerchantForOrder(orderBeens.get(index), orderBeens,
													status, isServerEx);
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

	/*
	 * 初始化数据
	 */
	private void setData() {
		// Starts on the all-orders type with the current merchants list. Later loads rebind
		// through the set methods and call notifyDataSetChanged rather than creating a new
		// adapter.
		adapter = new MerchantOrderAdapter(this);
		adapter.setAllOrders(merchants);
		adapter.setType(0);
		listView.setAdapter(adapter);
	}
}
