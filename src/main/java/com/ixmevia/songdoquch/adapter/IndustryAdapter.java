/*
 * Lists industry categories as selectable rows in item_baby_type. A selected bean shows its
 * divider on a white background with blue02 text. An unselected one hides the divider and uses
 * price_org text on gray0999. setData supplies the list, and the adapter only reads isSelect; it
 * never changes it. Rows reuse recycled views through a holder stored as the view's tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.IndustryBeen;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {

    private Context mContext;
    List<IndustryBeen> mList;
    private LayoutInflater inflater;

    public IndustryAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<IndustryBeen> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never reached without data.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IndustryHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_type, viewGroup, false);
            holder = new IndustryHolder();
            holder.tvName = (TextView) view.findViewById(R.id.baby_type_text);
            holder.divider = view.findViewById(R.id.babay_type_view);
            holder.layoutBg = (RelativeLayout) view.findViewById(R.id.relate_bank);
            view.setTag(holder);
        } else {
            holder = (IndustryHolder) view.getTag();
        }
        // The bean is fetched through getItem and cast back, so getItem must keep returning
        // IndustryBeen objects.
        IndustryBeen been = (IndustryBeen) getItem(i);
        holder.tvName.setText(been.goodTypeName);

        // Each branch sets the divider, the background and the text colour. A recycled row
        // therefore carries none of the previous item's selection look.
        if (been.isSelect) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.layoutBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue02));
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.price_org));
            holder.layoutBg.setBackgroundColor(mContext.getResources().getColor(R.color.gray0999));
        }
        return view;
    }

    /**
     * Caches the three child views found once per inflated row.
     */
    class IndustryHolder {
        RelativeLayout layoutBg;
        TextView tvName;
        View divider;
    }


}
