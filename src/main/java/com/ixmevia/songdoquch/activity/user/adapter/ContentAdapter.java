/*
 * Fills a list with favorited articles. Each UserFavoriteBeen's tradeArea supplies a title, a
 * source name, a time and either up to three pictures or one video cover. The caller sets the list
 * with setItems and refreshes the view itself. getView inflates item_collection_content_layout
 * only for new rows and caches its children in a ContentHolder stored as the tag. On every bind it
 * sets the visibility of both the image row and the video block, because a recycled row may still
 * show whatever the previous entry, possibly of another type, left visible.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserFavoriteBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

public class ContentAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. A null list reports zero rows.
     */
    List<UserFavoriteBeen> items;
    private Context mContext;
    private LayoutInflater inflater;

    public ContentAdapter(Context mContext) {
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
        ContentHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_collection_content_layout, parent, false);
            holder = new ContentHolder();
            holder.imageOne = (ImageView) convertView.findViewById(R.id.content_image_one);
            holder.imageTwo = (ImageView) convertView.findViewById(R.id.content_image_two);
            holder.imageThree = (ImageView) convertView.findViewById(R.id.content_image_three);
            holder.titleText = (TextView) convertView.findViewById(R.id.content_title);
            holder.sourceText = (TextView) convertView.findViewById(R.id.content_source);
            holder.dateText = (TextView) convertView.findViewById(R.id.content_date);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_vedio);
            holder.videoImage = (ImageViewRoundOval) convertView.findViewById(R.id.iv_video_img);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.content_iamge_layout);

            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }
        // Entries must not be null, since tradeArea is read from each one directly.
        UserFavoriteBeen been = items.get(position);
        // Entries with no tradeArea or an empty type get blank texts and neither pictures nor
        // video cover.
        if (been.tradeArea != null && !TextUtils.isEmpty(been.tradeArea.type)) {
            // Title, source and date are set for every type.
            holder.titleText.setText(been.tradeArea.title);
            holder.sourceText.setText(been.tradeArea.merchantname);
            holder.dateText.setText(been.tradeArea.time);
            // type "1" shows the image row, any other type the video cover
            if (been.tradeArea.type.equals("1")) {
                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);

                // For one to three images, exactly that many slots are shown and the rest hidden.
                // A null or empty Images list hides all slots.
                if (been.tradeArea.Images != null && been.tradeArea.Images.size() > 0) {
                    // Two Images entries show imageOne and imageTwo with entries 0 and 1, each
                    // path prefixed with resourceUrl, while imageThree is hidden.
                    if (been.tradeArea.Images.size() == 1) {

                        holder.imageOne.setVisibility(View.VISIBLE);
                        holder.imageTwo.setVisibility(View.GONE);
                        holder.imageThree.setVisibility(View.GONE);

                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(0), holder.imageOne, R.drawable.img_loading_default);
                    } else if (been.tradeArea.Images.size() == 2) {

                        holder.imageOne.setVisibility(View.VISIBLE);
                        holder.imageTwo.setVisibility(View.VISIBLE);
                        holder.imageThree.setVisibility(View.GONE);
                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(0), holder.imageOne, R.drawable.img_loading_default);
                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(1), holder.imageTwo, R.drawable.img_loading_default);
                    } else if (been.tradeArea.Images.size() == 3) {

                        holder.imageOne.setVisibility(View.VISIBLE);
                        holder.imageTwo.setVisibility(View.VISIBLE);
                        holder.imageThree.setVisibility(View.VISIBLE);

                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(0), holder.imageOne, R.drawable.img_loading_default);
                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(1), holder.imageTwo, R.drawable.img_loading_default);
                        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.Images.get(2), holder.imageThree, R.drawable.img_loading_default);
                    } else {
                        // With four or more images the whole image row is hidden, so such an entry
                        // shows only its title, source and date.
                        holder.imageLayout.setVisibility(View.GONE);
                        holder.imageOne.setVisibility(View.GONE);
                        holder.imageTwo.setVisibility(View.GONE);
                        holder.imageThree.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageOne.setVisibility(View.GONE);
                    holder.imageTwo.setVisibility(View.GONE);
                    holder.imageThree.setVisibility(View.GONE);
                }
            } else {
                holder.imageLayout.setVisibility(View.GONE);
                // The video block is shown and the image row hidden, so picture slots left over
                // from a recycled type "1" row stay out of sight.
                holder.videoLayout.setVisibility(View.VISIBLE);

                // The cover path comes from advertorialImage and is prefixed with resourceUrl,
                // like the picture slots.
                ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.tradeArea.advertorialImage, holder.videoImage, R.drawable.img_loading_default);
            }
        } else {
            // The texts are cleared rather than left alone, so a recycled row does not show the
            // previous entry's title, source or date.
            holder.titleText.setText("");
            holder.sourceText.setText("");
            holder.dateText.setText("");
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches every child view of the row, including both the image and the video containers, so
     * that visibility can be switched on each bind without new lookups.
     */
    class ContentHolder {
        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
        TextView titleText;
        TextView sourceText;
        TextView dateText;
        RelativeLayout videoLayout;
        ImageViewRoundOval videoImage;
        LinearLayout imageLayout;
    }

}
