/*
 * Shows welfare orders as one row per MerchantBeen, each row drawn from the merchant's first goods
 * entry. setData supplies the merchants, and setType picks the order state that every row
 * displays. Types 2, 3 and 4 each set their own status text and show or hide the logistics and
 * receipt views. Rows are inflated from item_my_welfare_listview, and their views are cached in a
 * holder kept as the view tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class MyWelfareAdapter extends BaseAdapter{

    private Context context;
    /**
     * The order state applied to every row. It is 0 until setType is called, and 0 matches none of
     * the branches in getView.
     */
    private int type;

    List<MerchantBeen> merchants;

    public MyWelfareAdapter(Context context) {
        this.context = context;

    }




    /**
     * Does not redraw by itself. Rows pick up the new type the next time getView runs for them.
     */
    public void setType(int type){
        this.type = type;
    }

    public void setData(List<MerchantBeen> merchants){
        this.merchants = merchants;
    }

    @Override
    public int getCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int i) {
        return merchants.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        class MyWelfareViewHolder{
            TextView nameView;
            TextView moneyView;
            TextView statusView;
            TextView goodsNameView;
            TextView numView;
            TextView logisticsView;
            TextView receiptView;
            ImageView iconView;

        }

        MyWelfareViewHolder holder = null;
        if (view == null) {

            view = KUIUtils.inflate(context, R.layout.item_my_welfare_listview);
            holder = new MyWelfareViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.item_my_welfare_name_tv);
            holder.moneyView = (TextView) view.findViewById(R.id.item_my_welfare_money_tv);
            holder.statusView = (TextView) view.findViewById(R.id.item_my_welfare_status_tv);
            holder.goodsNameView = (TextView) view.findViewById(R.id.item_my_welfare_names_tv);
            holder.numView = (TextView) view.findViewById(R.id.item_my_welfare_num_tv);
            holder.logisticsView = (TextView) view.findViewById(R.id.item_my_welfare_wuliu_tv);
            holder.receiptView = (TextView) view.findViewById(R.id.item_my_welfare_shouhuo_tv);
            holder.iconView = (ImageView) view.findViewById(R.id.item_my_welfare_img);
            view.setTag(holder);
        }else{
            holder = (MyWelfareViewHolder) view.getTag();
        }

        // Each merchant row shows the one goods that the load chain attached to it.
        MerchantBeen merchant = merchants.get(i);
        // Throws IndexOutOfBoundsException when a merchant's goods list is empty, and
        // NullPointerException when that list is null.
        UserOrderGoodsBeen goods = merchant.userOrderGoodsBeens.get(0);
        holder.nameView.setText(merchant.merName);
        holder.goodsNameView.setText(goods.goodsName);
        // payType is shown as the F币 amount and evaluateStatus as the count after "x". For
        // example, payType 30 and evaluateStatus 2 give "30个F币" and "x2".
        holder.moneyView.setText(goods.payType + "个F币");
        holder.numView.setText("x" + goods.evaluateStatus);
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + goods.goodsImage, holder.iconView, R.drawable.img_loading_default);

        // Rows are recycled, so anything a branch does not set keeps its value from an earlier
        // bind. With a type outside 2 to 4, the status, logistics and receipt views stay as the
        // layout or a previous bind left them.
        if (type == 2) {

            holder.statusView.setText("买家已付款");
            holder.logisticsView.setVisibility(View.GONE);
            holder.receiptView.setVisibility(View.VISIBLE);
            holder.receiptView.setText("提醒发货");
            holder.receiptView.setTextColor(context.getResources().getColor(R.color.black));
            holder.receiptView.setBackgroundResource(R.drawable.f_half_backgroud);

        }else if (type == 3) {

            holder.statusView.setText("卖家已发货");
            // Type 3 shows both action views and leaves the receipt view's text and styling as
            // they already were.
            holder.logisticsView.setVisibility(View.VISIBLE);
            holder.receiptView.setVisibility(View.VISIBLE);

        }else if (type == 4) {

            holder.statusView.setText("待评价");
            holder.logisticsView.setVisibility(View.GONE);
            holder.receiptView.setVisibility(View.VISIBLE);
            // Type 4 sets only the receipt text, not its color or background.
            holder.receiptView.setText("评价");

        }

        return view;

    }
}
