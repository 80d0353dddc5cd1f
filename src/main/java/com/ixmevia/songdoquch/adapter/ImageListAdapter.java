/*
 * Shows a list of image paths as picture rows and opens ImageDetailActivity at the tapped index.
 * Each bind loads the path prefixed with the resource base URL into the row's image view. A click
 * passes the hosting activity, the tapped view, the whole list and the position.
 */
package com.ixmevia.songdoquch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.ImageDetailActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageList;

    /**
     * The list must actually be an ArrayList, because the click handler casts it to one. A null
     * list shows no rows.
     */
    public ImageListAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int i) {
        return imageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageHolder holder = null;
        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.item_baby_details_picture);
            holder = new ImageHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.item_baby_details_picture_img);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        // The image is reloaded on every bind, so a recycled row shows the path at its new
        // position.
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + imageList.get(position), holder
                .imageView, R.drawable.img_loading_default);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity for this cast to succeed. The position is
                // captured from the final parameter.
                ImageDetailActivity.launch((Activity) context,view,(ArrayList<String>) imageList,position);
            }
        });
        return view;
    }

    public class ImageHolder {
        ImageView imageView;
    }
}
