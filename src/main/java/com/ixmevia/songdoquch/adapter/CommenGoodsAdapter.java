/*
 * Binds general goods to rows of item_classify_third_lv showing image, name and current price, and
 * opens BabyDetailsActivity for the tapped item. The shared ViewHolder utility supplies the row
 * view and its child views by id. Each getView call reads the bean at that index, fills the row,
 * and attaches a click listener. The listener sends the goods id, the activity type, isF converted
 * to a string, and a fixed emun of 0.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

/**
 * 功能描述:通用物品
 */

public class CommenGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<CommenGoodsBeen> mList;

    public CommenGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommenGoodsBeen> mList) {
        this.mList = mList;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The utility receives the recycled view and the layout id. Child views are then fetched
        // through it by id instead of through a local holder class.
        ViewHolder holder = ViewHolder.get(context, view, R.layout.item_classify_third_lv);
        ImageViewRoundOval ivImg = (ImageViewRoundOval) holder.getView(R.id.iv_img);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        TextView tvMessage = (TextView) holder.getView(R.id.tv_message);
        TextView tvDistance = (TextView) holder.getView(R.id.tv_distance);
        LinearLayout llAll = (LinearLayout) holder.getView(R.id.ll_all);
        final CommenGoodsBeen goods = mList.get(i);
        tvTitle.setText(goods.goodsName);
        // A null image path falls back to the placeholder, which also replaces an image left on a
        // recycled row.
        if (goods.goodsImage != null) {
            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + goods.goodsImage, ivImg, R.drawable.img_loading_default);
        } else {
            ivImg.setImageResource(R.drawable.img_loading_default);
        }
        // Appending an empty string turns the numeric price into text, so setText displays the
        // value rather than treating an int as a string resource id.
        tvPrice.setText(goods.nowPrice+"");
        // The listener goes on the holder's convert view, the same view returned below, so the
        // whole row is clickable.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BabyDetailsActivity.class);
                intent.putExtra("goodsId", goods.goodsId);
                intent.putExtra("atytype", goods.activityType);
                intent.putExtra("isF", goods.isF+"");
                intent.putExtra("emun", 0);
                context.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
}
