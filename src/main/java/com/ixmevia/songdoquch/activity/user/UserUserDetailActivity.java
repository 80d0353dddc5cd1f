/*
 * Shows the details of one ordered item. onCreate reads a UserOrderGoodsBeen parcelable from the
 * intent extra "goods_detail". initView then finds the labels and the image, and setData copies
 * the item's fields into them, loading the picture from ApiUrls.resourceUrl plus the item's image
 * path.
 */
package com.ixmevia.songdoquch.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

public class UserUserDetailActivity extends BaseActivity {
    TextView userCodeText;
    TextView remarkText;
    TextView nameText;
    TextView priceText;
    TextView numberText;
    ImageViewRoundOval goodsImage;
    UserOrderGoodsBeen userOrderGoodsBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState, int savedInstanceStateCntnt) {
        setContentView(R.layout.activity_user_use_detail);
        // Must run before initView, because setData reads userOrderGoodsBeen for every field it
        // shows.
        loadGoodsDetail();
        initView();
    }

    private void loadGoodsDetail() {
        userOrderGoodsBeen=getIntent().getParcelableExtra("goods_detail");
    }

    private void initView() {
        initTitleBar();
        nameText = (TextView) findViewById(R.id.goods_name);
        priceText = (TextView) findViewById(R.id.goods_price);
        remarkText = (TextView) findViewById(R.id.goods_remark);
        numberText = (TextView) findViewById(R.id.goods_number);
        userCodeText = (TextView) findViewById(R.id.user_code_text);
        goodsImage = (ImageViewRoundOval) findViewById(R.id.goods_iamge);
        setData();
    }

    private void setData() {
        ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl+userOrderGoodsBeen.goodsImage, goodsImage, R.drawable.img_loading_default);
        nameText.setText(userOrderGoodsBeen.goodsName);
        // Combines the cash and coin prices; for example, payPrice 10 and payType 5 give
        // "￥10+5个F币".
        priceText.setText("￥"+userOrderGoodsBeen.payPrice+"+"+userOrderGoodsBeen.payType+"个F币");
        remarkText.setText(userOrderGoodsBeen.goodsRemarks);
        // The count label shows evaluateStatus after an x prefix; for example, 2 shows as "x2".
        numberText.setText("x"+userOrderGoodsBeen.evaluateStatus);
        userCodeText.setText(userOrderGoodsBeen.receiverAddr);

    }

    private void initTitleBar() {
        setStatus(0);
        setTitltName("订单详情");
        showBack();
    }
}
