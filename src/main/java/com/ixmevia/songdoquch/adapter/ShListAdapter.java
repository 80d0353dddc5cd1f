/*
 * Shows a fixed header view at position 0, then one row per article, with rows obtained through
 * the shared ViewHolder helper. Position i of 1 or more maps to list entry i − 1. Articles of type
 * "1" show one, two or three images depending on how many they have, and every other type shows a
 * single cover image in the video area. Each row shows the title parsed as HTML, the merchant name
 * and a date formatted by DateUtil. A tap opens the detail screen with the article id and the
 * title name given through setTitleName.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.tradarea.ShDetaileActivity;
import com.ixmevia.songdoquch.bean.ShClassInfoListBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.DateUtil;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ShListAdapter extends BaseAdapter {
    private Context context;

    private List<ShClassInfoListBeen> mList;
    /**
     * Supplied by the caller and returned as-is for position 0. It never reaches an item row,
     * because position 0 has its own view type.
     */
    private View headerView;
    String titleName;
    /**
     * Reported to the ListView for recycling. The header is type 1 and items are type 2; Android
     * requires each type to be below getViewTypeCount, and 3 meets that for both.
     */
    private static int VIEW_TYPE_COUNT = 3;
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;

    /**
     * When non-null, it is called after each notifyDataSetChanged.
     */
    private OnDataChangedListener listener;
    /**
     * Parses article times as year-month-day; parse(String) stops after the pattern, so any
     * trailing time of day is ignored.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public interface OnDataChangedListener {
        public void onDataChanged();
    }

    public ShListAdapter(View headerView, Context context) {
        this.headerView = headerView;
        this.context = context;
    }

    public void setData(List<ShClassInfoListBeen> data) {
        this.mList = data;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getCount() {
        // One extra row is counted for the header; with a null list only the header shows.
        if (mList != null) {
            return 1 + mList.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the Integer position rather than an article; getView returns the
        // header before it reaches the cast for that position.
        if (position < 1) {
            return position;
        } else {
            return mList.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The header is returned directly, and convertView is ignored for it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return headerView;
        }
        // The recycled view and the row layout id go to the shared ViewHolder helper; the row it
        // exposes through getConvertView is the one bound and returned.
        ViewHolder holder = ViewHolder.get(context, convertView, R.layout.item_sh_lv);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        ImageView iv_img1 = (ImageView) holder.getView(R.id.iv_img1);
        ImageView iv_img2 = (ImageView) holder.getView(R.id.iv_img2);
        ImageView iv_img3 = (ImageView) holder.getView(R.id.iv_img3);
        LinearLayout one_image = (LinearLayout) holder.getView(R.id.one_image);
        ImageView iv_img1_one = (ImageView) holder.getView(R.id.iv_img1_one);
        LinearLayout ll_three_img = (LinearLayout) holder.getView(R.id.ll_three_img);
        ImageView iv_video_img = (ImageView) holder.getView(R.id.iv_video_img);
        RelativeLayout rl_vedio = (RelativeLayout) holder.getView(R.id.rl_vedio);
        TextView tv_come = (TextView) holder.getView(R.id.tv_come);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);

        LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
        View view_bottom_line = (View) holder.getView(R.id.view_bottom_line);

        final ShClassInfoListBeen item = (ShClassInfoListBeen) getItem(position);
        // Type "1" uses the image layouts; any other value uses the video area with
        // advertorialImage as its cover.
        if (item.type.equals("1")) {
            ll_three_img.setVisibility(View.VISIBLE);
            rl_vedio.setVisibility(View.GONE);
            // Example: 1 image fills the single large slot; 2 images fill the first two small
            // slots and hide the third; 3 or more fill the three small slots, and any extra images
            // are not shown.
            if (item.Images != null && item.Images.size() > 0) {
                if (item.Images.size() == 1) {
                    ll_three_img.setVisibility(View.GONE);
                    iv_img1.setVisibility(View.GONE);
                    iv_img2.setVisibility(View.GONE);
                    iv_img3.setVisibility(View.GONE);
                    one_image.setVisibility(View.VISIBLE);
                    iv_img1_one.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(0), iv_img1_one, R.drawable.img_loading_default);

                } else if (item.Images.size() == 2) {
                    ll_three_img.setVisibility(View.VISIBLE);
                    iv_img1.setVisibility(View.VISIBLE);
                    iv_img2.setVisibility(View.VISIBLE);
                    iv_img3.setVisibility(View.GONE);
                    one_image.setVisibility(View.GONE);
                    iv_img1_one.setVisibility(View.GONE);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(0), iv_img1, R.drawable.img_loading_default);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(1), iv_img2, R.drawable.img_loading_default);
                } else {
                    ll_three_img.setVisibility(View.VISIBLE);
                    iv_img1.setVisibility(View.VISIBLE);
                    iv_img2.setVisibility(View.VISIBLE);
                    iv_img3.setVisibility(View.VISIBLE);
                    one_image.setVisibility(View.GONE);
                    iv_img1_one.setVisibility(View.GONE);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(0), iv_img1, R.drawable.img_loading_default);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(1), iv_img2, R.drawable.img_loading_default);
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.Images.get(2), iv_img3, R.drawable.img_loading_default);
                }
            } else {
                // With no images, every image container is hidden, so the row shows text only.
                ll_three_img.setVisibility(View.GONE);
                iv_img1.setVisibility(View.GONE);
                iv_img2.setVisibility(View.GONE);
                iv_img3.setVisibility(View.GONE);
                one_image.setVisibility(View.GONE);
                iv_img1_one.setVisibility(View.GONE);
            }

        } else {
            // Both image containers are hidden, which also hides the image views inside them
            // whatever visibility an earlier bind left on those views.
            ll_three_img.setVisibility(View.GONE);
            one_image.setVisibility(View.GONE);
            rl_vedio.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + item.advertorialImage, iv_video_img, R.drawable.img_loading_default);
        }


        // The title may contain HTML markup, which is rendered as styled text.
        tv_title.setText(Html.fromHtml(item.title));
        tv_come.setText(item.merchantname);
        // When the time cannot be parsed, the stack trace is printed and tv_time is not written in
        // this bind.
        try {
            tv_time.setText(DateUtil.getDate(dateFormat.parse(item.time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The listener is replaced on every bind with this row's item. titleName is read at click
        // time, so the most recent value passed to setTitleName is the one sent.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ShDetaileActivity.class);
                Log.e("shid===",item._id);
                intent.putExtra("_id",item._id);
                intent.putExtra("titleName", titleName);
                context.startActivity(intent);
            }
		});

        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an article row.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The ListView is refreshed first and the listener is told afterwards.
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
