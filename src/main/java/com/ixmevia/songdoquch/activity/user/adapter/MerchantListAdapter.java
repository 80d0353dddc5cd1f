/*
 * Shows one row per merchant, with the merchant's name and a nested MyListView of its ordered
 * goods driven by a PayResultGoodsAdapter. A row creates the nested adapter only the first time
 * and reuses the one already attached after that. On each bind it hands that adapter the
 * merchant's goods, the merchant, the whole merchant list, the current type and the row's
 * position. setType stores a mode value that reaches the nested adapters on their next bind.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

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

public class MerchantListAdapter extends BaseAdapter {
    List<MerchantBeen> merchants;
    /**
     * Starts at 0 and is not interpreted here; it is only passed on to each nested adapter.
     */
    int type = 0;
    private Context mContext;
    private LayoutInflater inflater;

    public MerchantListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<MerchantBeen> merchants) {
        this.merchants = merchants;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        // Precondition: setData must have been given a non-null list before any row is bound.
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_name, parent, false);
            holder = new ItemHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.item_name_goods_view);
            holder.goodsListView = (MyListView) convertView.findViewById(R.id.itme_goods_list_view);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        MerchantBeen been = (MerchantBeen) getItem(position);
        holder.nameView.setText(been.merName);
        // A recycled row keeps the nested adapter already attached to its list view, so a new one
        // is made only for a freshly inflated row.
        PayResultGoodsAdapter adapter = (PayResultGoodsAdapter) holder.goodsListView.getAdapter();
        if (adapter == null) {
            adapter = new PayResultGoodsAdapter(mContext);
            holder.goodsListView.setAdapter(adapter);
        }
        // Called on every bind, including for a reused adapter, so a recycled row receives the
        // current merchant's goods and position instead of the previous ones.
        adapter.setData(been.userOrderGoodsBeens, been, merchants, type, position);
        return convertView;
    }

    class ItemHolder {
        TextView nameView;
        MyListView goodsListView;
    }
}
