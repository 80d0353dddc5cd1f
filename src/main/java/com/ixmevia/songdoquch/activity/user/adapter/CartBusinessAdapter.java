/*
 * Binds the shopping cart to a list in which each row is one merchant entry: a name, a merchant
 * check icon, and a nested swipe-menu list of that merchant's goods driven by a new
 * CartGoodsAdapter. Selection is kept in two places that the code updates together: checkedMap,
 * keyed by the entry's goodsId, and the selected flag on each goods item. Merchant check clicks
 * and setAllChecked write both, redraw, and broadcast the update_money action. The nested adapter
 * then sets the merchant icon again from the goods flags. setItems must run before setItemChecked,
 * getGoodsId or getItem, which index cartList without a null check.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.BabyDetailsActivity;
import com.ixmevia.songdoquch.activity.GoodsDetailsActivity;
import com.ixmevia.songdoquch.activity.city.ActiveDetaileActivity;
import com.ixmevia.songdoquch.activity.user.been.UserCartBeen;
import com.ixmevia.songdoquch.activity.user.been.UserCartGoodsBeen;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenu;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuCreator;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuItem;
import com.ixmevia.songdoquch.view.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartBusinessAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    List<UserCartBeen> cartList;

    /**
     * Keyed by UserCartBeen.goodsId. A missing key is drawn and read as unchecked.
     */
    private Map<String, Boolean> checkedMap = new HashMap<>();

    /**
     * Stays true until the first merchant check click. That click first writes false for every
     * entry, which clears any state set earlier by setAllChecked or setItemChecked.
     */
    boolean firstCheck = true;

    /**
     * Read when a goods row is tapped, not when the row is bound, so setType takes effect on the
     * next tap without a redraw. 0 opens BabyDetailsActivity; any other value opens
     * ActiveDetaileActivity.
     */
    int type = 0;

    public CartBusinessAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the merchant state and copies it to the selected flag of every goods item under
     * cartList[position]. It does not redraw, so the caller must call notifyDataSetChanged.
     */
    public void setItemChecked(String GoodsId, int position, boolean checked) {
        checkedMap.put(GoodsId, checked);
        if (cartList.get(position).business.mList != null) {
            for (int i = 0; i < cartList.get(position).business.mList.size(); i++) {
                List<UserCartGoodsBeen> list = cartList.get(position).business.mList;
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).selected = checked;
                }
            }
        }
    }

    OnDeleteListener deleteListener;

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next redraw.
     */
    public void setItems(List<UserCartBeen> cartList, OnDeleteListener deleteListener) {
        this.cartList = cartList;
        this.deleteListener = deleteListener;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only checkedMap changes; the goods flags and the screen stay as they are. On the next redraw
     * the nested adapter sets the merchant icons again from those flags.
     */
    public void resetChecked() {
        if (cartList != null) {
            for (int i = 0; i < cartList.size(); i++) {
                checkedMap.put(cartList.get(i).goodsId, false);
            }
        }
    }

    /**
     * 全选或全不选
     *
     * @param checked
     */
    public void setAllChecked(boolean checked) {
        // A null or empty cart returns here, with no redraw and no broadcast.
        if(cartList == null || cartList.size()<=0){
            return;
        }
        for (int i = 0; i < cartList.size(); i++) {
            checkedMap.put(cartList.get(i).goodsId, checked);
            UserCartBeen bean = cartList.get(i);
            if (bean.business.mList != null) {
                for (int j = 0; j < bean.business.mList.size(); j++) {
                    bean.business.mList.get(j).selected = checked;
                }
            }
        }
        notifyDataSetChanged();

        //全选会更新金额
        Intent intent = new Intent();
        intent.setAction("action:update_money");
        mContext.sendBroadcast(intent);
    }

    public String getGoodsId(int position) {
        return cartList.get(position).goodsId;
    }

    /**
     * Converts dp to whole pixels for this screen's density, truncating any fraction; at density
     * 1.5, 16 dp gives 24 px and 90 dp gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return cartList == null ? 0 : cartList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder2 = null;
        // Recycled rows reuse the holder stored in the tag, so the three child views are looked up
        // only once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_business_layout, parent, false);
            holder2 = new ViewHolder2();
            holder2.nameText = (TextView) convertView.findViewById(R.id.teacher_name);
            holder2.menuListView = (SwipeMenuListView) convertView.findViewById(R.id.item_layout_listview);
            holder2.checkBox = (ImageView) convertView.findViewById(R.id.teacher_checkBox);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }

        final UserCartBeen cart = (UserCartBeen) getItem(position);
        // A null entry or one without business skips all binding, so a recycled view keeps
        // whatever the previous row drew on it.
        if (cart != null && cart.business != null) {
            if (!StringFormatUtil.isStringEmpty(cart.business.merName)) {
                holder2.nameText.setText(cart.business.merName);
            }

            String goodId = getGoodsId(position);

            if (checkedMap.get(goodId) != null) {
                boolean checked = checkedMap.get(goodId);
                if (checked) {
                    holder2.checkBox.setBackgroundResource(R.mipmap.user_cart_on);
                } else {
                    holder2.checkBox.setBackgroundResource(R.mipmap.user_cart_off);

                }
            } else {
                holder2.checkBox.setBackgroundResource(R.mipmap.user_cart_off);
            }

            // Each bind attaches a new listener holding this position, so a recycled view toggles
            // the entry it now shows.
            holder2.checkBox.setOnClickListener(new ItemCheckListener(position));

            // The menu has exactly one item: red background, white title, 16 dp text, 90 dp wide.
            // It is index 0 below.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            mContext);
                    openItem.setBackground(new ColorDrawable(Color.RED));
                    openItem.setTitle("删除");
                    openItem.setTitleColor(Color.WHITE);
                    openItem.setTitleSize(dp2px(16));
                    openItem.setWidth(dp2px(90));
                    menu.addMenuItem(openItem);
                }
            };
            holder2.menuListView.setMenuCreator(creator);

            holder2.menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position1, SwipeMenu menu, int index) {
                    // Deletes only on index 0 and only if a listener was given, passing the
                    // entry's goodsNum rather than its goodsId.
                    if (index == 0 && deleteListener != null) {
                        deleteListener.onDelete(cart.goodsNum);
                    }
                }
            });

            // The parent view builds a new goods adapter on every bind. setData receives the
            // merchant icon and sets it from the goods' selected flags, which overrides the icon
            // just set from checkedMap, so the goods flags decide what the merchant icon shows.
            CartGoodsAdapter goodsAdapter = new CartGoodsAdapter(mContext);
            goodsAdapter.setData(cart.business.mList, cart, holder2.checkBox);
            holder2.menuListView.setAdapter(goodsAdapter);
            goodsAdapter.notifyDataSetChanged();

            holder2.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped goods position is ignored, so every goods row of a merchant opens
                    // the same screen for cart.goods, with isF sent as a string.
                    if (type == 0) {
                        Intent intent = new Intent(mContext, BabyDetailsActivity.class);
                        intent.putExtra("emun", 0);
                        intent.putExtra("isF", cart.goods.isF + "");
                        intent.putExtra("goodsId", cart.goods.id);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ActiveDetaileActivity.class);
                        intent.putExtra("isF", cart.goods.isF + "");
                        intent.putExtra("goodsId", cart.goods.id);
                        mContext.startActivity(intent);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the merchant row opens the merchant's details by business.id.
                    Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                    intent.putExtra("merchantId", cart.business.id);
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    class ViewHolder2 {
        TextView nameText;
        SwipeMenuListView menuListView;
        ImageView checkBox;

    }

    /**
     * Toggles an entire merchant entry at a fixed index in cartList.
     */
    class ItemCheckListener implements View.OnClickListener {
        private int position;

        public ItemCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (firstCheck) {
                for (UserCartBeen bean : cartList) {
                    checkedMap.put(bean.goodsId, false);
                }
                firstCheck = false;
            }

            String goodsId = getGoodsId(position);
            // A goodsId with no map entry is read as unchecked.
            boolean checked = Boolean.TRUE.equals(checkedMap.get(goodsId));
            // Flips the stored state and pushes the new value to every goods item of this entry.
            setItemChecked(goodsId, position, !checked);

            // The redraw rebuilds each row's goods adapter, so the goods icons follow the changed
            // flags.
            notifyDataSetChanged();

            //选中会更新金额
            Intent intent = new Intent();
            intent.setAction("action:update_money");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Receives the goodsNum of the entry whose swipe menu delete item was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(String goodsNum);
    }

}
