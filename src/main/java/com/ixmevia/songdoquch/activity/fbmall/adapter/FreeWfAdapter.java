package com.ixmevia.songdoquch.activity.fbmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.fbmall.goods.GoodsSnapshot;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

/**
 * Binds a list of GoodsSnapshot to grid cells inflated from item_home_one_son2. Each cell shows
 * the image, name, current price, sold count, shop price and fmoneyF, and a tap opens
 * BabyDetailsActivity for that goods id. setData keeps the caller's list by reference, so the
 * caller changes it in place and then calls notifyDataSetChanged. Cells are reused through a
 * ViewHolder2 stored in each view's tag.
 */
public class FreeWfAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setData; getCount returns zero in that case, so getView is not reached.
     */
    private List<GoodsSnapshot> list;

    /**
     * Holds a cell's child views so that a recycled cell needs no further id lookups.
     */
    static class ViewHolder2 {

        ImageViewRoundOval image;

        TextView tvTitle, priceText, feeText, soldText, shopPriceText;

        ViewHolder2(View rootView) {
            ButterKnife.inject(this, rootView);
            // If the root is null, the lookups are skipped and every field stays null.
            if (rootView != null) {
                image = (ImageViewRoundOval) rootView.findViewById(R.id.ivro_img);
                tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
                priceText = (TextView) rootView.findViewById(R.id.tv_money);
                feeText = (TextView) rootView.findViewById(R.id.tv_fnum);
                soldText = (TextView) rootView.findViewById(R.id.tv_al_show);
                shopPriceText = (TextView) rootView.findViewById(R.id.tv_shop_price);
            }
        }
    }

    public FreeWfAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(List<GoodsSnapshot> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Does not check bounds or null; it relies on positions staying below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 vh;
        // Only a new cell is inflated and given a holder; a recycled cell takes its holder back
        // from the tag.
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_home_one_son2);
            vh = new ViewHolder2(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder2) convertView.getTag();
        }

        final GoodsSnapshot item = list.get(position);

        // Non-null image paths are prefixed with resourceUrl; a null path gets the default
        // drawable directly.
        if (item.goodsImage != null) {
            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.goodsImage, vh.image, R.drawable.img_loading_default);
        } else {
            vh.image.setImageResource(R.drawable.img_loading_default);
        }

        vh.tvTitle.setText(item.goodsName);
        vh.priceText.setText(String.valueOf(item.nowPrice));
        vh.soldText.setText("已售" + item.soldCount + "件");
        vh.shopPriceText.setText("门市价" + item.goodsPrice + "" + "元");
        vh.feeText.setText("" + item.fmoneyF);

        // Set again on each bind so that a reused cell opens its current item instead of an
        // earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, BabyDetailsActivity.class);
                // Passes 2 as emun, where ExChangeWfAdapter passes 1, along with isF as a string
                // and the goods id.
                intent1.putExtra("emun", 2);
                intent1.putExtra("isF", "" + item.isF);
                intent1.putExtra("goodsId", item.goodsId);
                context.startActivity(intent1);
            }
        });
        return convertView;
    }
}
