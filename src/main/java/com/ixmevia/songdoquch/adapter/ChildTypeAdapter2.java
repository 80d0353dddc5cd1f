/*
 * Feeds a grid or list with one cell per child category, each showing the category name and an
 * icon fetched from the resource server. The caller hands over a list through setChildTypes, and
 * the view machinery then calls getCount and getView. Cells are inflated once and reused through a
 * holder stored in each view's tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.ThreeChildTypeBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.ArrayList;

public class ChildTypeAdapter2 extends BaseAdapter {

    ArrayList<ThreeChildTypeBeen> childType;

    /**
     * Keeps the caller's list reference as is and does not call notifyDataSetChanged, so set it
     * before attaching the adapter or notify afterwards.
     */
    public void setChildTypes(ArrayList<ThreeChildTypeBeen> types) {
        this.childType = types;
    }

    private Context context;

    public ChildTypeAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return childType == null ? 0 : childType.size();
    }

    @Override
    public Object getItem(int position) {
        return childType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder caching the two cell views so a reused cell skips the findViewById lookups.
        ChildTypeHolder holder;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_love_home);
            holder = new ChildTypeHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_love_home_name_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_love_home_img);
            convertView.setTag(holder);
        } else {
            holder = (ChildTypeHolder) convertView.getTag();
        }
        holder.nameView.setText(childType.get(position).goodTypeName);
        // The icon path is relative, so the resource base URL is prepended; the default loading
        // drawable is passed as the placeholder for the image view.
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + childType.get(position).goodTypeIcon, holder.icon, R.drawable.img_loading_default);
        return convertView;
    }

    public class ChildTypeHolder {
        ImageView icon;
        TextView nameView;
    }
}
