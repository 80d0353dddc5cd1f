/*
 * Binds the user's goods comments into rows of item_my_comment, one row per GoodsCommentBeen given
 * to setData. Every row shows the same user name and head image, read from SpUtil at bind time,
 * beside that comment's score, date, text and commented goods. getView inflates a row once and
 * keeps its views in a local holder stored as the view tag. When the list hands back a recycled
 * row, getView reuses those views.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.GoodsCommentBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.view.MyRatingBar;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter{

    private Context context;
    /**
     * Fetched once in the constructor, but its name and head image URL are read again on every
     * getView, so rows bound later reflect any change there.
     */
    SpUtil spUtil;
    List<GoodsCommentBeen> comments;

    public MyCommentAdapter(Context context) {
        spUtil = SpUtil.getSputil();
        this.context = context;
    }


    /**
     * Only replaces the list reference and does not redraw anything by itself. Passing null makes
     * getCount return 0.
     */
    public void setData(List<GoodsCommentBeen> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        // Throws NullPointerException if called before setData, because only getCount guards
        // against a null list.
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        class MyCommentViewHolder{
            TextView nameView;
            TextView contentView;
            TextView dateView;
            MyRatingBar ratingBar;
            TextView scoreView;
            ImageView goodsImage;
            TextView dislikeView;
            TextView moneyView;
            ImageView headImage;
        }
        MyCommentViewHolder holder;
        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.item_my_comment);

            holder = new MyCommentViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.item_my_comment_name_tv);
            holder.contentView = (TextView) view.findViewById(R.id.item_my_comment_tv);
            holder.dateView = (TextView) view.findViewById(R.id.item_my_comment_date_tv);
            holder.ratingBar = (MyRatingBar) view.findViewById(R.id.item_my_comment_bar);
            holder.scoreView = (TextView) view.findViewById(R.id.item_my_comment_score_tv);
            holder.goodsImage = (ImageView) view.findViewById(R.id.item_my_comment_shop_img);
            holder.dislikeView = (TextView) view.findViewById(R.id.item_my_comment_cai_tv);
            holder.moneyView = (TextView) view.findViewById(R.id.item_my_comment_money_tv);
            holder.headImage = (ImageView) view.findViewById(R.id.item_my_comment_head_img);

            view.setTag(holder);
        }else{
            holder = (MyCommentViewHolder) view.getTag();
        }
         
         GoodsCommentBeen comment = comments.get(i);

        holder.nameView.setText(spUtil.getUserName());
        ImageUtil.getInstance().loadImg(context,spUtil.getHeadImgUrl(),holder.headImage,R.drawable.img_loading_default);
        // The same score feeds both the star bar, cast to float, and the label with the 分 suffix.
        holder.ratingBar.setStar((float) comment.score);
        holder.scoreView.setText(comment.score + "分");
        holder.dateView.setText(comment.createTime);

        holder.contentView.setText(comment.context);
        // The goods image path is appended to ApiUrls.resourceUrl. commentGoods must be non-null
        // here, or binding the row throws.
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + comment.commentGoods.goodsImage,holder.goodsImage,R.drawable.img_loading_default);
        holder.dislikeView.setText(comment.commentGoods.goodsName);
        holder.moneyView.setText("￥" + comment.commentGoods.goodsPrice);
        return view;
    }
}
