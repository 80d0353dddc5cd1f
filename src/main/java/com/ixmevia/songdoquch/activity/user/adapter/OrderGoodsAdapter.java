/*
 * Shows the goods of one order as rows of image, name, price and a count text. setData stores the
 * list, getCount reports its size or zero when null, and getView fills a new or recycled row from
 * the item at position. Each image is loaded from a URL built from the resource base and the
 * item's image path.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater inflater;

    List<UserOrderGoodsBeen> goodsList;

    public OrderGoodsAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only; call notifyDataSetChanged so the list view picks up a new list.
     */
    public void setData(List<UserOrderGoodsBeen> list) {
        this.goodsList = list;
    }

    @Override
    public int getCount() {
        return this.goodsList == null ? 0 : this.goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so setData must have been given a list first.
        return this.goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderGoodsViewHolder holder = null;

        // Views are inflated once per row and cached in the tag holder, so reused rows only rebind
        // text and image.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_order, parent, false);
            holder = new OrderGoodsViewHolder();
            holder.goodsImage = (ImageViewRoundOval) convertView.findViewById(R.id.pay_order_image);
            holder.goodsName = (TextView) convertView.findViewById(R.id.user_pay_goods_name);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.user_pay_goods_money);
            holder.goodsCount = (TextView) convertView.findViewById(R.id.user_pay_goods_number);
            convertView.setTag(holder);
        } else {
            holder = (OrderGoodsViewHolder) convertView.getTag();
        }

        UserOrderGoodsBeen goods = goodsList.get(position);
        holder.goodsName.setText(goods.goodsName);
        // The price is shown with a yuan sign in front, so a payPrice of 12.5 shows as ￥12.5.
        holder.goodsPrice.setText("￥" + goods.payPrice);
        holder.goodsCount.setText("x" + goods.evaluateStatus);

        // The URL is the resource base, a slash, then the item's image path, and the loading
        // drawable is passed as the placeholder.
        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + "/" + goods.goodsImage, holder.goodsImage, R.drawable.img_loading_default);

        return convertView;
    }

    class OrderGoodsViewHolder {
        ImageViewRoundOval goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsCount;
    }
}
