/*
 * Lists a user's orders grouped by merchant, one row per merchant. The rows come from one of six
 * lists, picked by the type field: 0 all orders, 1 awaiting payment, 2 awaiting shipment, 3
 * shipped, 4 awaiting review and 5 awaiting use, as the case labels say. Callers fill the lists
 * through the setters, call setType, then notify the adapter. Each bound row shows the merchant
 * name and a status label taken from its first goods item. It also hosts a new OrderListAdapter
 * over that merchant's goods and opens the goods details screen on tap. For types 0, 1 and 3 the
 * child adapter gets changeListener, which can hand back a replacement merchant list and refresh
 * the rows.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MerchantOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to build each row's child OrderListAdapter and to start the details
     * activity on tap.
     */
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * One list per tab. Only the list matching type is read by getCount and getView, so the others
     * may stay null.
     */
    List<MerchantBeen> awaitingShipmentOrders, awaitingReviewOrders,
            unpaidOrders, awaitingUseOrders;

    /**
     * Held as an ArrayList because case 3 passes it straight to OrderListAdapter.setMerchants
     * without a cast.
     */
    ArrayList<MerchantBeen> shippedOrders;

    /**
     * Backing list for type 0. It is declared as List but filled through setAllOrders, which takes
     * an ArrayList, so the cast in getView holds for a list set that way.
     */
    List<MerchantBeen> mList;

    /**
     * Selects which list backs the rows. It defaults to 0, and any value outside 0 to 5 gives zero
     * rows.
     */
    int type;

    /**
     * Passed to the child adapters of types 0, 1 and 3. When a child reports a list, the matching
     * field is replaced, type switches to the reported value and the rows are rebuilt. Reports
     * with type 2, 4 or 5 match no case and change nothing.
     */
    OrderChangeListener changeListener = new OrderChangeListener() {
        @Override
        public void onOrdersChanged(ArrayList<MerchantBeen> merchants, int type) {
            switch (type) {
                case 0:
                    setAllOrders(merchants);
                    setType(type);
                    notifyDataSetChanged();
                    break;
                case 1:
                    setUnpaidOrders(merchants);
                    setType(type);
                    notifyDataSetChanged();
                    break;
                case 3:
                    setShippedOrders(merchants);
                    setType(type);
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The inflater is built once here and reused for every row.
     */
    public MerchantOrderAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The setters only store the reference. The rows change only after notifyDataSetChanged, with
     * setType first if the tab changes.
     */
    public void setAllOrders(ArrayList<MerchantBeen> mList) {
        this.mList = mList;
    }

    public void setAwaitingShipmentOrders(ArrayList<MerchantBeen> awaitingShipmentOrders) {
        this.awaitingShipmentOrders = awaitingShipmentOrders;
    }

    public void setShippedOrders(ArrayList<MerchantBeen> awaitingReceiptOrders) {
        this.shippedOrders = awaitingReceiptOrders;
    }

    public void setAwaitingReviewOrders(List<MerchantBeen> awaitingReviewOrders) {
        this.awaitingReviewOrders = awaitingReviewOrders;
    }

    public void setAwaitingUseOrders(List<MerchantBeen> awaitingUseOrders) {
        this.awaitingUseOrders = awaitingUseOrders;
    }

    public void setUnpaidOrders(ArrayList<MerchantBeen> unpaidOrders) {
        this.unpaidOrders = unpaidOrders;
    }

    /**
     * Does not refresh by itself; the caller must follow it with notifyDataSetChanged, as
     * changeListener does.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // Each type counts its own list, and a null list counts as zero, so getView is never asked
        // for rows of an unset tab. For example, with type 3 and four shipped merchants the count
        // is 4 and getView receives positions 0 to 3 of shippedOrders.
        switch (this.type) {
            case 0:
                return mList != null ? mList.size() : 0;
            case 1:
                return unpaidOrders != null ? unpaidOrders.size() : 0;
            case 2:
                return awaitingShipmentOrders != null ? awaitingShipmentOrders.size() : 0;
            case 3:
                return shippedOrders != null ? shippedOrders.size() : 0;
            case 4:
                return awaitingReviewOrders != null ? awaitingReviewOrders.size() : 0;
            case 5:
                return awaitingUseOrders != null ? awaitingUseOrders.size() : 0;
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MerchantViewHolder holder = null;

        // A new row is inflated and its views are cached in a MerchantViewHolder kept as the tag.
        // A reused row gets its holder back from the tag, so each bind must reset everything it
        // shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_order_bussiness_all, parent, false);
            holder = new MerchantViewHolder();
            holder.merchantNameView = (TextView) convertView.findViewById(R.id.user_order_bussiness_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.user_order_bussiness_remark);
            holder.goodsListView = (MyListView) convertView.findViewById(R.id.user_order_bissiness_listView);
            convertView.setTag(holder);
        } else {
            holder = (MerchantViewHolder) convertView.getTag();
        }

        // Each case reads the merchant at position from the list for the current type, which is
        // the same list getCount measured.
        switch (type) {
            case 0: // 全部订单
                final MerchantBeen merchant = mList.get(position);

                holder.merchantNameView.setText(merchant.merName);
                // Cleared first so a reused row keeps no earlier status when this merchant has no
                // goods or an unlisted order code.
                holder.statusView.setText("");
                if (merchant.userOrderGoodsBeens != null) {

                    if (merchant.userOrderGoodsBeens.size() > 0) {
                        // Both statuses come from the first goods item only. A refundStatus of 0
                        // shows the cancelled label regardless of orderStatus.
                        int refundStatus = merchant.userOrderGoodsBeens.get(0).refundStatus;
                        int orderStatus = merchant.userOrderGoodsBeens.get(0).orderStatus;
                        // 不同的状态值，显示不同的状态栏
                        if (refundStatus == 0) {
                            holder.statusView.setText("已取消");
                        } else {
                            // The orderStatus codes do not follow the tab order; for example, 2 is
                            // awaiting use and 6 is awaiting shipment. Codes not listed leave the
                            // text empty.
                            switch (orderStatus) {
                                case 1: // 待买家付款
                                    holder.statusView.setText("等待买家付款");
                                    break;
                                case 6: // 待卖家发货
                                    holder.statusView.setText("等待卖家发货");
                                    break;
                                case 7: // 已发货
                                    holder.statusView.setText("卖家已发货");
                                    break;
                                case 8: // 已完成
                                    holder.statusView.setText("已完成");
                                    break;
                                case 3: // 待评价
                                    holder.statusView.setText("待评价");
                                    break;
                                case 2: // 待使用
                                    holder.statusView.setText("待使用");
                                    break;

                            }

                        }
                    }
                }

                // A new child adapter is built on every bind over this merchant's goods. The full
                // list and position tell it which merchant it belongs to when it reports back
                // through changeListener.
                OrderListAdapter orderListAdapter = new OrderListAdapter(mContext);
                orderListAdapter.setType(0);
                orderListAdapter.setMerchants((ArrayList<MerchantBeen>) mList);
                orderListAdapter.setPosition(position);
                orderListAdapter.setListener(changeListener);
                orderListAdapter.setAllOrders(merchant.userOrderGoodsBeens, merchant);
                holder.goodsListView.setAdapter(orderListAdapter);
                // Replaces any click handler left from the row's previous bind. A tap opens the
                // goods details screen with the merchantId of the first goods item, and does
                // nothing when the merchant has no goods.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant.userOrderGoodsBeens != null) {
                            if (merchant.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });


                break;
            case 1: // 待付款
                final MerchantBeen merchant1 = unpaidOrders.get(position);

                holder.merchantNameView.setText(merchant1.merName);
                if (merchant1.userOrderGoodsBeens != null) {
                    if (merchant1.userOrderGoodsBeens.size() > 0) {
                        int refundStatus = merchant1.userOrderGoodsBeens.get(0).refundStatus;
                        // 不同的状态值，显示不同的状态栏
                        if (refundStatus == 0) {
                            holder.statusView.setText("已取消");
                        } else {
                            // In this tab any status other than cancelled shows the
                            // awaiting-payment label, without reading orderStatus.
                            holder.statusView.setText("等待买家付款");
                        }
                    }
                }

                // Set up like the type 0 child, with the unpaid list, position and changeListener,
                // so it can report a replacement unpaid list.
                OrderListAdapter orderListAdapter2 = new OrderListAdapter(mContext);
                orderListAdapter2.setType(1);
                orderListAdapter2.setMerchants((ArrayList<MerchantBeen>) unpaidOrders);
                orderListAdapter2.setPosition(position);
                orderListAdapter2.setListener(changeListener);
                orderListAdapter2.setUnpaidOrders(merchant1.userOrderGoodsBeens);
                holder.goodsListView.setAdapter(orderListAdapter2);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant1.userOrderGoodsBeens != null) {
                            if (merchant1.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant1.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });


                break;
            case 2: // 待发货
                final MerchantBeen merchant2 = awaitingShipmentOrders.get(position);


                holder.merchantNameView.setText(merchant2.merName);
                if (merchant2.userOrderGoodsBeens != null) {
                    if (merchant2.userOrderGoodsBeens.size() > 0) {
                        int refundStatus = merchant2.userOrderGoodsBeens.get(0).refundStatus;
                        // 不同的状态值，显示不同的状态栏

                        if (refundStatus == 0) {
                            // Rows here show either the cancelled label or a fixed
                            // awaiting-shipment label.
                            holder.statusView.setText("已取消");
                        } else {
                            holder.statusView.setText("等待卖家发货");
                        }
                    }
                }

                // This child gets only the goods and the merchant, with no list, position or
                // listener, so it has no changeListener to report through.
                OrderListAdapter orderListAdapter3 = new OrderListAdapter(mContext);
                orderListAdapter3.setType(2);
                orderListAdapter3.setRefundOrders(merchant2.userOrderGoodsBeens, merchant2);
                holder.goodsListView.setAdapter(orderListAdapter3);


                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant2.userOrderGoodsBeens != null) {
                            if (merchant2.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant2.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case 3: // 待收货

                // With a null shippedOrders, getCount returns 0 for type 3, so this read happens
                // only once the list is set.
                final MerchantBeen merchant3 = shippedOrders.get(position);


                holder.merchantNameView.setText(merchant3.merName);
                if (merchant3.userOrderGoodsBeens != null) {
                    if (merchant3.userOrderGoodsBeens.size() > 0) {
                        int refundStatus = merchant3.userOrderGoodsBeens.get(0).refundStatus;
                        // 不同的状态值，显示不同的状态栏
                        if (refundStatus == 0) {
                            holder.statusView.setText("已取消");
                        } else {
                            holder.statusView.setText("卖家已发货");
                        }
                    }
                }

                OrderListAdapter orderListAdapter4 = new OrderListAdapter(mContext);
                orderListAdapter4.setType(3);
                // shippedOrders is already an ArrayList, so no cast is needed here.
                orderListAdapter4.setMerchants(shippedOrders);
                orderListAdapter4.setPosition(position);
                orderListAdapter4.setListener(changeListener);
                orderListAdapter4.setShippingOrders(merchant3.userOrderGoodsBeens);
                holder.goodsListView.setAdapter(orderListAdapter4);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant3.userOrderGoodsBeens != null) {
                            if (merchant3.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant3.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });


                break;

            case 4:
                // 待评论
                final MerchantBeen merchant4 = awaitingReviewOrders.get(position);


                holder.merchantNameView.setText(merchant4.merName);
                if (merchant4.userOrderGoodsBeens != null) {
                    if (merchant4.userOrderGoodsBeens.size() > 0) {
                        int refundStatus = merchant4.userOrderGoodsBeens.get(0).refundStatus;
                        // 不同的状态值，显示不同的状态栏

                        if (refundStatus == 0) {
                            holder.statusView.setText("已取消");
                        } else {
                            holder.statusView.setText("待评价");
                        }
                    }
                }

                // The review child receives only the goods list, without the merchant or a
                // listener.
                OrderListAdapter orderListAdapter6 = new OrderListAdapter(mContext);
                orderListAdapter6.setType(4);
                orderListAdapter6.setCommentOrders(merchant4.userOrderGoodsBeens);
                holder.goodsListView.setAdapter(orderListAdapter6);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant4.userOrderGoodsBeens != null) {
                            if (merchant4.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant4.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                break;
            case 5:
                //待使用
                final MerchantBeen merchant5 = awaitingUseOrders.get(position);



                holder.merchantNameView.setText(merchant5.merName);
                if (merchant5.userOrderGoodsBeens != null) {
                    if (merchant5.userOrderGoodsBeens.size() > 0) {
                        int refundStatus = merchant5.userOrderGoodsBeens.get(0).refundStatus;
                        // 不同的状态值，显示不同的状态栏


                        if (refundStatus == 0) {
                            holder.statusView.setText("已取消");
                        } else {
                            holder.statusView.setText("待使用");
                        }
                    }
                }

                // The awaiting-use child receives the goods and the merchant, but no list,
                // position or listener.
                OrderListAdapter orderListAdapter5 = new OrderListAdapter(mContext);
                orderListAdapter5.setType(5);
                orderListAdapter5.setUsedOrders(merchant5.userOrderGoodsBeens, merchant5);
                holder.goodsListView.setAdapter(orderListAdapter5);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (merchant5.userOrderGoodsBeens != null) {
                            if (merchant5.userOrderGoodsBeens.size() > 0) {
                                UserOrderGoodsBeen goods = merchant5.userOrderGoodsBeens.get(0);
                                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", goods.merchantId);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                break;
        }

        // The same row object is returned, whether new or reused, after being rebound.
        return convertView;
    }

    /**
     * Caches one row's views so a reused row skips the findViewById lookups.
     */
    class MerchantViewHolder {
        TextView merchantNameView;
        TextView statusView;

        MyListView goodsListView;
    }

    /**
     * Callback from a child adapter: mList is the replacement merchant list, and type uses the
     * same codes as the adapter's type field to pick which field receives it.
     */
    public interface OrderChangeListener {
        void onOrdersChanged(ArrayList<MerchantBeen> mList, int type);
    }
}
