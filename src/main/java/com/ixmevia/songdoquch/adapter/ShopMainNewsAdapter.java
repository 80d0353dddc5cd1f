/*
 * Shows news entries through the shared ViewHolder helper, with each row displaying the entry's
 * title and first image. Tapping a row opens the information screen with the entry's id, its title
 * and, when there is one, its first image. Tapping the share icon opens the share dialog with a
 * link built from the H5 base address and the entry id. The list passed to the constructor is the
 * only data source.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.tradarea.share.ShareDialog2;
import com.ixmevia.songdoquch.activity.user.InfomationActivity;
import com.ixmevia.songdoquch.bean.GoodsAboutNewsListBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.List;

public class ShopMainNewsAdapter extends BaseAdapter {
    private Context context;

    private List<GoodsAboutNewsListBean> data;

    public ShopMainNewsAdapter(Context context, List<GoodsAboutNewsListBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, R.layout.item_shopmain_mylv_yd);
        ImageViewRoundOval iv_img = (ImageViewRoundOval) holder.getView(R.id.iv_img);
        TextView tv_title = (TextView) holder.getView(R.id.tv_message);
        ImageView iv_share = (ImageView) holder.getView(R.id.iv_share);
        tv_title.setText(data.get(position).title);
        // Only the first image is shown; with no images the default drawable is set directly.
        if (data.get(position).Images != null && data.get(position).Images.size() > 0) {
            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + data.get(position).Images.get(0), iv_img, R.drawable.img_loading_default);

        } else {
            iv_img.setImageResource(R.drawable.img_loading_default);
        }
        // Both listeners call data.get(position) when clicked rather than when bound, so they use
        // whatever entry sits at that position at click time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InfomationActivity.class);
                intent.putExtra("dynamicId", data.get(position).id);
                intent.putExtra("title", data.get(position).title);
                // The "image" extra is added only when the entry has an image, so for entries
                // without one the extra is absent.
                if (data.get(position).Images != null && data.get(position).Images.size() > 0) {
                    intent.putExtra("image", data.get(position).Images.get(0));
                }
                context.startActivity(intent);
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: an entry with id 42 gives h5Url followed by
                // "/latest-news.html?dynamicId=42". An entry without images passes an empty string
                // as the image.
                String shareUrl = ApiUrls.h5Url + "/latest-news.html?dynamicId=" + data.get(position).id;
                ShareDialog2.showShareDialog(context, shareUrl, 1, "", data.get(position).title,
                        data.get(position).Images == null || data.get(position).Images.isEmpty()?"":data.get(position).Images.get(0), data.get(position).id);
            }
        });
        return holder.getConvertView();
    }
}
