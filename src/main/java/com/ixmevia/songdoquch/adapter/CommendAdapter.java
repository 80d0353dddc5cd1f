/*
 * Shows user comments on goods, one row each, with the commenter's avatar and nickname, a star
 * bar, the score as text, the date and the comment body. Rows are inflated once and then reused
 * through a holder stored as the view's tag. setData swaps the list that getCount and getView
 * read. A null list shows no rows.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.GoodsCommentBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.MyRatingBar;

import java.util.List;

public class CommendAdapter extends BaseAdapter {
    List<GoodsCommentBeen> commendList;
    private Context context;

    public CommendAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsCommentBeen> commendList) {
        this.commendList = commendList;
    }

    @Override
    public int getCount() {
        return commendList == null ? 0 : commendList.size();
    }

    @Override
    public Object getItem(int i) {
        return commendList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the cached child views when the list hands back a recycled row. It inflates and
        // looks them up only for a new one.
        UserCommendHolder holder = null;
        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.item_user_commend);
            holder = new UserCommendHolder();
            holder.headImage = (CircleImageView) view.findViewById(R.id.item_head_img);
            holder.ratingBar = (MyRatingBar) view.findViewById(R.id.item_bar);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvScore = (TextView) view.findViewById(R.id.item_score);
            holder.tvCommend = (TextView) view.findViewById(R.id.item_commend);
            view.setTag(holder);
        } else {
            holder = (UserCommendHolder) view.getTag();
        }
        final GoodsCommentBeen been = commendList.get(i);
        // Every bean must carry a non-null commenter, because its nickname and head image path are
        // read without a check.
        holder.tvName.setText(been.commenter.nickName);
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + been.commenter.headImage,
                holder.headImage, R.drawable.img_loading_default);
        // The score drives two views: it is cast to float for the star bar and also concatenated
        // into the score text.
        holder.ratingBar.setStar((float) been.score);
        holder.tvDate.setText(been.createTime);
        holder.tvScore.setText(been.score + "");
        holder.tvCommend.setText(been.context);

        return view;
    }

    /**
     * Child views looked up once per inflated row and stored as its tag.
     */
    public class UserCommendHolder {
        CircleImageView headImage;
        TextView tvName;
        TextView tvDate;
        MyRatingBar ratingBar;
        TextView tvScore;
        TextView tvCommend;

    }

}
