/*
 * Fills a list with favorited goods entries, one row per UserFavoriteBeen, showing the goods name,
 * the current price with a yuan sign, the remarks and a picture from the resource server. Callers
 * hand in the list through setItems. setItems does not redraw, so the caller has to refresh the
 * list view afterwards. getView inflates item_collection_active_layout only for rows that have no
 * view yet. It keeps the child views in an ActiveHolder stored as the row's tag, so a recycled row
 * only rebinds its text and image.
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

public class ActiveAdapter extends BaseAdapter {

    boolean showHeader = false;
    boolean showFooter = false;
    boolean showEmpty = false;
    List<View> cachedViews = new ArrayList<>();
    /**
     * Held by reference, not copied, so later changes made by the caller show up on the next
     * redraw. A null list reports zero rows.
     */
    List<UserFavoriteBeen> items;
    private Context mContext;
    private LayoutInflater inflater;

    public ActiveAdapter(Context mContext) {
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
        ActiveHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_active_layout, parent, false);
            holder = new ActiveHolder();
            holder.activeImage = (ImageView) convertView.findViewById(R.id.active_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.active_name);
            holder.moneyText = (TextView) convertView.findViewById(R.id.active_money);
            holder.describeText = (TextView) convertView.findViewById(R.id.active_describle);
            holder.distanceText = (TextView) convertView.findViewById(R.id.active_distance);

            convertView.setTag(holder);
        } else {
            holder = (ActiveHolder) convertView.getTag();
        }
        // Every entry must carry a non-null goods object, because its fields are read here without
        // a check.
        UserFavoriteBeen been = items.get(position);
        holder.nameText.setText(been.goods.goodsName);
        // The price is concatenated as it is, with no formatting: a nowPrice of 12.5 gives
        // "￥12.5".
        holder.moneyText.setText("￥" + been.goods.nowPrice);
        holder.describeText.setText(been.goods.goodsRemarks);
        // The image URL is resourceUrl plus the relative path. A null path skips loading and
        // shows the default image.
        if (been.goods.goodsImage != null) {
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl+been.goods.goodsImage, holder.activeImage, R.drawable.img_loading_default);
        } else {
            holder.activeImage.setImageResource(R.drawable.img_loading_default);
        }
        return convertView;
    }


    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class ActiveHolder {
        ImageView activeImage;
        TextView nameText;
        TextView moneyText;
        TextView describeText;
        TextView distanceText;
    }

}
