/*
 * Shows one merchant's goods inside a cart row: each row has a check icon, name, remarks, a price
 * line, a count and an image. Selection is held both in a local checkedMap keyed by goods id and
 * in each item's selected flag. setData fills the map from the flags. A check click flips both,
 * redraws, sets the merchant icon passed in through setData, and broadcasts the update_money
 * action. Prices and the count come from cartMerchant, so setData must get a non-null merchant
 * before rows are drawn.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.UserCartActivity;
import com.ixmevia.songdoquch.activity.user.been.UserCartBeen;
import com.ixmevia.songdoquch.activity.user.been.UserCartGoodsBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartGoodsAdapter extends BaseAdapter {

    List<UserCartGoodsBeen> goodsList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The merchant-level icon, which belongs to the parent row; this adapter sets its background
     * whenever the goods selection is set or changed.
     */
    private ImageView checkImage;
    UserCartBeen cartMerchant;

    private Map<String, Boolean> checkedMap = new HashMap<>();

    public CartGoodsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Updates every item whose id equals goodsId, so items sharing an id toggle together. goodsId
     * must be non-null, or equals throws.
     */
    private void setItemChecked(String goodsId, boolean checked) {
        checkedMap.put(goodsId, checked);
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsId.equals(goodsList.get(i).id)) {
                    goodsList.get(i).selected = checked;
                }
            }
        }
    }

    /**
     * The icon shows on only when every item's selected flag is true; a null or empty list leaves
     * the flag true and shows on. For example, flags true, false, true stop at index 1 and show
     * off.
     */
    private void updateCheckAllIcon() {
        //都选中，全选打钩
        boolean allIsCheked = true;

        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                allIsCheked = goodsList.get(i).selected;
                if (!allIsCheked) {
                    break;
                }
            }
        }

        if (allIsCheked) {
            checkImage.setBackgroundResource(R.mipmap.user_cart_on);
        } else {
            checkImage.setBackgroundResource(R.mipmap.user_cart_off);
        }
    }

    public void setData(List<UserCartGoodsBeen> goodsList, UserCartBeen cartMerchant, ImageView checkBox) {
        this.goodsList = goodsList;
        this.checkImage = checkBox;
        this.cartMerchant = cartMerchant;
        // Items with an empty id get no map entry, so a click on one reads it as unchecked.
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                if (!StringFormatUtil.isStringEmpty(goodsList.get(i).id)) {
                    setItemChecked(goodsList.get(i).id, goodsList.get(i).selected);
                }
            }

        }
        // Sets the parent icon right away, before any goods row is drawn.
        updateCheckAllIcon();
        notifyDataSetChanged();
    }

    public String getGoodsId(int position) {
        return goodsList.get(position).id;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cart_goods_layout, parent, false);
            viewHolder = new GoodsViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.cart_goods_name);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.cart_goods_date);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.cart_goods_money);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.cart_goods_num);
            viewHolder.goodsImage = (ImageView) convertView.findViewById(R.id.cart_goods_image);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.cart_goods_checkbox);
            viewHolder.bottomLine = convertView.findViewById(R.id.cart_goods_bttom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }

        // A position past the end draws the last item: with 3 items, position 5 draws index 2,
        // including its bottom line.
        int p = position;
        if (position >= goodsList.size()) {
            p = goodsList.size() - 1;
        }

        // Only the last row shows the bottom divider.
        if (p == goodsList.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        UserCartGoodsBeen goods = (UserCartGoodsBeen) getItem(p);

        if (goods.selected) {
            viewHolder.checkBox.setBackgroundResource(R.mipmap.user_cart_on);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.mipmap.user_cart_off);
        }

        // The listener gets the clamped index, so it toggles the item the row actually shows.
        viewHolder.checkBox.setOnClickListener(new CheckClickListener(p));

        viewHolder.nameText.setText(goods.goodsName);

        // Both branches show goodsRemarks, so currentTab does not change what appears here.
        if (UserCartActivity.currentTab == 0) {
            viewHolder.dateText.setText(goods.goodsRemarks);
        } else {
            viewHolder.dateText.setText(goods.goodsRemarks);
        }
        // cartType "1" uses fPrice and fPriceFNum; any other value uses nowPrice and fmoneyF. Each
        // is multiplied by merchantId parsed as an integer, the same number shown as the count.
        // With fPrice 10, fPriceFNum "3" and merchantId "2" the amounts are 20 and 6. A
        // non-numeric merchantId or F count throws NumberFormatException, and a null cartType
        // throws NullPointerException.
        if (cartMerchant.cartType.equals("1")) {
            viewHolder.moneyText.setText("￥" + goods.fPrice * Integer.valueOf(cartMerchant.merchantId) + "+" + Integer.valueOf(goods.fPriceFNum) * Integer.valueOf(cartMerchant.merchantId) + "个F币");
        } else {
            viewHolder.moneyText.setText("￥" + goods.nowPrice * Integer.valueOf(cartMerchant.merchantId) + "+" + Integer.valueOf(goods.fmoneyF) * Integer.valueOf(cartMerchant.merchantId) + "个F币");
        }

        viewHolder.numText.setText("x" + cartMerchant.merchantId);

        // With a null image path the default drawable is set directly, so a recycled view does not
        // keep the previous row's image.
        if (goods.goodsImage != null) {
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + goods.goodsImage, viewHolder.goodsImage, R.drawable.img_loading_default);
        } else {
            viewHolder.goodsImage.setImageResource(R.drawable.img_loading_default);
        }


        return convertView;
    }


    class GoodsViewHolder {
        TextView nameText;
        TextView dateText;
        TextView moneyText;
        TextView numText;
        ImageView goodsImage;
        ImageView checkBox;
        View bottomLine;
    }

    class CheckClickListener implements View.OnClickListener {
        int position;

        public CheckClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            String goodsId = getGoodsId(position);
            // A goods with no entry from setData counts as unchecked.
            boolean checked = Boolean.TRUE.equals(checkedMap.get(goodsId));
            // Flips this item's stored state; the comparison treats a missing entry as false.
            setItemChecked(goodsId, !checked);
            // Redraws the goods rows, then sets the merchant icon; both read the selected flags
            // just changed.
            notifyDataSetChanged();

            updateCheckAllIcon();

            //选中会更新金额
            Intent intent = new Intent();
            intent.setAction("action:update_money");
            mContext.sendBroadcast(intent);

        }
    }


}
