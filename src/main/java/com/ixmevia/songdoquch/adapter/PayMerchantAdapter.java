/*
 * Lists an order's merchants on the payment screen, each row holding the merchant name and a
 * nested MyListView of that merchant's goods. getView gives each row's inner list a
 * PayGoodsAdapter the first time the row is bound. On later binds it hands that same adapter the
 * current merchant's goods list, so a recycled row takes the goods of the position it is now bound
 * to.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.view.MyListView;

import java.util.List;

public class PayMerchantAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<MerchantBeen> merchantList;
    private Context mContext;

    public PayMerchantAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }
    public void setData(List<MerchantBeen> list) {
        merchantList = list;
    }
    @Override
    public int getCount() {
        return merchantList == null ? 0 : merchantList.size();
    }

    @Override
    public Object getItem(int i) {
        return merchantList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        PayMerchantViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_pay_name,viewGroup, false);
            holder = new PayMerchantViewHolder();
            holder.merchantNameView = (TextView) view.findViewById(R.id.item_name_goods_view);
            holder.goodsListView = (MyListView) view.findViewById(R.id.itme_goods_list_view);
            view.setTag(holder);
        } else {
            holder = (PayMerchantViewHolder) view.getTag();
        }
        MerchantBeen taxType = (MerchantBeen) getItem(i);
        holder.merchantNameView.setText(taxType.merName);
        // The inner adapter belongs to the recycled row view, not to a merchant, so it is created
        // only when this row's list has none yet.
        PayGoodsAdapter adapter = (PayGoodsAdapter) holder.goodsListView.getAdapter();
        if (adapter == null) {
            adapter = new PayGoodsAdapter(mContext);
            holder.goodsListView.setAdapter(adapter);
        }

        // Replaces the inner adapter's list, so that list's summary row then sums this merchant's
        // goods.
        adapter.setData(taxType.userOrderGoodsBeens);
        return view;
    }
    class PayMerchantViewHolder {

        TextView merchantNameView;
        MyListView goodsListView;
    }
}
