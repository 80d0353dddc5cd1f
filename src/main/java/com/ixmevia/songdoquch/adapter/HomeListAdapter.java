/*
 * Drives the home screen list: a fixed header view, then merchant rows, then nearby goods rows,
 * then a fixed footer view. setType picks which pair of lists is read: 1 for the home lists from
 * setHomeData and 2 for the trade lists from setTradeData. The chosen pair must be non-null before
 * getCount runs. getItemViewType marks the first and last positions, and getView returns the
 * supplied header and footer views for them while binding every other row into one shared item
 * layout. Where merchant rows end is read from a count stored in shared preferences, not from the
 * list size.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.bean.HomeMerChantBeen;
import com.ixmevia.songdoquch.bean.HomeNearGoodsBean;
import com.ixmevia.songdoquch.bean.HomeTradeMerchantBeen;
import com.ixmevia.songdoquch.bean.HomeTradeNearGoodsBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.view.ImageViewRoundOval;
import com.ixmevia.songdoquch.view.expandabletextview.ExpandableTextView;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private View headerView;
    private View footerView;
    ArrayList<HomeMerChantBeen> merchants;
    private ArrayList<HomeNearGoodsBean> nearGoods;
    ArrayList<HomeTradeMerchantBeen> tradeMerchants;
    ArrayList<HomeTradeNearGoodsBean> tradeNearGoods;
    /**
     * Selects the data source: 1 reads the home lists, 2 reads the trade lists, and any other
     * value makes the list empty.
     */
    int type;
    /**
     * When true, an empty data set shows only the header and footer; when false, four placeholder
     * item rows sit between them.
     */
    private boolean compact = false;
    /**
     * Preferences holder from which getView reads the stored merchant section sizes "redSize" and
     * "redtradesize".
     */
    SpUtil spUtil = SpUtil.getSputil();
    /**
     * Scratch field that getView fills with the goods index of the row being bound; it carries
     * nothing between calls.
     */
    int index = 0;
    /**
     * One array shared by all item rows, handed to each ExpandableTextView together with that
     * row's shifted position.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    boolean loaded = false;

    /**
     * Distinct types keep ListView from handing the fixed header or footer view to an item row as
     * a recycled view, since those views carry no ItemHolder tag.
     */
    private static int viewTypeHeader = 1;
    private static int viewTypeItem = 2;
    private static int viewTypeFooter = 3;
    /**
     * The types in use are 1 to 3, and ListView expects every type to be below getViewTypeCount,
     * so this must stay above the largest type.
     */
    private static int viewTypeCount = 4;

    public HomeListAdapter(Context context, View headerView, View footerView) {
        this.context = context;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    /**
     * Stores the references only; call notifyDataSetChanged afterwards so the new sizes are picked
     * up.
     */
    public void setHomeData(ArrayList<HomeMerChantBeen> merchants, ArrayList<HomeNearGoodsBean> nearGoods) {
        this.merchants = merchants;
        this.nearGoods = nearGoods;
    }

    public void setTradeData(ArrayList<HomeTradeMerchantBeen> merchants, ArrayList<HomeTradeNearGoodsBean> nearGoods) {
        this.tradeNearGoods = nearGoods;
        this.tradeMerchants = merchants;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public int getCount() {
        // Adds two positions for the header and footer to the combined list sizes, e.g. 3
        // merchants and 5 goods give 10: position 0 is the header, 1 to 8 are items and 9 is the
        // footer. With no data, compact mode gives only header and footer, while normal mode gives
        // 6, leaving four item rows that find no bean to bind.
        if (type == 1) {
            if (compact) {
                return (merchants.size() + nearGoods.size()) == 0 ? 2 : 2 + merchants.size() + nearGoods.size();
            } else {
                return (merchants.size() + nearGoods.size()) == 0 ? 6 : merchants.size() + nearGoods.size() + 2;
            }
        } else if (type == 2) {
            if (compact) {
                return (tradeMerchants.size() + tradeNearGoods.size()) == 0 ? 2 : 2 + tradeMerchants.size() + tradeNearGoods.size();
            } else {
                return (tradeMerchants.size() + tradeNearGoods.size()) == 0 ? 6 : tradeMerchants.size() + tradeNearGoods.size() + 2;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not backed by one list, so no item object is exposed; clicks are handled by the
        // listeners that getView sets instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type 1 branch reads merchants and nearGoods; the type 2 branch below repeats the
        // same steps with the trade lists.
        if (type == 1) {
            int viewType = getItemViewType(position);
            if (viewType == viewTypeHeader) {
                return headerView;
            } else if (viewType == viewTypeFooter) {
                return footerView;
            }
            ItemHolder itemHolder;
            // Item rows are inflated once and reused, and the holder in the tag avoids repeating
            // the view lookups.
            if (convertView == null) {
                convertView = KUIUtils.inflate(context, R.layout.item_home_lv_type2);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // Shifts past the header so position becomes a zero-based item index, e.g. list
            // position 1 becomes item 0.
            position -= 1;
            // The split between merchant and goods rows comes from the stored "redSize"
            // preference, which defaults to 0, so with nothing stored every row is routed to the
            // goods branch.
            if (position < spUtil.getInt("redSize", 0)) {
                // Only the first merchant row shows the section icon; the others hide it
                // explicitly because the view may be recycled from a first row.
                if (position == 0) {
                    itemHolder.iconContainer.setVisibility(View.VISIBLE);
                    itemHolder.iconView.setImageResource(R.mipmap.home_recommend_shop);
                } else {
                    itemHolder.iconContainer.setVisibility(View.GONE);
                }
                // An item index inside the stored merchant range but past the end of the list
                // leaves the row unbound.
                if (merchants.size() > 0 && position < merchants.size()) {
                    final HomeMerChantBeen merChantBeen = merchants.get(position);
                    if (merChantBeen != null && itemHolder != null) {
                        // A null image path sets the default drawable so a recycled view does not
                        // keep another row's picture.
                        if (merChantBeen.getTempMerImage() != null) {
                            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + merChantBeen.getTempMerImage(), itemHolder.image, R.drawable.img_loading_default);
                        } else {
                            itemHolder.image.setImageResource(R.drawable.img_loading_default);
                        }
                        itemHolder.praiseLabel.setText("好评：");
                        itemHolder.stockLabel.setText("");
                        itemHolder.distanceView.setText(DPTools.changeDistance(merChantBeen.getDistance()));
                        itemHolder.tvTitle.setText(merChantBeen.getMerName());
                        itemHolder.soldCountView.setText("" + merChantBeen.getMerEvaluate());
                        itemHolder.stockView.setText("");
                        itemHolder.tipsView.setText(merChantBeen.getMerRemarks());
                        // The address goes into the expandable text together with the item index
                        // and the shared state array.
                        itemHolder.expandableText.setText(merChantBeen.getMerAddr(), position, expandedStates);
                        // The listener is replaced on each bind, so a recycled view opens the
                        // merchant it currently shows.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", merChantBeen.getMerchantId());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                // The first goods row, whose item index equals merchants.size(), carries the
                // section icon, e.g. with 3 merchants that is item 3, list position 4.
                if ((position - merchants.size()) == 0) {
                    itemHolder.iconContainer.setVisibility(View.VISIBLE);
                    itemHolder.iconView.setImageResource(R.mipmap.home_your_like);
                } else {
                    itemHolder.iconContainer.setVisibility(View.GONE);
                }
                if (nearGoods.size() > 0 && position - merchants.size() < nearGoods.size()) {
                    // Goods are indexed after the merchant rows, e.g. with 3 merchants item 5
                    // reads nearGoods.get(2). When the stored count is smaller than
                    // merchants.size(), the difference is negative and clamped to 0, so those rows
                    // show the first goods entry.
                    index = position - merchants.size();
                    if (index < 0) {
                        index = 0;
                    }
                    final HomeNearGoodsBean goodsBean = nearGoods.get(index);
                    if (goodsBean != null && itemHolder != null) {
                        if (goodsBean.getGoodsImage() != null) {
                            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + goodsBean.getGoodsImage(), itemHolder.image, R.drawable.img_loading_default);
                        } else {
                            itemHolder.image.setImageResource(R.drawable.img_loading_default);
                        }
                        // Goods rows reuse the two label views with booking and stock wording, and
                        // fill the stock count that merchant rows leave blank.
                        itemHolder.praiseLabel.setText("已预订：");
                        itemHolder.stockLabel.setText("只剩余：");
                        itemHolder.distanceView.setText(DPTools.changeDistance(goodsBean.getDistance()));
                        itemHolder.tvTitle.setText(goodsBean.getGoodsName());
                        itemHolder.soldCountView.setText(goodsBean.getSoldCount() + "");
                        itemHolder.stockView.setText(goodsBean.getStock() + "");
                        itemHolder.tipsView.setText(goodsBean.getWarmTips());
                        // Goods rows put the warm tips both in the plain tips view and in the
                        // expandable text.
                        itemHolder.expandableText.setText(goodsBean.getWarmTips(), position, expandedStates);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the goods detail screen with a fixed "emun" of 0, isF
                                // passed as a string, and the goods id.
                                Intent intent = new Intent(context, BabyDetailsActivity.class);
                                intent.putExtra("emun", 0);
                                intent.putExtra("isF", goodsBean.isF + "");
                                intent.putExtra("goodsId", goodsBean.getGoodsId());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }
            return convertView;
        } else if (type == 2) {
            int viewType = getItemViewType(position);
            if (viewType == viewTypeHeader) {
                return headerView;
            } else if (viewType == viewTypeFooter) {
                return footerView;
            }
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = KUIUtils.inflate(context, R.layout.item_home_lv_type2);
                itemHolder = new ItemHolder(convertView);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            position -= 1;
            if (position < spUtil.getInt("redtradesize", 0)) {
                if (position == 0) {
                    itemHolder.iconContainer.setVisibility(View.VISIBLE);
                    itemHolder.iconView.setImageResource(R.mipmap.home_recommend_shop);
                } else {
                    itemHolder.iconContainer.setVisibility(View.GONE);
                }
                if (tradeMerchants.size() > 0 && position < tradeMerchants.size()) {
                    final HomeTradeMerchantBeen merChantBeen = tradeMerchants.get(position);
                    if (merChantBeen != null && itemHolder != null) {
                        // Trade merchants expose their image through getGetTempMerImage.
                        if (merChantBeen.getGetTempMerImage() != null) {
                            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + merChantBeen.getGetTempMerImage(), itemHolder.image, R.drawable.img_loading_default);
                        } else {
                            itemHolder.image.setImageResource(R.drawable.img_loading_default);
                        }
                        itemHolder.praiseLabel.setText("好评：");
                        itemHolder.stockLabel.setText("");
                        itemHolder.distanceView.setText(DPTools.changeDistance(merChantBeen.getDistance()));
                        itemHolder.tvTitle.setText(merChantBeen.getMerName());
                        itemHolder.soldCountView.setText("" + merChantBeen.getMerEvaluate());
                        itemHolder.stockView.setText("");
                        itemHolder.tipsView.setText(merChantBeen.getMerRemarks());
                        itemHolder.expandableText.setText(merChantBeen.getMerAddr(), position, expandedStates);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                                intent.putExtra("merchantId", merChantBeen.getMerchantId());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            } else {
                if ((position - tradeMerchants.size()) == 0) {
                    itemHolder.iconContainer.setVisibility(View.VISIBLE);
                    itemHolder.iconView.setImageResource(R.mipmap.home_your_like);
                } else {
                    itemHolder.iconContainer.setVisibility(View.GONE);
                }
                if (tradeNearGoods.size() > 0 && position - tradeMerchants.size() < tradeNearGoods.size()) {
                    index = position - tradeMerchants.size();
                    if (index < 0) {
                        index = 0;
                    }
                    final HomeTradeNearGoodsBean goodsBean = tradeNearGoods.get(index);
                    if (goodsBean != null && itemHolder != null) {
                        if (goodsBean.getGoodsImage() != null) {
                            ImageUtil.getInstance().loadImg(context, ApiUrls.resourceUrl + goodsBean.getGoodsImage(), itemHolder.image, R.drawable.img_loading_default);
                        } else {
                            itemHolder.image.setImageResource(R.drawable.img_loading_default);
                        }
                        itemHolder.praiseLabel.setText("已预订：");
                        itemHolder.stockLabel.setText("只剩余：");
                        itemHolder.distanceView.setText(DPTools.changeDistance(goodsBean.getDistance()));
                        itemHolder.tvTitle.setText(goodsBean.getGoodsName());
                        itemHolder.soldCountView.setText(goodsBean.getSoldCount() + "");
                        itemHolder.stockView.setText(goodsBean.getStock() + "");
                        itemHolder.tipsView.setText(goodsBean.getWarmTips());
                        itemHolder.expandableText.setText(goodsBean.getWarmTips(), position, expandedStates);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BabyDetailsActivity.class);
                                intent.putExtra("emun", 0);
                                intent.putExtra("isF", goodsBean.isF + "");
                                intent.putExtra("goodsId", goodsBean.getGoodsId());
                                context.startActivity(intent);
                            }
                        });
                    }
                }
            }
            return convertView;
        }
        // Reached only for a type other than 1 or 2, where getCount is 0.
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer whatever the count, so in an empty compact list position
        // 1 is the footer.
        if (position == 0) {
            return viewTypeHeader;
        } else if (position == getCount() - 1) {
            return viewTypeFooter;
        }
        return viewTypeItem;
    }

    /**
     * Caches the views of the shared item layout; a null view leaves every field null.
     */
    class ItemHolder {
        public ItemHolder(View convertView) {
            if (convertView != null) {
                iconView = (ImageView) convertView.findViewById(R.id.iv_home_icons);
                iconContainer = (FrameLayout) convertView.findViewById(R.id.fl_home_icon);
                image = (ImageViewRoundOval) convertView.findViewById(R.id.iv_img);
                praiseLabel = (TextView) convertView.findViewById(R.id.text_view_one);
                stockLabel = (TextView) convertView.findViewById(R.id.text_view_two);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
                soldCountView = (TextView) convertView.findViewById(R.id.tv_alyd_num);
                stockView = (TextView) convertView.findViewById(R.id.tv_leave_num);
                tipsView = (TextView) convertView.findViewById(R.id.tv_one_message);
                expandableText = (ExpandableTextView) convertView.findViewById(R.id.expandableText);
            }
        }

        ImageView iconView;
        FrameLayout iconContainer;
        ImageViewRoundOval image;
        TextView tvTitle, soldCountView, stockView;
        ExpandableTextView expandableText;
        TextView tipsView, distanceView;
        TextView praiseLabel, stockLabel;
    }

    /**
     * Lets an owner react each time the list is refreshed.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private OnDataChangedListener listener;

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is notified first and the listener second, so the listener runs after the
        // adapter has signalled the change.
        super.notifyDataSetChanged();
        if (listener != null)
            listener.onDataChanged();
    }
}
