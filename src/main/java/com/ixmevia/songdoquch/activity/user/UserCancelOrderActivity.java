/*
 * Shows the refund request for one ordered item: the goods details come from the launching intent,
 * and the reason, explanation, proof images and state come from the server. onCreate runs
 * readIntent, initView and loadCancelDetail in that order because the request needs the item's
 * serial number and setData needs the views already found. setData fills the screen only after a
 * successful response whose data is not null; until then the three proof images stay hidden and
 * the text views keep their layout defaults.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.FeedbackBeen;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.http.HttpClient.ResultCallback;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCancelOrderActivity extends BaseActivity {

	TextView reasonText;
	TextView explanText;
	TextView moneyText;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	
	ImageViewRoundOval goodsImage;
	TextView goodsNameText;
	TextView goodsPriceText;
	TextView remarkText;
	TextView numberText;
	TextView statusText;
	
	UserOrderGoodsBeen userOrderGoodsBeen;
	/**
	 * Starts as an empty bean and is replaced by the parsed response before setData reads it.
	 */
	FeedbackBeen cancelInfo = new FeedbackBeen();

	@Override
	protected void onCreate(Bundle savedInstanceState, int type) {
		setContentView(R.layout.activity_user_cancel_order);
		readIntent();
		initView();
		loadCancelDetail();
	}

	private void readIntent() {
		userOrderGoodsBeen = getIntent().getParcelableExtra("goods_detail");
	}

	private void loadCancelDetail() {
		FormBody.Builder builder = new FormBody.Builder();
		// The order item's serialNo is sent as tradeNo, so readIntent must run before this
		// request.
		builder.add("tradeNo", userOrderGoodsBeen.serialNo);
		
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.refundApplyListUrl, builder, new ResultCallback() {
			@Override
			public void onFailure(IOException arg0, boolean isServerClosed) {
				toastServerEx(isServerClosed);
			}

			@Override
			public void onSuccess(String result) {
				Log.e("退款详情 ===== ", result);
				try {
					JSONObject jObject = new JSONObject(result);
					// A code other than SUCCESS_CODE shows the RMSG text once; a JSON parse error
					// is only printed and leaves the screen as it was.
					if (jObject.opt(CODE).equals(SUCCESS_CODE)) {
						if (!jObject.isNull("data")) {
							JSONObject jsonObject = jObject.optJSONObject("data");
							cancelInfo = JsonUtils.jsonParse2Enity(jsonObject.toString(),
									FeedbackBeen.class);
							
							// The reason shown on screen comes from the raw why field and
							// overrides whatever title the parser set; it stays as parsed when why
							// is missing or null.
							if (!jsonObject.isNull("why")) {
								cancelInfo.title = jsonObject.optString("why");
							}
							
							// Each listImage entry is appended to imageUrls as a relative path;
							// setData adds the resourceUrl prefix when loading it.
							if (!jsonObject.isNull("listImage")) {
								JSONArray array = jsonObject.optJSONArray("listImage");
								for (int i = 0; i < array.length(); i++) {
									String image = array.optString(i);
									cancelInfo.imageUrls.add(image);
								}
							}
							
								setData();
						}
					} else {
						ToastUtil.showOnceMessage(jObject.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initTitleBar() {
		setStatus(0);
		setTitltName("退款详情");
		showBack();
	}

	private void initView() {
		initTitleBar();
		reasonText = (TextView) findViewById(R.id.user_exit_money_reason);
		explanText = (TextView) findViewById(R.id.user_exit_money_explan);
		image1 = (ImageView) findViewById(R.id.user_exit_money_iamge1);
		image2 = (ImageView) findViewById(R.id.user_exit_money_iamge2);
		image3 = (ImageView) findViewById(R.id.user_exit_money_iamge3);
		moneyText = (TextView) findViewById(R.id.user_exit_money);
		goodsNameText = (TextView) findViewById(R.id.goods_name);
		goodsPriceText = (TextView) findViewById(R.id.goods_price);
		remarkText = (TextView) findViewById(R.id.goods_remark);
		numberText = (TextView) findViewById(R.id.goods_number);
		statusText = (TextView) findViewById(R.id.goods_status);
		goodsImage = (ImageViewRoundOval) findViewById(R.id.goods_iamge);
		// All three proof images start hidden; setData reveals only as many as there are URLs.
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
	}

	private void setData() {
		ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + userOrderGoodsBeen.goodsImage, goodsImage,
				R.drawable.img_loading_default);
		// One to three URLs reveal that many image slots in order, for example two URLs show
		// image1 and image2 and hide image3; an empty list or more than three URLs leaves all
		// three hidden.
		if (cancelInfo.imageUrls != null && cancelInfo.imageUrls.size() > 0) {
			if (cancelInfo.imageUrls.size() == 1) {
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.GONE);
				image3.setVisibility(View.GONE);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + cancelInfo.imageUrls.get(0), image1,
						R.drawable.img_loading_default);
			} else if (cancelInfo.imageUrls.size() == 2) {
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				image3.setVisibility(View.GONE);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + cancelInfo.imageUrls.get(0), image1,
						R.drawable.img_loading_default);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + cancelInfo.imageUrls.get(1), image2,
						R.drawable.img_loading_default);
			} else if (cancelInfo.imageUrls.size() == 3) {
				image1.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl +  cancelInfo.imageUrls.get(0), image1,
						R.drawable.img_loading_default);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + cancelInfo.imageUrls.get(1), image2,
						R.drawable.img_loading_default);
				ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + cancelInfo.imageUrls.get(2), image3,
						R.drawable.img_loading_default);
			}
		}
		
		goodsNameText.setText(userOrderGoodsBeen.goodsName);
		goodsPriceText.setText("￥" + userOrderGoodsBeen.goodsPrice);
		remarkText.setText(userOrderGoodsBeen.goodsRemarks);
		numberText.setText("x" + userOrderGoodsBeen.evaluateStatus);
		reasonText.setText(cancelInfo.title);
		// The refund amount shown is the item's goodsPrice, with the same currency prefix as the
		// price line.
		moneyText.setText("￥" + userOrderGoodsBeen.goodsPrice);
		explanText.setText(cancelInfo.context);
		// States 0 to 4 map to applying, refused, agreed, enter shipping details and finished; any
		// other value leaves statusText as it was.
		switch (cancelInfo.state) {
		case 0:
			statusText.setText("申请中...");
			break;
		case 1:
			statusText.setText("商家拒绝退款");
			break;
		case 2:
			statusText.setText("商家同意退款");
			break;
		case 3:
			statusText.setText("填写物流信息");
			break;
		case 4:
			statusText.setText("已完成");
			break;

		default:
			break;
		}
	}

}
