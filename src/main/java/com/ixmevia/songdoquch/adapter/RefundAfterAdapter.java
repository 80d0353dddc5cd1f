/*
 * Lists merchants, one row per merchant, showing the merchant name and the name, paid price and
 * image of that merchant's first ordered goods entry. The value given to setType only changes the
 * colour of the status text. Tapping a row that has goods opens the cancel order screen with that
 * first goods entry as the "goods_detail" extra. The setters keep only the references, so
 * merchants and type are set before the list view refreshes.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserCancelOrderActivity;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.ArrayList;

public class RefundAfterAdapter extends BaseAdapter {
    private Context context;
    /**
     * Selects the status text colour: 1 gives the yellow colour resource, and any other value,
     * including the default 0, gives gray.
     */
    private int type;
    ArrayList<MerchantBeen> merchants;
    public RefundAfterAdapter(Context context) {
        this.context = context;
    }

    public void setMerchants(ArrayList<MerchantBeen> merchants) {
        this.merchants = merchants;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // Null merchants give an empty list.
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public Object getItem(int position) {
        return merchants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RefundHolder holder;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_refund_after_listview);
            holder = new RefundHolder();
            holder.merName = (TextView) convertView.findViewById(R.id.item_refund_after_name_tv);
            holder.money = (TextView) convertView.findViewById(R.id.item_refund_after_money_tv);
            holder.goodsName = (TextView) convertView.findViewById(R.id.item_refund_after_names_tv);
            holder.status = (TextView) convertView.findViewById(R.id.item_refund_after_status_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.item_refund_after_img);
            convertView.setTag(holder);
        } else {
            holder = (RefundHolder) convertView.getTag();
        }
        // The status text is cleared in both branches and only its colour depends on type. Writing
        // the colour on every bind stops a recycled row from showing the colour left by the row it
        // showed before.
        if (type == 1) {
            holder.status.setText("");
            holder.status.setTextColor(context.getResources().getColor(R.color.yellows));
        } else {
            holder.status.setText("");
            holder.status.setTextColor(context.getResources().getColor(R.color.gray));
        }
        final MerchantBeen merchantBeen = merchants.get(position);
        //商家名字
        holder.merName.setText(merchantBeen.merName);
        // Only the first goods entry is shown. When the goods list is null or empty, the goods
        // name, price and image are not written in this bind.
        if (merchantBeen.userOrderGoodsBeens != null && merchantBeen.userOrderGoodsBeens.size() > 0) {
            holder.goodsName.setText(merchantBeen.userOrderGoodsBeens.get(0).goodsName);
            holder.money.setText(merchantBeen.userOrderGoodsBeens.get(0).payPrice + "");
            // A null image path sets the default drawable directly instead of requesting the
            // resource base followed by "null".
            if (merchantBeen.userOrderGoodsBeens.get(0).goodsImage != null) {
                ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + merchantBeen.userOrderGoodsBeens.get(0).goodsImage, holder.image,R.drawable.img_loading_default);
            } else {
                holder.image.setImageResource(R.drawable.img_loading_default);
            }
        }


        // A new listener is set on every bind and replaces the one left from the row this view
        // showed before, so a click always uses the merchant captured for this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose merchant was not found holds no goods to show.
                if (merchantBeen.userOrderGoodsBeens != null && merchantBeen.userOrderGoodsBeens.size() > 0) {
                    Intent intent = new Intent(context, UserCancelOrderActivity.class);
                    intent.putExtra("goods_detail", merchantBeen.userOrderGoodsBeens.get(0));
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Child views of one inflated row, stored as the row's tag.
     */
    public class RefundHolder {
        TextView merName;
        TextView money;
        TextView goodsName;
        TextView status;
        ImageView image;
    }
}
