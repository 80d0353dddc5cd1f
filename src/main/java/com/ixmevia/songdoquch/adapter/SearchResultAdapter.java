/*
 * Shows search results as a single list: merchants first, then goods, all in the same row layout.
 * Positions below the merchant count map to merchants, and later positions map to goods at the
 * position minus the merchant count. Merchant rows hide the rating bar, show the merchant's
 * evaluation and open the goods details screen with the merchant id. Goods rows show the rating
 * bar and the average score and open the baby details screen with the goods id. Both lists are
 * supplied together through setGoodsAndMerchants before the list view refreshes.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.view.MyRatingBar;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CommenGoodsBeen> goodsList;
    private ArrayList<MerchantBeen> merchantList;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are replaced in one call, so the merchant count used to split positions always
     * matches the goods offset.
     */
    public void setGoodsAndMerchants(ArrayList<CommenGoodsBeen> goodsBeens, ArrayList<MerchantBeen> merchants) {
        this.goodsList = goodsBeens;
        this.merchantList = merchants;
    }

    @Override
    public int getCount() {
        // The count is merchants plus goods; for example, 2 merchants and 5 goods give 7 rows. The
        // method returns 0 only when both lists are null.
        if (goodsList == null && merchantList == null) {
            return 0;
        } else {
            return goodsList.size() + merchantList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The goods index from the most recent goods bind, computed as position minus merchant count
     * and overwritten on each goods row.
     */
    int index = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultHolder holder;
        if (convertView == null) {
            holder = new SearchResultHolder();
            convertView = KUIUtils.inflate(context, R.layout.item_search_result);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.description = (TextView) convertView.findViewById(R.id.tv_description);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.counterPrice = (TextView) convertView.findViewById(R.id.tv_counter_price);
            holder.people = (TextView) convertView.findViewById(R.id.tv_people);
            holder.label = (TextView) convertView.findViewById(R.id.tv_label);
            //标题布局
            holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            //评分
            holder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.baby_details_bar);
            holder.score = (TextView) convertView.findViewById(R.id.baby_score_text);
            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }
        // Distance is hidden on every row, whether merchant or goods, because no branch sets it
        // visible.
        holder.distance.setVisibility(View.GONE);

        //店铺排在商品前面，先显示店铺
        if (position < merchantList.size()) { //显示店铺
            if (merchantList.size() > 0) {
                final MerchantBeen merchant = merchantList.get(position);
                // A merchant's picture is the first entry of merImage; with none, the default
                // drawable is set directly.
                if (merchant.merImage != null && merchant.merImage.size() > 0) {
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + merchant.merImage.get(0), holder.image, R.drawable.img_loading_default);
                } else {
                    holder.image.setImageResource(R.drawable.img_loading_default);
                }
                holder.tvTitle.setText(merchant.merName);
                // The rating bar is hidden here and made visible again in the goods branch, so a
                // recycled row switches correctly between the two kinds.
                holder.ratingBar.setVisibility(View.GONE);
                holder.score.setText(merchant.merEvaluate + "");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("merchantId", merchant.merchantId);
                        context.startActivity(intent);
                    }
                });
            }
        } else { //显示商品
            // Keeps the goods index inside the goods list; for example, 2 merchants and 5 goods at
            // position 6 give index 4, the last goods entry.
            if (goodsList.size() > 0 && position - merchantList.size() < goodsList.size()) {
                index = position - merchantList.size();
                if (index < 0) {
                    index = 0;
                }
                final CommenGoodsBeen goods = goodsList.get(index);
                holder.ratingBar.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + goods.goodsImage, holder.image, R.drawable.img_loading_default); //商品图片
                holder.tvTitle.setText(goods.goodsName); //商品名字
                // An empty or null average score gives 0 stars and empty score text. Otherwise the
                // string is parsed with Float.valueOf, which throws NumberFormatException for text
                // that is not a number.
                if (TextUtils.isEmpty(goods.avgscore)) {
                    holder.ratingBar.setStar(0.0F);
                } else {
                    holder.ratingBar.setStar(Float.valueOf(goods.avgscore));
                }

                if (TextUtils.isEmpty(goods.avgscore)) {
                    holder.score.setText("");
                } else {
                    holder.score.setText(goods.avgscore + "");
                }
                // The listener captures this row's goods and sends "emun" as 0, "isF" converted to
                // a String, and the goods id.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BabyDetailsActivity.class);
                        intent.putExtra("emun", 0);
                        intent.putExtra("isF", "" + goods.isF);
                        intent.putExtra("goodsId", goods.goodsId);
                        context.startActivity(intent);
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Child views of one result row, stored as the row's tag.
     */
    class SearchResultHolder {
        private ImageView image;
        private TextView tvTitle;
        private TextView distance;
        private TextView description;
        private TextView price; // 现价
        private TextView counterPrice; // 原价
        private TextView people; // 人群标签
        private TextView label; // 标签名字
        private RelativeLayout titleLayout;
        private MyRatingBar ratingBar;
        private TextView score;
    }
}
