/*
 * Fills each row of an order list from one of six order lists, chosen by the tab code in type. It
 * also wires each row's two buttons and its row click to other screens or to server calls. A
 * caller sets type, the list for that tab, the merchant list, the listener and the position
 * through the setters before the list is drawn; getCount and getView read only the list that
 * matches type. getView inflates or reuses a row and fills its goods text and image. It then sets
 * button labels, visibility and click handlers from the tab and, on the all-orders tab, from each
 * order's orderStatus. The cancel and confirm-receipt buttons post the order's serialNo as
 * tradeNo; on a success code they change merchantList at an index and pass it to the listener.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.LogisticsWebActivity;
import com.ixmevia.songdoquch.activity.OrderSubmitActivity;
import com.ixmevia.songdoquch.activity.PublishCommentActivity;
import com.ixmevia.songdoquch.activity.user.UserOrderDetailActivity;
import com.ixmevia.songdoquch.activity.user.UserRefundServiceActivity;
import com.ixmevia.songdoquch.activity.user.UserUserDetailActivity;
import com.ixmevia.songdoquch.activity.user.been.UserOrderGoodsBeen;
import com.ixmevia.songdoquch.bean.MerchantBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListView adapter whose rows depend on the int type. getItem and getItemId return null and 0, so
 * a caller that needs the order behind a row must read it from its own list.
 */
public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Called after a successful cancel or confirm, with the changed merchantList and the tab code
     * passed to that call. It may stay null, which both callbacks check before calling it.
     */
    MerchantOrderAdapter.OrderChangeListener listener;
    /**
     * Tab code 0 to 5 that picks the list getCount and getView use: 0 mList, 1 unpaidOrders, 2
     * refundOrders, 3 shippingOrders, 4 commentOrders, 5 usedOrders. Any other value gives an
     * empty list.
     */
    int type;
    /**
     * Changed by the network callbacks at one index and then handed to the listener. The callbacks
     * read its size, so it must be set by setMerchants before a cancel or confirm reply succeeds.
     */
    ArrayList<MerchantBeen> merchantList;
    List<UserOrderGoodsBeen> mList;
    private LayoutInflater inflater;
    /**
     * Sent to the refund screen as the "user_cart_sub" extra. setAllOrders, setRefundOrders and
     * setUsedOrders each replace it, so the last of them called decides which merchant every
     * refund button sends.
     */
    MerchantBeen merchant;
    List<UserOrderGoodsBeen> commentOrders;
    List<UserOrderGoodsBeen> unpaidOrders;
    List<UserOrderGoodsBeen> refundOrders;
    List<UserOrderGoodsBeen> shippingOrders;
    List<UserOrderGoodsBeen> usedOrders;
    /**
     * Index into merchantList used by cancelOrder and by the confirm-receipt buttons. The field is
     * read when the reply arrives or the button is pressed, not when the row is drawn, and it is
     * unrelated to the row index i.
     */
    int position;

    /**
     * The server's JSON reply counts as a success only when its "code" field equals the string
     * "200"; otherwise the "rmsg" text is shown to the user.
     */
    public static String CODE = "code";
    public static String RMSG = "rmsg";
    public static String SUCCESS_CODE = "200";

    /**
     * Keeps the context for starting screens, loading images and making HTTP calls, and builds the
     * inflater from it once.
     */
    public OrderListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the code; the list does not change until the caller asks the list view to
     * redraw, for example with notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up on the next redraw. Also
     * replaces the merchant that the refund buttons send.
     */
    public void setAllOrders(ArrayList<UserOrderGoodsBeen> mList, MerchantBeen merchant) {
        this.mList = mList;
        this.merchant = merchant;
    }

    public void setUnpaidOrders(ArrayList<UserOrderGoodsBeen> unpaidOrders) {
        this.unpaidOrders = unpaidOrders;
    }

    public void setRefundOrders(ArrayList<UserOrderGoodsBeen> refundOrders, MerchantBeen merchant) {
        this.refundOrders = refundOrders;
        this.merchant = merchant;
    }

    /**
     * List for tab 3; its rows get logistics and confirm-receipt buttons.
     */
    public void setShippingOrders(ArrayList<UserOrderGoodsBeen> shippingOrders) {
        this.shippingOrders = shippingOrders;
    }

    /**
     * Target of the cancel and confirm callbacks. Unlike the order lists, nothing here reads it to
     * draw rows.
     */
    public void setMerchants(ArrayList<MerchantBeen> merchantList) {
        this.merchantList = merchantList;
    }

    public void setListener(MerchantOrderAdapter.OrderChangeListener listener) {
        this.listener = listener;
    }

    public void setCommentOrders(ArrayList<UserOrderGoodsBeen> commentOrders) {
        this.commentOrders = commentOrders;
    }

    /**
     * Must be set before a cancel or confirm is pressed, since the callbacks use this value rather
     * than the pressed row's index.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setUsedOrders(ArrayList<UserOrderGoodsBeen> usedOrders, MerchantBeen merchant) {
        this.usedOrders = usedOrders;
        this.merchant = merchant;
    }

    /**
     * Returns the size of the list that matches type; a null list or an unknown type gives 0, so a
     * draw before the setters run shows an empty list. Example: type 3 with four shipping orders
     * gives 4.
     */
    @Override
    public int getCount() {
        switch (type) {
            case 0:
                return mList == null ? 0 : mList.size();
            case 1:
                return unpaidOrders == null ? 0 : unpaidOrders.size();
            case 2:
                return refundOrders == null ? 0 : refundOrders.size();
            case 3:
                return shippingOrders == null ? 0 : shippingOrders.size();
            case 4:
                return commentOrders == null ? 0 : commentOrders.size();
            case 5:
                return usedOrders == null ? 0 : usedOrders.size();
            default:
                break;
        }
        return 0;
    }

    /**
     * Always null; rows are not exposed through getItem.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Builds one row: inflate or reuse it, fill in the goods, then set the tab's buttons. Rows are
     * recycled, so every branch resets both layouts and the buttons and replaces the click
     * listeners; otherwise a reused row would keep another order's buttons or handlers.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder2 holder = null;

        // First use of a row: inflate it without attaching (the ListView attaches it), find every
        // child view once and keep them in a ViewHolder2 stored as the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_user_order_all, viewGroup, false);
            holder = new ViewHolder2();

            holder.tvGoodsName = (TextView) view.findViewById(R.id.user_order_goods_name);
            holder.tvMoney = (TextView) view.findViewById(R.id.user_order_goods_money);
            holder.tvNumber = (TextView) view.findViewById(R.id.user_order_goods_number);
            holder.imgGoods = (ImageView) view.findViewById(R.id.user_order_goods_iamge);
            holder.btnPrimary = (Button) view.findViewById(R.id.user_order_watch_logic);
            holder.btnSecondary = (Button) view.findViewById(R.id.user_order_confrim);
            holder.layoutBottom = (LinearLayout) view.findViewById(R.id.user_order_bttom_layout);
            holder.layoutButtons = (RelativeLayout) view.findViewById(R.id.user_order_button_layout);
            holder.tvExitCode = (TextView) view.findViewById(R.id.user_order_exit_button);
            holder.view = view.findViewById(R.id.user_order_view);

            view.setTag(holder);
        } else {
            // Reused row: its holder comes back from the tag set when it was inflated.
            holder = (ViewHolder2) view.getTag();
        }

        // Each case reads from its own list. getCount returned that list's size, so i stays in
        // range as long as the list has not changed since the last redraw.
        switch (type) {
            case 0:
                // The extra view shows only under the final row: with three orders, only row i = 2
                // shows it.
                if (i == mList.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                // Declared final so the click handlers created below can capture this order.
                final UserOrderGoodsBeen goods = mList.get(i);
                holder.tvGoodsName.setText(goods.goodsName);
                // Money text joins payPrice and payType: payPrice 12.5 with payType 3 gives
                // "￥12.5+3个F币".
                holder.tvMoney.setText("￥" + goods.payPrice + "+" + goods.payType + "个F币");
                // The count after "x" comes from evaluateStatus; a value of 2 shows "x2".
                holder.tvNumber.setText("x" + goods.evaluateStatus);
                // The image path is appended to ApiUrls.resourceUrl. With no path, the ImageView
                // shows the default loading image.
                if (goods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + goods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                // Default for tab 0: buttons shown and the code bar hidden. Status 2 swaps these
                // below.
                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutButtons.setVisibility(View.VISIBLE);

                // orderStatus picks the buttons. From this tab the detail screen always gets type
                // 0, with a status code that depends on orderStatus: 1 gives 0, 3 gives 3, 6 gives
                // 1, 7 gives 2 and 8 gives 5.
                if (goods.orderStatus == 1) {
                    //待付款
                    holder.btnPrimary.setText("取消订单");
                    // Cancel posts this order's serialNo and reports to the listener with tab code
                    // 0.
                    holder.btnPrimary.setVisibility(View.VISIBLE);
                    holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelOrder(goods.serialNo, 0);
                        }
                    });

                    // Pay opens the order submit screen with type 1, status 0 and the whole order.
                    holder.btnSecondary.setText("付款");
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("status", 0);
                            intent.putExtra("goods_detail", goods);
                            mContext.startActivity(intent);
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                            intent.putExtra("tradno", goods.serialNo);
                            intent.putExtra("type", 0);
                            intent.putExtra("status", 0);
                            intent.putExtra("isExists", goods.refundStatus);
                            mContext.startActivity(intent);
                        }
                    });


                    // This check runs last and overrides the visibility set above: refundStatus 0
                    // hides both buttons whatever the status set, and any other value shows both.
                    // The same rule ends every branch, though each branch shows its own set of
                    // buttons.
                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }

                } else if (goods.orderStatus == 2) {
                    //待核销
                    holder.layoutButtons.setVisibility(View.GONE);
                    // Here the code bar replaces the buttons and shows receiverAddr after the
                    // "消费码：" label. The row opens the user detail screen with the whole order
                    // rather than a trade number.
                    holder.layoutBottom.setVisibility(View.VISIBLE);
                    holder.tvExitCode.setText("消费码：" + goods.receiverAddr);

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserUserDetailActivity.class);
                            intent.putExtra("goods_detail", goods);
                            mContext.startActivity(intent);
                        }
                    });

                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }

                } else if (goods.orderStatus == 3) {
                    //待评价
                    holder.btnPrimary.setVisibility(View.GONE);
                    // Only the second button shows, labelled for a review; it opens the comment
                    // screen with this order and status 0.
                    holder.btnSecondary.setText("评价");
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PublishCommentActivity.class);
                            intent.putExtra("goods_detail", goods);
                            intent.putExtra("status", 0);
                            mContext.startActivity(intent);
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                            intent.putExtra("tradno", goods.serialNo);
                            intent.putExtra("type", 0);
                            intent.putExtra("status", 3);
                            intent.putExtra("isExists", goods.refundStatus);
                            mContext.startActivity(intent);
                        }
                    });

                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }

                } else if (goods.orderStatus == 4) {
                    // orderStatus 4 and 5 hide both buttons and clear the row click listener.
                    holder.btnPrimary.setVisibility(View.GONE);
                    // Clearing the listener keeps a recycled row from still opening a screen for
                    // the order it showed before.
                    holder.btnSecondary.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                } else if (goods.orderStatus == 5) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                } else if (goods.orderStatus == 6) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    // The refund button opens the refund service screen with the stored merchant,
                    // not this order, and status 0.
                    holder.btnSecondary.setText("退款");
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //退款
                            Intent intent = new Intent(mContext, UserRefundServiceActivity.class);
                            intent.putExtra("user_cart_sub", merchant);
                            intent.putExtra("status", 0);
                            mContext.startActivity(intent);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                            intent.putExtra("tradno", goods.serialNo);
                            intent.putExtra("type", 0);
                            intent.putExtra("status", 1);
                            intent.putExtra("isExists", goods.refundStatus);
                            mContext.startActivity(intent);
                        }
                    });

                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }

                } else if (goods.orderStatus == 7) {
                    //待收货
                    holder.btnPrimary.setText("查看物流");
                    // The logistics screen gets shipCompany as the courier company and payNo as
                    // the courier number. It also gets the image path without the resource prefix.
                    holder.btnPrimary.setVisibility(View.VISIBLE);
                    holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, LogisticsWebActivity.class);
                            intent.putExtra("courierCompany", goods.shipCompany);
                            intent.putExtra("courierNumber", goods.payNo);
                            intent.putExtra("iamgeurl", goods.goodsImage);
                            mContext.startActivity(intent);
                        }
                    });

                    // Confirm receipt posts this order and passes the position field with tab code
                    // 0, so the merchantList entry removed is the one at position, not row i.
                    holder.btnSecondary.setText("确认收货");
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmReceipt(goods, position, 0);
                        }
                    });

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                            intent.putExtra("tradno", goods.serialNo);
                            intent.putExtra("type", 0);
                            intent.putExtra("status", 2);
                            intent.putExtra("isExists", goods.refundStatus);
                            mContext.startActivity(intent);
                        }
                    });


                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.VISIBLE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }

                } else if (goods.orderStatus == 8) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    // Status 8 sets up the same buttons as status 6; only the detail screen's
                    // status code differs.
                    holder.btnSecondary.setText("退款");
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //退款
                            Intent intent = new Intent(mContext, UserRefundServiceActivity.class);
                            intent.putExtra("user_cart_sub", merchant);
                            intent.putExtra("status", 0);
                            mContext.startActivity(intent);
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                            intent.putExtra("tradno", goods.serialNo);
                            intent.putExtra("type", 0);
                            intent.putExtra("status", 5);
                            intent.putExtra("isExists", goods.refundStatus);
                            mContext.startActivity(intent);
                        }
                    });

                    if (goods.refundStatus == 0) {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.GONE);
                    } else {
                        holder.btnPrimary.setVisibility(View.GONE);
                        holder.btnSecondary.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 1:
                // Tab 1 (unpaid) starts with cancel and pay shown, then the refundStatus check at
                // the end may hide both. Cancel reports tab code 1, and pay passes status 1
                // instead of the 0 used from tab 0.
                if (i == unpaidOrders.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final UserOrderGoodsBeen unpaidGoods = unpaidOrders.get(i);
                holder.tvGoodsName.setText(unpaidGoods.goodsName);
                holder.tvMoney.setText("￥" + unpaidGoods.payPrice + "+" + unpaidGoods.payType + "个F币");
                holder.tvNumber.setText("x" + unpaidGoods.evaluateStatus);
                if (unpaidGoods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + unpaidGoods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutButtons.setVisibility(View.VISIBLE);
                holder.btnPrimary.setVisibility(View.VISIBLE);
                holder.btnPrimary.setText("取消订单");
                holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder(unpaidGoods.serialNo, 1);
                    }
                });

                holder.btnSecondary.setVisibility(View.VISIBLE);
                holder.btnSecondary.setText("付款");
                holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("status", 1);
                        intent.putExtra("goods_detail", unpaidGoods);
                        mContext.startActivity(intent);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                        intent.putExtra("tradno", unpaidGoods.serialNo);
                        intent.putExtra("type", 1);
                        intent.putExtra("status", 0);
                        intent.putExtra("isExists", unpaidGoods.refundStatus);
                        mContext.startActivity(intent);
                    }
                });

                if (unpaidGoods.refundStatus == 0) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.GONE);
                } else {
                    holder.btnPrimary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                // Tab 2 (refund) shows only the first button, labelled as refund. It opens the
                // refund screen with the stored merchant and status 4, and the row opens details
                // with type 4 and status 1.
                if (i == refundOrders.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final UserOrderGoodsBeen refundGoods = refundOrders.get(i);
                holder.tvGoodsName.setText(refundGoods.goodsName);
                holder.tvMoney.setText("￥" + refundGoods.payPrice + "+" + refundGoods.payType + "个F币");
                holder.tvNumber.setText("x" + refundGoods.evaluateStatus);
                if (refundGoods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + refundGoods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutButtons.setVisibility(View.VISIBLE);
                holder.btnSecondary.setVisibility(View.GONE);
                holder.btnPrimary.setVisibility(View.VISIBLE);
                holder.btnPrimary.setText("退款");
                holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserRefundServiceActivity.class);
                        intent.putExtra("user_cart_sub", merchant);
                        intent.putExtra("status", 4);
                        mContext.startActivity(intent);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                        intent.putExtra("tradno", refundGoods.serialNo);
                        intent.putExtra("type", 4);
                        intent.putExtra("status", 1);
                        intent.putExtra("isExists", refundGoods.refundStatus);
                        mContext.startActivity(intent);
                    }
                });

                // Here a nonzero refundStatus shows the refund button but keeps the second button
                // hidden.
                if (refundGoods.refundStatus == 0) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.GONE);
                } else {
                    holder.btnPrimary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setVisibility(View.GONE);
                }
                break;

            case 3:
                // Tab 3 (shipping) gets the same logistics and confirm buttons as status 7 on tab
                // 0. Confirm reports tab code 3, and the detail screen gets type 5 and status 2.
                if (i == shippingOrders.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final UserOrderGoodsBeen shippingGoods = shippingOrders.get(i);
                holder.tvGoodsName.setText(shippingGoods.goodsName);
                holder.tvMoney.setText("￥" + shippingGoods.payPrice + "+" + shippingGoods.payType + "个F币");
                holder.tvNumber.setText("x" + shippingGoods.evaluateStatus);
                if (shippingGoods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + shippingGoods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutButtons.setVisibility(View.VISIBLE);
                holder.btnSecondary.setVisibility(View.VISIBLE);
                holder.btnPrimary.setVisibility(View.VISIBLE);
                holder.btnPrimary.setText("查看物流");
                holder.btnSecondary.setText("确认收货");
                holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, LogisticsWebActivity.class);
                        intent.putExtra("courierCompany", shippingGoods.shipCompany);
                        intent.putExtra("courierNumber", shippingGoods.payNo);
                        intent.putExtra("iamgeurl", shippingGoods.goodsImage);
                        mContext.startActivity(intent);
                    }
                });
                holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmReceipt(shippingGoods, position, 3);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                        intent.putExtra("tradno", shippingGoods.serialNo);
                        intent.putExtra("type", 5);
                        intent.putExtra("status", 2);
                        intent.putExtra("isExists", shippingGoods.refundStatus);
                        mContext.startActivity(intent);
                    }
                });

                if (shippingGoods.refundStatus == 0) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.GONE);
                } else {
                    holder.btnPrimary.setVisibility(View.VISIBLE);
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                // Tab 4 (comment) shows only the review button, which opens the comment screen
                // with status 2; the detail screen gets type 2 and status 3.
                if (i == commentOrders.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final UserOrderGoodsBeen commendGoods = commentOrders.get(i);
                holder.tvGoodsName.setText(commendGoods.goodsName);
                holder.tvMoney.setText("￥" + commendGoods.payPrice + "+" + commendGoods.payType + "个F币");
                holder.tvNumber.setText("x" + commendGoods.evaluateStatus);
                if (commendGoods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + commendGoods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                holder.layoutBottom.setVisibility(View.GONE);
                holder.layoutButtons.setVisibility(View.VISIBLE);
                holder.btnSecondary.setVisibility(View.VISIBLE);
                holder.btnPrimary.setVisibility(View.GONE);
                holder.btnSecondary.setText("评价");
                holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //评价
                        Intent intent = new Intent(mContext, PublishCommentActivity.class);
                        intent.putExtra("goods_detail", commendGoods);
                        intent.putExtra("status", 2);
                        mContext.startActivity(intent);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserOrderDetailActivity.class);
                        intent.putExtra("tradno", commendGoods.serialNo);
                        intent.putExtra("type", 2);
                        intent.putExtra("status", 3);
                        intent.putExtra("isExists", commendGoods.refundStatus);
                        mContext.startActivity(intent);
                    }
                });


                if (commendGoods.refundStatus == 0) {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.GONE);
                } else {
                    holder.btnPrimary.setVisibility(View.GONE);
                    holder.btnSecondary.setVisibility(View.VISIBLE);
                }
                break;

            case 5:
                // Tab 5 (used) shows no buttons, only the code bar with receiverAddr; the row
                // opens the user detail screen.
                if (i == usedOrders.size() - 1) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }

                final UserOrderGoodsBeen usedGoods = usedOrders.get(i);
                holder.tvGoodsName.setText(usedGoods.goodsName);
                holder.tvMoney.setText("￥" + usedGoods.payPrice + "+" + usedGoods.payType + "个F币");
                holder.tvNumber.setText("x" + usedGoods.evaluateStatus);
                if (usedGoods.goodsImage != null)
                    ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + usedGoods.goodsImage,
                            holder.imgGoods, R.drawable.img_loading_default);
                else
                    holder.imgGoods.setImageResource(R.drawable.img_loading_default);

                holder.layoutBottom.setVisibility(View.VISIBLE);
                holder.layoutButtons.setVisibility(View.GONE);
                holder.tvExitCode.setText("消费码：" + usedGoods.receiverAddr);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, UserUserDetailActivity.class);
                        intent.putExtra("goods_detail", usedGoods);
                        mContext.startActivity(intent);
                    }
                });

                // On this tab refundStatus controls the code text instead of buttons: 0 hides it
                // and any other value shows it.
                if (usedGoods.refundStatus == 0) {
                    holder.tvExitCode.setVisibility(View.GONE);
                } else {
                    holder.tvExitCode.setVisibility(View.VISIBLE);
                }
                break;
        }
        return view;
    }


    /**
     * Holds one row's child views, found once when the row is inflated so later binds skip
     * findViewById. view is the extra view shown under the last row. layoutBottom and
     * layoutButtons are shown one at a time: the first with the code text, the second with the
     * buttons.
     */
    class ViewHolder2 {
        TextView tvGoodsName;
        TextView tvMoney;
        TextView tvNumber;
        TextView tvExitCode;//消费码
        ImageView imgGoods;
        Button btnPrimary;
        Button btnSecondary;
        LinearLayout layoutBottom;
        RelativeLayout layoutButtons;
        View view;
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final String tradeNo, final int type) {
        // Posts the order number as the tradeNo form field to the cancel URL. The reply comes back
        // through the callback, so the list changes only after the server answers. type is the tab
        // code passed on to the listener: 0 from the all-orders tab, 1 from the unpaid tab.
        FormBody.Builder build = new FormBody.Builder();
        build.add("tradeNo", tradeNo);
        HttpClient.getInstance(mContext).postForm(ApiUrls.cancelOrderUrl, build, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isError) {
                // A failure shows a server-error toast only when isError is true; otherwise it
                // stays silent.
                if (isError) {
                    ToastUtil.showOnceMessage("服务器异常,请稍后再试");
                }
            }

            @Override
            public void onSuccess(String response) {
                Log.e("取消订单 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A success shows a toast and updates the list; any other code shows the
                    // server's rmsg text.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("取消成功");

                        // The loop changes only index position: it sets refundStatus to 0 on that
                        // merchant's first goods and notifies the listener. With position 2 and
                        // five merchants, only entry 2 changes. If position is not below the size,
                        // nothing changes and the listener is not called.
                        for (int i = 0; i < merchantList.size(); i++) {
                            if (i == position) {
                                merchantList.get(position).userOrderGoodsBeens.get(0).refundStatus = 0;
                                if (listener != null)
                                    listener.onOrdersChanged(merchantList, type);
                            }
                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 确认收货 位置、TYPE
     */
    private void confirmReceipt(final UserOrderGoodsBeen order, final int pos, final int type) {
        // Posts the order's serialNo as tradeNo to the confirm-goods URL. pos is the index into
        // merchantList to remove, and type is the tab code for the listener (0 or 3 from getView).
        FormBody.Builder build = new FormBody.Builder();
        build.add("tradeNo", order.serialNo);
        HttpClient.getInstance(mContext).postForm(ApiUrls.confirmGoodsUrl, build, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isError) {
                if (isError) {
                    ToastUtil.showOnceMessage("服务器异常,请稍后再试");
                }
            }

            @Override
            public void onSuccess(String response) {
                Log.e("确认收货 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Uses the same success rule as cancelOrder: the code field must equal "200".
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        ToastUtil.showOnceMessage("确认成功");

                        // Removes the merchant entry at pos and notifies the listener. The loop
                        // goes on after the removal, but no later i equals pos again, so at most
                        // one entry goes. With pos 1 and three entries, two remain.
                        for (int i = 0; i < merchantList.size(); i++) {
                            if (i == pos) {
                                merchantList.remove(pos);
                                if (listener != null)
                                    listener.onOrdersChanged(merchantList, type);
                            }
                        }

                        // After a success the comment screen opens at once for the same order with
                        // status 2, the same status the review button on tab 4 sends.
                        Intent intent = new Intent(mContext, PublishCommentActivity.class);
                        intent.putExtra("goods_detail", order);
                        intent.putExtra("status", 2);
                        mContext.startActivity(intent);
                    } else {
                        // On a failure code, the server's message is shown and neither the list
                        // nor the screen changes.
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only printed, so no list change or comment
                    // screen follows.
                    e.printStackTrace();
                }
            }
        });
    }
}
