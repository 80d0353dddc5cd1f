/*
 * Fills a list with favorited merchants, one row per UserFavoriteBeen, showing the merchant name,
 * its remarks and its first picture from the resource server. setItems stores the caller's list
 * without redrawing, so the caller triggers notifyDataSetChanged itself. getView inflates
 * item_collection_bussiness_layout only for new rows. It keeps the child views in a BusinessHolder
 * set as the row's tag, so a recycled row just rebinds.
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
import com.ixmevia.songdoquch.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {

    boolean showHeader = false;
    boolean showFooter = false;
    boolean showEmpty = false;
    List<View> cachedViews = new ArrayList<>();
    /**
     * Held by reference, not copied, so the caller's later changes appear on the next redraw. A
     * null list reports zero rows.
     */
    List<UserFavoriteBeen> items;
    private Context mContext;
    private LayoutInflater inflater;

    public BusinessAdapter(Context mContext) {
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
        BusinessHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_bussiness_layout, parent, false);
            holder = new BusinessHolder();
            holder.businessImage = (ImageView) convertView.findViewById(R.id.bussiness_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.bussiness_name);
            holder.describeText = (TextView) convertView.findViewById(R.id.bussiness_describle);
            holder.distanceText = (TextView) convertView.findViewById(R.id.bussiness_distance);

            convertView.setTag(holder);
        } else {
            holder = (BusinessHolder) convertView.getTag();
        }
        new SpUtil(mContext);
        // Every entry must carry a non-null merchant object, because its name, remarks and image
        // list are read without a check.
        UserFavoriteBeen been = items.get(position);
        holder.nameText.setText(been.merchant.merName);
        holder.describeText.setText(been.merchant.merRemarks);
        // Only the first entry of merImage is shown, under resourceUrl. A null or empty list skips
        // loading and shows the default image.
        if (been.merchant.merImage != null && been.merchant.merImage.size() > 0) {
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.merchant.merImage.get(0), holder.businessImage, R.drawable.img_loading_default);
        } else {
            holder.businessImage.setImageResource(R.drawable.img_loading_default);
        }
        return convertView;
    }


    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class BusinessHolder {
        ImageView businessImage;
        TextView nameText;
        TextView describeText;
        TextView distanceText;
    }

}
