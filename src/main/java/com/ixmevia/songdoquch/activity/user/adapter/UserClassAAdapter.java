/*
 * Shows UserClassA people in a list, one row each with a round avatar, user name and phone number.
 * setData only swaps the list reference and does not redraw, so the caller must call
 * notifyDataSetChanged to show the new data.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserClassA;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserClassAAdapter extends BaseAdapter {
    /**
     * Held by reference; a null list gives zero rows and getView is never asked for one.
     */
    List<UserClassA> classList;
    private Context mContext;
    private LayoutInflater inflater;

    public UserClassAAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not redraw, so rows already on screen keep their old contents until a redraw happens.
     */
    public void setData(List<UserClassA> classList){
        this.classList = classList;
    }

    @Override
    public int getCount() {
        return classList == null ? 0 : classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder = null;
        // The first inflate stores the found child views in the tag, and recycled views read them
        // back instead of searching again.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_class_a,parent,false);
            viewHolder = new ViewHolder2();
            viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.class_a_head_iamge);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.class_a_name_text);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.class_a_remark_text);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.class_a_relative);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Name, phone and image are set on every bind, so a recycled row never keeps the previous
        // person's data.
        UserClassA classA = classList.get(position);
        viewHolder.nameText.setText(classA.userName);
        viewHolder.remarkText.setText(classA.phoneNo);
        // The image address is headImage appended to ApiUrls.resourceUrl.
        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + classA.headImage, viewHolder.headImage,R.drawable.img_loading_default);


        return convertView;
    }

    class ViewHolder2{
        CircleImageView headImage;
        TextView nameText;
        TextView remarkText;
        RelativeLayout relativeLayout;
    }
}
