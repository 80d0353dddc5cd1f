/*
 * Fills a list with favorited goods, one row per UserFavoriteBeen, showing the name, a price made
 * from nowPrice and fmoneyF, the remarks, the sold count and a picture from the resource server.
 * setItems stores the caller's list without redrawing, so the caller triggers the refresh. getView
 * inflates item_collection_goods_layout only for new rows. It keeps the child views in a
 * GoodsHolder set as the row's tag, so a recycled row only rebinds.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserFavoriteBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    boolean showHeader = false;
    boolean showFooter = false;
    boolean showEmpty = false;
    List<View> cachedViews = new ArrayList<>();
    /**
     * Held by reference, not copied. A null list reports zero rows.
     */
    List<UserFavoriteBeen> items;
    private Context mContext;
    private LayoutInflater inflater;

    public GoodsAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    public void setItems(List<UserFavoriteBeen> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_goods_layout, parent, false);
            holder = new GoodsHolder();
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.goods_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.goods_price);
            holder.moneyText = (TextView) convertView.findViewById(R.id.goods_money);
            holder.numText = (TextView) convertView.findViewById(R.id.goods_num);

            convertView.setTag(holder);
        } else {
            holder = (GoodsHolder) convertView.getTag();
        }
        // Every entry must carry a non-null goods object, because its fields are read without a
        // check.
        UserFavoriteBeen been = items.get(position);
        holder.nameText.setText(been.goods.goodsName);
        // Both values are joined as they are: a nowPrice of 20 with an fmoneyF of 5 gives "￥20+5".
        holder.priceText.setText("￥" + been.goods.nowPrice + "+" + been.goods.fmoneyF);
        holder.moneyText.setText(been.goods.goodsRemarks);
        // A soldCount of 12 gives "已售12件", which reads as twelve items sold.
        holder.numText.setText("已售" + been.goods.soldCount + "件");


        // A null image path skips loading and shows the default image.
        if (been.goods.goodsImage != null) {
            ImageUtil.getInstance().loadImg(mContext,ApiUrls.resourceUrl+ been.goods.goodsImage,holder.goodsImage, R.drawable.img_loading_default);
        } else {
            holder.goodsImage.setImageResource(R.drawable.img_loading_default);
        }
        return convertView;
    }


    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class GoodsHolder {
        ImageView goodsImage;
        TextView nameText;
        TextView priceText;
        TextView moneyText;
        TextView numText;
    }

}
