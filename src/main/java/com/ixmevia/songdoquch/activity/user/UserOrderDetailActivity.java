/*
 * Shows the details of one order and offers the actions that fit its state. onCreate reads the
 * trade number, status and isExists extras, sets the labels and buttons from them, then posts the
 * trade number to the order-details endpoint. On success the reply is copied into
 * userOrderGoodsBeen and a merchant request follows; that reply wraps the order in a one-merchant
 * list, which setData renders. The two buttons and two tappable views go through onClick, which
 * branches on the same status value to cancel, pay, refund, confirm receipt or comment.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.LogisticsWebActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.PublishCommentActivity;
import com.ixmevia.songdoquch.activity.user.adapter.MerchantListAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailActivity extends BaseActivity implements View.OnClickListener{

	TextView payResultText;
	TextView phoneText;
	TextView addressText;
	TextView orderNumText;
	TextView tradeNumText;
	TextView createTimeText;
	TextView payTimeText;
	TextView detailPayText;
	Button watchLogisticsButton;
	Button confirmButton;
	LinearLayout addressLayout;
	MyListView resultList;
	MerchantListAdapter adapter;
	/**
	 * Filled only by loadMerchantInfo's success path. setData and every refund click read element
	 * 0, so until the merchant reply arrives the refund buttons do nothing.
	 */
	List<MerchantBeen> merchantList = new ArrayList<MerchantBeen>();
	/**
	 * Default instance that is replaced only when the merchant reply has a non-null "merchant"
	 * object; otherwise this empty default is what gets listed.
	 */
	MerchantBeen merchant = new MerchantBeen();
	/**
	 * The one order record shared by the whole screen: filled by loadOrderDetail, then passed to
	 * the payment, comment and logistics screens. It is only assigned here, so the null checks in
	 * onClick always pass.
	 */
	UserOrderGoodsBeen userOrderGoodsBeen = new UserOrderGoodsBeen();
	TextView describeText;
	TextView timeText;
	TextView watchLogisticsText;
	//物流
	TextView logisticsCompanyText;
	TextView logisticsNumberText;
	LinearLayout merPhoneLayout;
	
	/**
	 * Order state from the intent. Values 0 to 5 each have a branch in initView and onClick; any
	 * other value keeps the layout defaults. The server's orderStatus is stored in the bean but
	 * never changes this field.
	 */
	int status;
	/**
	 * Read with default 0, and 0 is treated as cancelled, so an intent without this extra shows
	 * the order as cancelled.
	 */
	int isExists;
	String address;
	String tradeNo;
	TextView statusText;
	/**
	 * Kept as passed in (0 when absent) and forwarded as the "status" extra to every screen and
	 * broadcast this activity starts.
	 */
	int type = 0;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState, int type) {
		setContentView(R.layout.activity_order_detail);
		mContext = this;
		readIntentExtras();
		initView();
		loadOrderDetail();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", 0);
		}
		// The extra key is spelled "tradno" and must match what callers put; this value is the
		// only key sent by the detail, cancel and confirm requests.
		tradeNo = intent.getStringExtra("tradno");
		status = intent.getIntExtra("status", 0);
		isExists = intent.getIntExtra("isExists", 0);
	}

	private void initView() {
		initTitleBar();
		merPhoneLayout = (LinearLayout)findViewById(R.id.user_mer_phone_layout);
		watchLogisticsText = (TextView)findViewById(R.id.wach_logic_text);
		logisticsCompanyText = (TextView)findViewById(R.id.logic_gonshi_text);
		logisticsNumberText = (TextView)findViewById(R.id.logic_no_text);
		statusText = (TextView)findViewById(R.id.user_order_status_text);
		describeText = (TextView)findViewById(R.id.user_order_describle_text);
		timeText = (TextView)findViewById(R.id.user_order_time_text);
		payResultText = (TextView)findViewById(R.id.user_pay_result_text);
		phoneText = (TextView)findViewById(R.id.user_pay_phone_text);
		addressText = (TextView)findViewById(R.id.user_pay_address_text);
		orderNumText = (TextView)findViewById(R.id.user_pay_ordernum_text);
		tradeNumText = (TextView)findViewById(R.id.user_pay_order_num_text);
		createTimeText = (TextView)findViewById(R.id.user_pay_order_create_time_text);
		payTimeText = (TextView)findViewById(R.id.user_pay_time_text);
		detailPayText = (TextView)findViewById(R.id.user_order_detail_pay_text);
		watchLogisticsButton = (Button)findViewById(R.id.user_order_watch_logic);
		confirmButton = (Button)findViewById(R.id.user_order_confrim);
		addressLayout = (LinearLayout)findViewById(R.id.user_get_order_addr_layout);
		merPhoneLayout.setOnClickListener(this);
		watchLogisticsButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		watchLogisticsText.setOnClickListener(this);
		// Each branch sets the labels and button texts for one state. For example, status 2 shows
		// "卖家已发货" with the left button set to refund and the right one to confirm receipt, and
		// onClick maps those same buttons by status.
		if (status == 0) {
			watchLogisticsText.setVisibility(View.GONE);
			payTimeText.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);//隐藏收货信息
			statusText.setText("需付款");
			describeText.setText("等待买家付款");
			timeText.setText("");
			watchLogisticsButton.setText("取消订单");
			confirmButton.setText("付款");
		}else if(status == 1){
			watchLogisticsButton.setVisibility(View.GONE);
			watchLogisticsText.setVisibility(View.GONE);
			describeText.setText("等待卖家发货");
			timeText.setText("");
			statusText.setText("实付款");
			confirmButton.setText("退款");
		}else if(status == 2){
			statusText.setText("实付款");
			describeText.setText("卖家已发货");
			timeText.setText("");
			watchLogisticsButton.setText("退款");
			confirmButton.setText("确认收货");
		}else if(status == 3){
			statusText.setText("实付款");
			watchLogisticsButton.setText("申请售后");
			confirmButton.setText("评价");
			timeText.setText("");
			watchLogisticsButton.setVisibility(View.GONE);
			describeText.setText("交易成功");
			timeText.setVisibility(View.GONE);
		}else if(status == 4){
			statusText.setText("实付款");
			timeText.setText("");
			describeText.setText("待使用");
			watchLogisticsText.setVisibility(View.GONE);
			watchLogisticsButton.setVisibility(View.GONE);
			confirmButton.setText("退款");
		}else if (status == 5) {
			describeText.setText("已完成");
			watchLogisticsButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			timeText.setText("");
			confirmButton.setText("退款");
		}
		// Runs after the status branches so it overrides them; for example, status 0 with isExists
		// 0 hides both buttons and the address block and shows "已取消".
		if (isExists == 0) {
			payTimeText.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);//隐藏收货信息
			watchLogisticsButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			describeText.setText("已取消");
			timeText.setText("");
		}
	}
	
	/**
	 * Posts the trade number and parses the reply on success. onFailure does nothing, so after a
	 * network error the screen keeps only the labels set in initView.
	 */
	private void loadOrderDetail(){
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("tradeNo", tradeNo);
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.orderDetailsInfoUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerEx) {
			}
			@Override
			public void onSuccess(String result) {
				Log.e("订单详情 ===== ", result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.opt(CODE).equals(SUCCESS_CODE)) {
						if (!json.isNull("data")) {
							JSONObject data = json.optJSONObject("data");
							// Each key is copied only if present, so missing keys leave the bean's
							// defaults. Several keys land in differently named fields
							// (courierNumber goes to payNo, payTime to statusText, totalPrice to
							// freight, courierCompany to shipCompany), and setData and onClick
							// read those field names.
							if (data.has("orderDetailsId")) {
								userOrderGoodsBeen.orderSn = data.optString("orderDetailsId");
							}
							/*创建时间*/
							if (data.has("createTime")) {
								userOrderGoodsBeen.createTime = data.optString("createTime");
							}
							/*商品id*/
							if (data.has("goodsId")) {
								userOrderGoodsBeen.goodsId = data.optString("goodsId");
							}
							/*单价F币*/
							if (data.has("fmoneyF")) {
								// fmoneyF is stored in payType, which setData prints as the F-coin
								// count after the price.
								userOrderGoodsBeen.payType = data.optInt("fmoneyF");
							}
							/*快递单号*/
							if (data.has("courierNumber")) {
								userOrderGoodsBeen.payNo =data.optString("courierNumber");
							}
							/*抵用金额*/
							if (data.has("offsetIntegral")) {
								userOrderGoodsBeen.totalPrice = data.optDouble("offsetIntegral");
							}
							if (data.has("unitPrice")) {
								userOrderGoodsBeen.payPrice = data.optDouble("unitPrice");
							}
							/*支付时间*/
							if (data.has("payTime")) {
								userOrderGoodsBeen.statusText = data.optString("payTime");
							}
							/*商品图片*/
							if (data.has("goodsImage")) {
								userOrderGoodsBeen.goodsImage = data.optString("goodsImage");
							}
							/*地址id*/
							if (data.has("addressId")) {
								userOrderGoodsBeen.addressId = data.optString("addressId");
							}
							if (data.has("integral")) {
								userOrderGoodsBeen.discount = data.optDouble("integral");
							}
							/*商品单价*/
							if (data.has("goodsPrice")) {
								userOrderGoodsBeen.goodsPrice = data.optDouble("goodsPrice");
							}
							/*商家id*/
							if (data.has("merchantId")) {
								userOrderGoodsBeen.merchantId = data.optString("merchantId");
							}
							if (data.has("orderId")) {
								userOrderGoodsBeen.orderId = data.optString("orderId");
							}
							/*总金额*/
							if (data.has("totalPrice")) {
								userOrderGoodsBeen.freight = data.optDouble("totalPrice");
							}
							/*商品备注*/
							if (data.has("goodsRemarks")) {
								userOrderGoodsBeen.goodsRemarks = data.optString("goodsRemarks");
							}
							/*交易号*/
							if (data.has("tradeNo")) {
								// tradeNo lands in serialNo, which setData shows as both the order
								// number and the trade number.
								userOrderGoodsBeen.serialNo = data.optString("tradeNo");
							}
							/*发货时间*/
							if (data.has("sendTime")) {
								userOrderGoodsBeen.payTime = data.optString("sendTime");
							}
							/*是否存在*/
							if (data.has("isExists")) {
								userOrderGoodsBeen.refundStatus = data.optInt("isExists");
							}
							if (data.has("originallyIntegral")) {
								userOrderGoodsBeen.refundAmount = data.optDouble("originallyIntegral");
							}
							/*订单状态*/
							if (data.has("orderStatus")) {
								userOrderGoodsBeen.orderStatus = data.optInt("orderStatus");
							}
							/*商品数量*/
							if (data.has("goodsNum")) {
								userOrderGoodsBeen.evaluateStatus = data.optInt("goodsNum");
							}
							/*是否评价*/
							if (data.has("isComment")) {
								userOrderGoodsBeen.deliveryType = data.optInt("isComment");
							}
							if (data.has("isF")) {
								userOrderGoodsBeen.isF = data.optInt("isF");
							}
							/*实际金额*/
							if (data.has("actualPrice")) {
								userOrderGoodsBeen.couponAmount = data.optDouble("actualPrice");
							}
							/*快递公司*/
							if (data.has("courierCompany")) {
								userOrderGoodsBeen.shipCompany = data.optString("courierCompany");
							}
							/*购物车id*/
							if (data.has("shopCarId")) {
								userOrderGoodsBeen.merchantAddr = data.optString("shopCarId");
							}
							/*收货时间*/
							if (data.has("receiveTime")) {
								userOrderGoodsBeen.shipNo = data.optString("receiveTime");
							}
							/*支付方式*/
							if (data.has("payWay")) {
								userOrderGoodsBeen.count = data.optInt("payWay");
							}
							if (data.has("activityType")) {
								userOrderGoodsBeen.activityType = data.optString("activityType");
							}
							if (data.has("goodsName")) {
								userOrderGoodsBeen.goodsName = data.optString("goodsName");
							}
							if (data.has("txnTime")) {
								userOrderGoodsBeen.receiverName = data.optString("txnTime");
							}
							if (data.has("merPhone")) {
								userOrderGoodsBeen.merPhone = data.optString("merPhone");
							}
							// Only the nested object's "address" string is kept. If it is missing,
							// the field stays null and setData prints the label followed by
							// "null", because string concatenation renders null that way.
							if (data.has("address")) {
								JSONObject addressJson = data.optJSONObject("address");
								if (addressJson != null && addressJson.has("address")) {
									address = addressJson.optString("address");
								}
							}
							// Chained here because the merchant request needs merchantId from this
							// reply; setData therefore runs only after both requests succeed.
							loadMerchantInfo(userOrderGoodsBeen);
						}
					}else{
						ToastUtil.showOnceMessage(json.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*获取商家信息*/
	private void loadMerchantInfo(final UserOrderGoodsBeen userOrderGoods){
		SpUtil spUtil = SpUtil.getSputil();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("merId", userOrderGoods.merchantId);
		builder.add("userId", spUtil.getUserId());
		builder.add("gpsX", "104.118586");
		builder.add("gpsY", "30.673141");
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantBaseUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerEx) {
				toastServerEx(isServerEx);
			}
			@Override
			public void onSuccess(String result) {
				Log.e("商家详情 ===== ", result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.opt(CODE).equals(SUCCESS_CODE)) {
						if (!json.isNull("data")) {
							JSONObject data = json.optJSONObject("data");
							// When the reply has no merchant object, the default merchant from the
							// field initializer is added instead.
							if(!data.isNull("merchant")){
								JSONObject merchantJson = data.optJSONObject("merchant");
								merchant = JsonUtils.jsonParse2Enity(merchantJson.toString(), MerchantBeen.class);
							}
							merchantList.add(merchant);
							// Attaches the order to each merchant whose goods list is still empty,
							// so merchant 0 carries this order for setData, the adapter and the
							// refund screen.
							for (MerchantBeen merchantBeen : merchantList) {
								if (merchantBeen.userOrderGoodsBeens.size() == 0) {
									merchantBeen.userOrderGoodsBeens.add(userOrderGoods);
								}
							}
							setData();
						}
					}else{
						ToastUtil.showOnceMessage(json.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Receiver name and phone come from stored user preferences, not from the order reply. For
	 * example, payPrice 12.5 and payType 3 give "￥12.5+3个F币". Each logistics line is hidden when
	 * its value is empty.
	 */
	private void setData(){
		SpUtil util = new SpUtil(this);
		payResultText.setText("收货人:  " + util.getUserName());
		phoneText.setText("联系电话:   " + util.getUserPhone());
		addressText.setText("收货地址:   " + address);
		if (merchantList != null && merchantList.size() > 0) {
			if (merchantList.get(0).userOrderGoodsBeens != null && merchantList.get(0).userOrderGoodsBeens.size() > 0) {
				detailPayText.setText("￥" + merchantList.get(0).userOrderGoodsBeens.get(0).payPrice
						+ "+" + merchantList.get(0).userOrderGoodsBeens.get(0).payType + "个F币");
				orderNumText.setText("订单编号：" + merchantList.get(0).userOrderGoodsBeens.get(0).serialNo);
				tradeNumText.setText("订单交易号:" + merchantList.get(0).userOrderGoodsBeens.get(0).serialNo);
				createTimeText.setText("创建时间:" + merchantList.get(0).userOrderGoodsBeens.get(0).createTime);
				payTimeText.setText("付款时间:" + merchantList.get(0).userOrderGoodsBeens.get(0).statusText);
				if (!TextUtils.isEmpty(merchantList.get(0).userOrderGoodsBeens.get(0).shipCompany)) {
					logisticsCompanyText.setText("快递公司：" + merchantList.get(0).userOrderGoodsBeens.get(0).shipCompany);
				}else{
					logisticsCompanyText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(merchantList.get(0).userOrderGoodsBeens.get(0).payNo)) {
					logisticsNumberText.setText("快递单号：" + merchantList.get(0).userOrderGoodsBeens.get(0).payNo);
				}else{
					logisticsNumberText.setVisibility(View.GONE);
				}
			}
		}
		// The list view is bound here rather than in initView, so the adapter is only created once
		// merchantList holds the merchant and its order.
		resultList = (MyListView)findViewById(R.id.user_pay_rsult_list);
		adapter = new MerchantListAdapter(this);
		adapter.setData(merchantList);
		adapter.setType(1);
		resultList.setAdapter(adapter);
	}
	
	private void initTitleBar() {
		setStatus(0);
		setTitltName("订单详情");
		showBack();
	}
	
	/**
	 * On success it broadcasts "action:update_order" with isremove 1 so listeners can drop the
	 * goods; this screen stays open and its status and buttons do not change.
	 */
	private void cancelOrder(String tradeNo){
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("tradeNo", tradeNo);
		HttpClient.getInstance(this).postForm(ApiUrls.cancelOrderUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerEx) {
				if (isServerEx) {
					ToastUtil.showOnceMessage("服务器异常,请稍后再试");
				}
			}
			@Override
			public void onSuccess(String result) {
				Log.e("取消订单 ===== ", result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.opt(CODE).equals(SUCCESS_CODE)) {
						ToastUtil.showOnceMessage("取消成功");
						Intent intent = new Intent();
						intent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
						intent.putExtra("status", type);//种类
						intent.putExtra("isremove", 1);
						intent.setAction("action:update_order");
						sendBroadcast(intent);
					}else{
						ToastUtil.showOnceMessage(json.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The update broadcast, with isremove 0, goes out only when goodsId is non-empty, but the
	 * comment screen always opens afterwards. It is started with startActivity and status 2, so
	 * onActivityResult never sees it.
	 */
	private void confirmReceipt(String tradeNo){
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("tradeNo", tradeNo);
		HttpClient.getInstance(this).postForm(ApiUrls.confirmGoodsUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerEx) {
				if (isServerEx) {
					ToastUtil.showOnceMessage("服务器异常,请稍后再试");
				}
			}
			@Override
			public void onSuccess(String result) {
				Log.e("确认收货 ===== ", result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.opt(CODE).equals(SUCCESS_CODE)) {
						ToastUtil.showOnceMessage("确认成功");
						if (!TextUtils.isEmpty(userOrderGoodsBeen.goodsId)) {
							Intent intent = new Intent();
							intent.putExtra("goodsId", userOrderGoodsBeen.goodsId);
							intent.putExtra("status", type);//种类
							intent.putExtra("isremove", 0);
							intent.setAction("action:update_order");
							sendBroadcast(intent);
						}
						Intent intent = new Intent(mContext, PublishCommentActivity.class);
						intent.putExtra("goods_detail", userOrderGoodsBeen);
						intent.putExtra("status", 2);
						mContext.startActivity(intent);
					}else{
						ToastUtil.showOnceMessage(json.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			boolean isComment = data.getBooleanExtra("isComment", false);
			if (isComment) {
				confirmButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches by view id first and then, for the two buttons, by the status from the
		// intent, mirroring the labels initView gave them.
		switch (v.getId()) {
		case R.id.user_mer_phone_layout:
			if (userOrderGoodsBeen != null) {
				if (!TextUtils.isEmpty(userOrderGoodsBeen.merPhone)) {
					// ACTION_DIAL only opens the dialer with the number filled in and places no
					// call; the number comes from merPhone in the detail reply.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userOrderGoodsBeen.merPhone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else {
					ToastUtil.showMessage("暂无手机号码");
				}
			}
			break;
		case R.id.wach_logic_text:
			if (userOrderGoodsBeen != null) {
				// The courier company, courier number and goods image go out under these exact
				// keys and are null when the detail reply lacked them or has not arrived.
				Intent intent = new Intent(this, LogisticsWebActivity.class);
				intent.putExtra("courierCompany", userOrderGoodsBeen.shipCompany);
				intent.putExtra("courierNumber", userOrderGoodsBeen.payNo);
				intent.putExtra("iamgeurl", userOrderGoodsBeen.goodsImage);
				startActivity(intent);
			}
			break;
		case R.id.user_order_watch_logic:
			// Left button: status 0 cancels the order and status 2 opens the refund screen with
			// merchant 0. For states 1 and 3, initView hides this button.
			if (status == 0) {
				cancelOrder(tradeNo);
			}else if (status == 1) {
			}else if (status == 2) {
				if (merchantList != null && merchantList.size() > 0) {
					Intent intent = new Intent(this, UserRefundServiceActivity.class);
					intent.putExtra("status", type);//种类
					intent.putExtra("user_cart_sub", merchantList.get(0));
					startActivity(intent);
				}
			}else if (status == 3) {
			}
			break;
		case R.id.user_order_confrim:
			// Right button: 0 opens payment with type 1 and the order bean; 1, 4 and 5 open the
			// refund screen with merchant 0; 2 confirms receipt; 3 opens the comment screen for a
			// result with request code 0.
			if (status == 0) {
				if (userOrderGoodsBeen != null) {
					Intent intent = new Intent(this, OrderSubmitActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("status", type);//种类
					intent.putExtra("goods_detail", userOrderGoodsBeen);
					startActivity(intent);
				}
			}else if (status == 1) {
				if (merchantList != null && merchantList.size() > 0) {
					Intent intent = new Intent(this, UserRefundServiceActivity.class);
					intent.putExtra("status", type);//种类
					intent.putExtra("user_cart_sub", merchantList.get(0));
					startActivity(intent);
				}
			}else if (status == 2) {
				confirmReceipt(tradeNo);
			}else if (status == 3) {
				if (userOrderGoodsBeen != null) {
					Intent intent = new Intent(this, PublishCommentActivity.class);
					intent.putExtra("goods_detail", userOrderGoodsBeen);
					intent.putExtra("status", type);
					startActivityForResult(intent, 0);
				}
			}else if (status == 4) {
				if (merchantList != null && merchantList.size() > 0) {
					Intent intent = new Intent(this, UserRefundServiceActivity.class);
					intent.putExtra("status", type);//种类
					intent.putExtra("user_cart_sub", merchantList.get(0));
					startActivity(intent);
				}
			}else if (status == 5) {
				if (merchantList != null && merchantList.size() > 0) {
					Intent intent = new Intent(this, UserRefundServiceActivity.class);
					intent.putExtra("status", type);//种类
					intent.putExtra("user_cart_sub", merchantList.get(0));
					startActivity(intent);
				}
			}
			break;
		}
	}
}
