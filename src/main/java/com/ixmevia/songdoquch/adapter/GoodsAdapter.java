/*
 * Feeds a list view with goods rows drawn from one of four lists, chosen by the integer type: 1
 * homeList, 2 dataList, 3 tradeList, 4 commenGoodsList. The caller sets type and the matching list
 * through the setters. The setters only store the reference, so the list view must be told to
 * refresh afterwards. getCount sizes from the active list. getView binds that list's item into one
 * shared row layout through a cached ViewHolder2, then wires a click that opens
 * BabyDetailsActivity for that item.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.bean.CommenGoodsBeen;
import com.ixmevia.songdoquch.bean.FbLoveBean;
import com.ixmevia.songdoquch.bean.HomeFbBean;
import com.ixmevia.songdoquch.bean.TradeFbBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter{
    private Context context;
    ArrayList<FbLoveBean> dataList;
    private ArrayList<HomeFbBean> homeList;
    ArrayList<TradeFbBean> tradeList;
    List<CommenGoodsBeen> commenGoodsList;
    int type;//数据类型：1 HomeFbBean，2 FbLoveBean，3 TradeFbBean，4 CommenGoodsBeen
    public GoodsAdapter(Context context) {
        this.context = context;
    }
    public void setDataList(ArrayList<FbLoveBean> dataList) {
        this.dataList = dataList;
    }
    public void setHomeList(ArrayList<HomeFbBean> homeList) {
        this.homeList = homeList;
    }

    public void setTradeList(ArrayList<TradeFbBean> tradeList) {
        this.tradeList = tradeList;
    }

    public void setCommenGoodsList(List<CommenGoodsBeen> commenGoodsList) {
        this.commenGoodsList = commenGoodsList;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sizes from the list that matches type. A null list, or a type outside 1 to 4, yields 0, so
     * getView is not asked for rows in those cases. Example: type 3 with five trade items gives 5,
     * whatever the other lists hold.
     */
    @Override
    public int getCount() {
        if(type == 1){
            return homeList != null ? homeList.size() : 0;
        }else if(type == 2){
            return dataList != null ? dataList.size() : 0;
        }else if(type == 3){
            return tradeList != null ? tradeList.size() : 0;
        }else if( type == 4){
            return commenGoodsList != null ? commenGoodsList.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
            return homeList.get(position);
    }

    /**
     * The row position doubles as the id, so ids do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        // Rows are recycled: a new row is inflated only when there is none to reuse, and the
        // holder kept as its tag avoids repeated view lookups. Every type uses the same layout, so
        // any recycled row fits any type.
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_home_one_son2);
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }
        if(type == 1){
            HomeFbBean fbBean= homeList.get(position);
                // A null image path sets the placeholder directly, which a recycled row needs or
                // it would keep the previous item's picture. Otherwise the path is appended to
                // ApiUrls.resourceUrl and loaded with the same placeholder.
                if(fbBean.goodsImage != null){
                    ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl+fbBean.goodsImage,viewHolder.imageView, R.drawable.img_loading_default);
                }else {
                    viewHolder.imageView.setImageResource(R.drawable.img_loading_default);
                }
                viewHolder.tvTitle.setText(fbBean.goodsName);
                if(fbBean.isF == 1) {//isF为1时以份兑价格展现
                    viewHolder.priceText.setText(String.valueOf(fbBean.fPrice));
                    // Concatenating with "" turns the number into text; setText with a bare int
                    // would be taken as a string resource id.
                    viewHolder.fNumText.setText(fbBean.fPriceFNum + "");
                }else {//否则直接以商铺现价展示
                    viewHolder.priceText.setText(String.valueOf(fbBean.nowPrice));
                    viewHolder.fNumText.setText(fbBean.fmoneyF + "");
                }
                // Both lines embed the raw values in fixed text, e.g. soldCount 12 gives 已售12件 and
                // goodsPrice 30 gives 门市价30元.
                viewHolder.soldText.setText("已售" + fbBean.soldCount + "件");
                viewHolder.shopPriceText.setText("门市价" + fbBean.goodsPrice + "元");
            // The listener is replaced on every bind, so a recycled row opens the item it now
            // shows, not the one it showed before. The captured fbBean supplies goodsId, and isF
            // is sent as a string (1 becomes "1"), so the receiver must read it as a string extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BabyDetailsActivity.class);
                    intent.putExtra("emun", 0);
                    intent.putExtra("isF", "" + fbBean.isF);
                    intent.putExtra("goodsId", fbBean.goodsId);
                    context.startActivity(intent);
                }
            });
        }else if(type == 2){
            // Type 2 reads FbLoveBean mostly through getters. In the non-isF branch its second
            // field shows getfPrice() where the other types show fmoneyF.
            FbLoveBean fbBean= dataList.get(position);
            if(fbBean.getGoodsImage() != null){
                ImageUtil.getInstance().loadImg(context,ApiUrls.resourceUrl+fbBean.getGoodsImage(),viewHolder.imageView,R.drawable.img_loading_default);
            }else {
                viewHolder.imageView.setImageResource(R.drawable.img_loading_default);
            }
            viewHolder.tvTitle.setText(fbBean.getGoodsName());
            if(fbBean.isF == 1) {//isF为1时以份兑价格展现
                viewHolder.priceText.setText(String.valueOf(fbBean.fPrice));
                viewHolder.fNumText.setText(fbBean.fPriceFNum + "");
            }else {//否则直接以商铺现价展示
                viewHolder.priceText.setText(String.valueOf(fbBean.getNowPrice()));
                viewHolder.fNumText.setText(fbBean.getfPrice()+ "");
            }
            viewHolder.soldText.setText("已售"+fbBean.getSoldCount()+"件");
            viewHolder.shopPriceText.setText("门市价"+fbBean.getGoodsPrice()+"元");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BabyDetailsActivity.class);
                    intent.putExtra("emun",0);
                    intent.putExtra("isF","" + fbBean.isF);
                    intent.putExtra("goodsId",fbBean.getGoodsId());
                    context.startActivity(intent);
                }
            });//如果type是2 就是这样
        }else if(type == 3){
            // Type 3 binds TradeFbBean exactly as type 1 binds HomeFbBean, field for field.
            TradeFbBean fbBean= tradeList.get(position);
            if(fbBean.goodsImage != null){
                ImageUtil.getInstance().loadImg(context,ApiUrls.resourceUrl+fbBean.goodsImage,viewHolder.imageView,R.drawable.img_loading_default);
            }else {
                viewHolder.imageView.setImageResource(R.drawable.img_loading_default);
            }
            viewHolder.tvTitle.setText(fbBean.goodsName);
            if(fbBean.isF == 1) {//isF为1时以份兑价格展现
               viewHolder.priceText.setText(String.valueOf(fbBean.fPrice));
                viewHolder.fNumText.setText(fbBean.fPriceFNum + "");
            }else {//否则直接以商铺现价展示
                viewHolder.priceText.setText(String.valueOf(fbBean.nowPrice));
                viewHolder.fNumText.setText(fbBean.fmoneyF + "");
            }
            viewHolder.soldText.setText("已售"+fbBean.soldCount+"件");
            viewHolder.shopPriceText.setText("门市价"+fbBean.goodsPrice+"元");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BabyDetailsActivity.class);
                    intent.putExtra("emun",0);
                    intent.putExtra("isF","" + fbBean.isF);
                    intent.putExtra("goodsId",fbBean.goodsId);
                    context.startActivity(intent);
                }
            });//如果type是3 就是这样
        }else if(type == 4){
            // Type 4 has no isF branch for display: it always shows nowPrice and fmoneyF, though
            // isF is still passed on when the row is clicked.
            CommenGoodsBeen fbBean= commenGoodsList.get(position);
            //加载图片
            if(fbBean.goodsImage != null){
                ImageUtil.getInstance().loadImg(context,ApiUrls.resourceUrl+fbBean.goodsImage,viewHolder.imageView,R.drawable.img_loading_default);
            }else {
                viewHolder.imageView.setImageResource(R.drawable.img_loading_default);
            }
            //设值
            viewHolder.tvTitle.setText(fbBean.goodsName);
            viewHolder.priceText.setText(String.valueOf(fbBean.nowPrice));
            viewHolder.soldText.setText("已售"+fbBean.soldCount+"件");
            viewHolder.shopPriceText.setText("门市价"+fbBean.goodsPrice+"元");
            viewHolder.fNumText.setText(fbBean.fmoneyF+"");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BabyDetailsActivity.class);
                    intent.putExtra("emun",0);
                    intent.putExtra("isF","" + fbBean.isF);
                    intent.putExtra("goodsId",fbBean.goodsId);
                    context.startActivity(intent);
                }
            });//如果type是4 就是这样
        }
        return convertView;
    }
    /**
     * Caches the six views of a row so getView can rebind without searching the view tree each
     * time.
     */
    static class ViewHolder2 {
        ImageViewRoundOval imageView;
        TextView priceText;
        TextView fNumText;
        TextView soldText;
        TextView tvTitle;
        TextView shopPriceText;

        ViewHolder2(View view) {

            ButterKnife.inject(this, view);

            // The six fields are filled by the findViewById calls below; a null view leaves all of
            // them null.
            if (view != null) {
                imageView = (ImageViewRoundOval) view.findViewById(R.id.ivro_img);
                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                priceText = (TextView) view.findViewById(R.id.tv_money);
                fNumText = (TextView) view.findViewById(R.id.tv_fnum);
                soldText = (TextView) view.findViewById(R.id.tv_al_show);
                shopPriceText = (TextView) view.findViewById(R.id.tv_shop_price);
            }
        }
    }
}
