/*
 * Lists the user's order goods, one item_my_order_main_listview row per UserOrderGoodsBeen given
 * to the constructor. Each row shows the name, price plus F币, statusText and image, and derives a
 * status label from refundStatus and orderStatus. Every bind sets two click listeners. The
 * repurchase text opens OrderSubmitActivity with the goods object as an extra. The row itself
 * opens UserOrderDetailActivity with the serial number and a detail status translated from
 * orderStatus.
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
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderDetailActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class UserOrderMainAdapter extends BaseAdapter{

    private Context context;


    /**
     * Set only by the constructor, since nothing in the class replaces it. A null list shows no
     * rows, but getItem then throws NullPointerException.
     */
    List<UserOrderGoodsBeen> list;

    public UserOrderMainAdapter(Context context, List<UserOrderGoodsBeen> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        class UserOrderMainViewHolder{
            TextView nameView;
            TextView moneyView;
            TextView statusView;
            TextView dateView;
            TextView repurchaseView;
            ImageView imageView;

        }
        UserOrderMainViewHolder holder = null;
        if (view == null) {

            view = KUIUtils.inflate(context, R.layout.item_my_order_main_listview);
            holder = new UserOrderMainViewHolder();

            holder.nameView = (TextView) view.findViewById(R.id.item_order_name_tv);
            holder.moneyView = (TextView) view.findViewById(R.id.item_order_money_tv);
            holder.statusView = (TextView) view.findViewById(R.id.item_order_flag_tv);
            holder.dateView = (TextView) view.findViewById(R.id.item_order_date_tv);
            holder.repurchaseView = (TextView) view.findViewById(R.id.item_order_zailai_tv);
            holder.imageView = (ImageView) view.findViewById(R.id.item_order_main_img);
            view.setTag(holder);
        }else{
            holder = (UserOrderMainViewHolder) view.getTag();
        }

        final UserOrderGoodsBeen order = list.get(i);

        holder.nameView.setText(order.goodsName);
        // Shows the unit payPrice and payType without multiplying by any count. For example,
        // payPrice 10 and payType 5 read "￥ 10+5个F币" for whole numbers.
        holder.moneyView.setText("￥ " + order.payPrice + "+" + order.payType + "个F币");
        holder.dateView.setText(order.statusText);
        ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + order.goodsImage, holder.imageView,R.drawable.img_loading_default);
        // Only refundStatus 1 maps orderStatus to a label, and any other value shows the cancelled
        // label. Statuses 4 and 5 show an empty label.
        if (order.refundStatus == 1) {
            // No default case sets the label, so a recycled row whose orderStatus is outside 1 to
            // 8 keeps the label of the order last bound to it.
            switch (order.orderStatus) {
                case 1:
                    holder.statusView.setText("待付款");
                    break;
                case 2:
                    holder.statusView.setText("待使用");
                    break;
                case 3:
                    holder.statusView.setText("待评价");
                    break;
                case 4:
                    holder.statusView.setText("");
                    break;
                case 5:
                    holder.statusView.setText("");
                    break;
                case 6:
                    holder.statusView.setText("待发货");
                    break;
                case 7:
                    holder.statusView.setText("待收货");
                    break;
                case 8:
                    holder.statusView.setText("已完成");
                    break;
            }
        } else {
            holder.statusView.setText("已取消");
        }


        // order is final so both listeners can capture it. Replacing the listeners on each bind
        // keeps a recycled row pointing at its current order.
        holder.repurchaseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderSubmitActivity.class);
                intent.putExtra("type", 1);
                // putExtra accepts an object only if it is Serializable or Parcelable, so
                // UserOrderGoodsBeen must be one of them. OrderSubmitActivity receives it
                // alongside type 1.
                intent.putExtra("goods_detail", order);
                context.startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
                // orderStatus is translated into the detail screen's status: 1 to 0, 2 to 4, 3 to
                // 3, 6 to 1, 7 to 2 and 8 to 5. For example, orderStatus 7 sends status 2.
                // Statuses 4 and 5, and any value outside 1 to 8, start nothing.
                switch (order.orderStatus) {
                    case 1:
                        Intent intent = new Intent(context,UserOrderDetailActivity.class);
                        intent.putExtra("tradno",order.serialNo);
                        intent.putExtra("status",0);
                        // refundStatus is passed unchanged under isExists. A row labelled 已取消
                        // therefore still opens its detail screen whenever its orderStatus matches
                        // a case.
                        intent.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context,UserOrderDetailActivity.class);
                        intent2.putExtra("tradno",order.serialNo);
                        intent2.putExtra("status",4);
                        intent2.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(context,UserOrderDetailActivity.class);
                        intent3.putExtra("tradno",order.serialNo);
                        intent3.putExtra("status",3);
                        intent3.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent3);
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        Intent intent4 = new Intent(context,UserOrderDetailActivity.class);
                        intent4.putExtra("tradno",order.serialNo);
                        intent4.putExtra("status",1);
                        intent4.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent4);
                        break;
                    case 7:
                        Intent intent5 = new Intent(context,UserOrderDetailActivity.class);
                        intent5.putExtra("tradno",order.serialNo);
                        intent5.putExtra("status",2);
                        intent5.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent5);
                        break;
                    case 8:
                        Intent intent6 = new Intent(context,UserOrderDetailActivity.class);
                        intent6.putExtra("tradno",order.serialNo);
                        intent6.putExtra("status",5);
                        intent6.putExtra("isExists",order.refundStatus);
                        context.startActivity(intent6);
                        break;
                }
            }
        });

        return view;

    }
}
