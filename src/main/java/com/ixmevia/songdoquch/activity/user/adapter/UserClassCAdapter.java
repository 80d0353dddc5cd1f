/*
 * Shows UserClassC people in a list, one row each with a round avatar, user name and phone number.
 * setData only swaps the list reference and does not redraw, so the caller must call
 * notifyDataSetChanged to show the change.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserClassC;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserClassCAdapter extends BaseAdapter {
    /**
     * Held by reference; a null list gives zero rows.
     */
    List<UserClassC> classList;
    private Context mContext;
    private LayoutInflater inflater;

    public UserClassCAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Does not redraw, so rows on screen keep their old contents until a redraw happens.
     */
    public void setData(List<UserClassC> classList){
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
        // Only the first inflate looks up the three child views; recycled views read them from the
        // tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_class_c,parent,false);
            viewHolder = new ViewHolder2();
            viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.class_c_head_iamge);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.class_c_name_text);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.class_c_remark_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // All three fields are set on every bind, so recycled rows carry nothing over.
        UserClassC classA = classList.get(position);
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
    }
}
