/*
 * Lists one merchant's goods on the payment screen, one item_pay_goods row per UserOrderGoodsBeen
 * given to setData. Each row shows the goods name, price times count plus F币 times count, and the
 * count. The last row also shows a summary block with the total count and total F币 of the whole
 * list. Those totals are summed over the full list whenever any row is bound, so they do not
 * depend on which rows were drawn before.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

public class PayGoodsAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Holds one merchant's goods. setData only swaps the reference, and a null list yields zero
     * rows.
     */
    List<UserOrderGoodsBeen> mList;

    public PayGoodsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<UserOrderGoodsBeen> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PayGoodsViewHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false gives the row its layout params from the
            // parent without adding it. The list view adds the row itself.
            view = inflater.inflate(R.layout.item_pay_goods, viewGroup, false);
            holder = new PayGoodsViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.pay_name_text);
            holder.moneyView = (TextView) view.findViewById(R.id.pay_money_text);
            holder.numView = (TextView) view.findViewById(R.id.pay_mum_text);
            holder.imageView = (ImageViewRoundOval) view.findViewById(R.id.pay_order_image);
            holder.allOrderLayout = (LinearLayout) view.findViewById(R.id.pay_all_order_layout);
            holder.bonusLayout = (RelativeLayout) view.findViewById(R.id.pay_goods_bi_layout);
            holder.sendLayout = (RelativeLayout) view.findViewById(R.id.pay_goods_send_layout);
            holder.sizeView = (TextView) view.findViewById(R.id.pay_goods_size_text);
            holder.goodsMoneyView = (TextView) view.findViewById(R.id.pay_goods_money_text);
            view.setTag(holder);
        } else {
            holder = (PayGoodsViewHolder) view.getTag();
        }
        UserOrderGoodsBeen goodsBeen = (UserOrderGoodsBeen) getItem(i);

        holder.nameView.setText(goodsBeen.goodsName);
        // Multiplication binds before string concatenation, so each product is computed first. For
        // example, payPrice 10, payType 5 and evaluateStatus 2 give "￥20+10个F币" when the fields
        // are whole numbers.
        holder.moneyView.setText("￥" + goodsBeen.payPrice * goodsBeen.evaluateStatus
                + "+" + goodsBeen.payType * goodsBeen.evaluateStatus + "个F币");
        holder.numView.setText("x" + goodsBeen.evaluateStatus);
        int goodsCount = 0;
        int goodsBonus = 0;
        // The totals cover every goods in mList, not just this row. Counts 2 and 1 with payType 5
        // and 10 give 3 goods and 2*5+1*10 = 20 F币.
        for (UserOrderGoodsBeen been : mList) {
            goodsCount += been.evaluateStatus;
            goodsBonus += been.payType * been.evaluateStatus;
        }
        holder.sizeView.setText("共" + goodsCount + "件商品");
        // This summary line shows freight, not the goods total, beside the F币 total of the
        // whole order.
        holder.goodsMoneyView.setText("￥" + goodsBeen.freight
                + "+" + goodsBonus + "个F币");

        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + goodsBeen.goodsImage,
                holder.imageView, R.drawable.img_loading_default);
        // The summary block is shown only on the last position and hidden on every other one. The
        // explicit hide matters because a recycled last row can be rebound to an earlier position.
        if (i+1 == mList.size()) {
            holder.allOrderLayout.setVisibility(View.VISIBLE);
        } else {
            holder.allOrderLayout.setVisibility(View.GONE);
        }
        holder.bonusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    class PayGoodsViewHolder{

        TextView nameView;
        TextView moneyView;
        TextView numView;
        ImageViewRoundOval imageView;
        LinearLayout allOrderLayout;
        RelativeLayout bonusLayout;
        RelativeLayout sendLayout;
        TextView sizeView;
        TextView goodsMoneyView;
    }
}
