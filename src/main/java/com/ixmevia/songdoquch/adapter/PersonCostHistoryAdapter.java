/*
 * Binds a list of ordered goods entries to a ListView, one row per entry, filling the goods name,
 * paid price, status text, remarks and evaluate status, and loading the goods image from the
 * resource server. getView reuses recycled rows through a holder kept as the view's tag, so the
 * child views are looked up only once per inflated row. The constructor stores the caller's list
 * reference without copying it, so changes to that list appear once the hosting list refreshes.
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
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class PersonCostHistoryAdapter extends BaseAdapter{
    private List<UserOrderGoodsBeen> list;
    private Context context;

    public PersonCostHistoryAdapter(Context context, List<UserOrderGoodsBeen> data){
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonCostHolder holder;
        // Child views are inflated and looked up only for a fresh row; a recycled row already
        // carries its holder in its tag, which avoids repeated findViewById calls while scrolling.
        if(convertView == null){
            convertView = KUIUtils.inflate(context, R.layout.item_person_cost_history);
            holder = new PersonCostHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_person_cost_caiming_tv);
            holder.money = (TextView) convertView.findViewById(R.id.item_person_cost_money_tv);
            holder.date = (TextView) convertView.findViewById(R.id.item_person_cost_date_tv);
            holder.remark = (TextView) convertView.findViewById(R.id.item_person_cost_remark_tv);
            holder.num = (TextView) convertView.findViewById(R.id.item_person_cost_num_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.item_person_cost_img);

            convertView.setTag(holder);
        }else{
            holder = (PersonCostHolder) convertView.getTag();
        }
        UserOrderGoodsBeen orderGoodsBeen = list.get(position);
        holder.name.setText(orderGoodsBeen.goodsName); //商品名字
        // Appending "" turns the value into a String, so setText receives text whatever the
        // field's numeric type is.
        holder.money.setText(orderGoodsBeen.payPrice + ""); //商品价格
        holder.date.setText(orderGoodsBeen.statusText); //订单状态
        holder.remark.setText(orderGoodsBeen.goodsRemarks); //备注
        holder.num.setText(orderGoodsBeen.evaluateStatus + ""); //商品数量
        // The URL is the shared resource base followed by the goods' image path, and the default
        // drawable is passed for the loading state. The call runs on every bind, so a recycled row
        // gets a request for the new row's image.
        ImageUtil.getInstance().loadImg(context,ApiUrls.resourceUrl+orderGoodsBeen.goodsImage,holder.image, R.drawable.img_loading_default);

        return convertView;
    }
    /**
     * Holds the child views of one inflated row; it is created once and stored as the row's tag.
     */
    public class PersonCostHolder{
        TextView name;
        TextView money;
        TextView date;
        TextView remark;
        TextView num;
        ImageView image;

    }

}
