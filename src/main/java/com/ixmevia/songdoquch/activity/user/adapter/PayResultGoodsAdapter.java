/*
 * Lists the goods of one paid order: each row shows a name, the money and F-coin totals, a count
 * and an image, plus a refund area that can be hidden. setData supplies the goods, a merchant
 * list, a display type and an index into that merchant list all at once. The refund button's
 * target comes from that stored index, not from the row, so every row opens
 * UserRefundServiceActivity for the same merchant.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserRefundServiceActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.ArrayList;
import java.util.List;

public class PayResultGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    ArrayList<UserOrderGoodsBeen> goodsList;
    List<MerchantBeen> merchantList;
    MerchantBeen merchant;
    /**
     * 1 hides the refund area on every row; any other value shows it.
     */
    int type;
    /**
     * Index into merchantList chosen by the caller. getView's parameter of the same name hides it,
     * which is why the click handler qualifies it with the class name.
     */
    int position;

    public PayResultGoodsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(ArrayList<UserOrderGoodsBeen> goodsList, MerchantBeen merchant, List<MerchantBeen> merchantList, int type, int position) {
        this.goodsList = goodsList;
        this.merchantList = merchantList;
        this.merchant = merchant;
        this.type = type;
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_result_goods, parent, false);
            holder2 = new ViewHolder2();
            holder2.nameText = (TextView) convertView.findViewById(R.id.pay_name_text);
            holder2.moneyText = (TextView) convertView.findViewById(R.id.pay_money_text);
            holder2.numText = (TextView) convertView.findViewById(R.id.pay_mum_text);
            holder2.goodsImage = (ImageViewRoundOval) convertView.findViewById(R.id.pay_order_image);
            holder2.exitButton = (Button) convertView.findViewById(R.id.user_order_exit_button);
            holder2.exitLayout = (RelativeLayout) convertView.findViewById(R.id.user_exit_layout);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        UserOrderGoodsBeen goods = (UserOrderGoodsBeen) getItem(position);

        holder2.nameText.setText(goods.goodsName);
        // evaluateStatus serves as the quantity: it multiplies payPrice for money and payType for
        // F coins, and is printed as the count. With evaluateStatus 2, payPrice 15 and payType 4
        // the row shows 30 and 8.
        holder2.moneyText.setText("￥" + goods.evaluateStatus * goods.payPrice + "+" + goods.evaluateStatus * goods.payType + "个F币");
        holder2.numText.setText("x" + goods.evaluateStatus);

        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + goods.goodsImage, holder2.goodsImage, R.drawable.img_loading_default);

        if (type == 1) {
            holder2.exitLayout.setVisibility(View.GONE);
        } else {
            holder2.exitLayout.setVisibility(View.VISIBLE);
        }

        // The listener reads the fields when clicked, so a later setData changes what an existing
        // row opens.
        holder2.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list or an out-of-range index makes the click do nothing. The merchant
                // goes into the intent as an extra, so MerchantBeen must be Serializable or
                // Parcelable.
                if (merchantList != null && merchantList.size() > PayResultGoodsAdapter.this.position) {
                    Intent intent = new Intent(mContext, UserRefundServiceActivity.class);
                    intent.putExtra("user_cart_sub", merchantList.get(PayResultGoodsAdapter.this.position));
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class ViewHolder2 {
        TextView nameText;
        TextView moneyText;
        TextView numText;
        ImageViewRoundOval goodsImage;

        Button exitButton;
        RelativeLayout exitLayout;

    }
}
