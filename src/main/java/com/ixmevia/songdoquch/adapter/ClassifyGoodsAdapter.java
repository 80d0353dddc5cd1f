/*
 * Shows third-level categories as rows with an icon and a name, and opens ClassifyThirdActivity
 * for the tapped category. setTypeData supplies the list together with one parent name that every
 * row shares. getView inflates or reuses a row, fills it from the bean at that index, and binds a
 * click. The click sends the bean's name and id plus the shared parent name as the extras name, id
 * and type_name.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.ClassifyThirdActivity;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.ArrayList;

/*3级分类的 适配器*/
public class ClassifyGoodsAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ThreeChildTypeBeen> typeList;
    private LayoutInflater inflater;
    /**
     * Parent category name from setTypeData. The same value goes into every row's launch intent.
     */
    private String typeName;
    public ClassifyGoodsAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and the name together. A null list shows no rows.
     */
    public void setTypeData(ArrayList<ThreeChildTypeBeen> mList,String name) {
        this.typeList = mList;
        this.typeName = name;
    }

    @Override
    public int getCount() {
        return typeList == null ? 0 : typeList.size();
    }

    @Override
    public Object getItem(int i) {
        return typeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoodsHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_type_goods, viewGroup, false);
            holder = new GoodsHolder();
            holder.ivroImg = (ImageViewRoundOval) view.findViewById(R.id.ivro_img);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.tvFnum = (TextView) view.findViewById(R.id.tv_fnum);
            holder.tvAlShow = (TextView) view.findViewById(R.id.tv_al_show);
            holder.tvShopPrice = (TextView) view.findViewById(R.id.tv_shop_price);
            view.setTag(holder);
        } else {
            holder = (GoodsHolder) view.getTag();
        }
        // Declared final so the click listener below can capture this row's bean.
        final ThreeChildTypeBeen type = (ThreeChildTypeBeen) getItem(i);
        // A null icon falls back to the placeholder. This also clears an icon left over on a
        // recycled row.
        if (type.goodTypeIcon != null) {
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + type.goodTypeIcon, holder.ivroImg, R.drawable.img_loading_default);
        } else {
            holder.ivroImg.setImageResource(R.drawable.img_loading_default);
        }
        holder.tvTitle.setText(type.goodTypeName);
        // Rebound on each call so a recycled row opens the category it now shows, not the one it
        // showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassifyThirdActivity.class);
                intent.putExtra("name", type.goodTypeName);
                intent.putExtra("type_name", typeName);
                intent.putExtra("id", type.id);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * View lookups made once per inflated row and kept as its tag, so scrolling avoids repeated
     * findViewById calls.
     */
    class GoodsHolder {
        ImageViewRoundOval ivroImg;
        TextView tvTitle;
        TextView tvMoney;
        TextView tvFnum;
        TextView tvAlShow;
        TextView tvShopPrice;
    }
}
