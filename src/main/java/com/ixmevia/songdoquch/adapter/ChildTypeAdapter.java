/*
 * Lists second-level child categories as text rows, coloured blue02 when the bean is marked
 * selected and price_org otherwise. Rows reuse recycled views through a holder stored as the
 * view's tag. A click only reports the row position to the listener set with
 * setOnItemSelectListener. The adapter never changes isSelect itself, so a row's look changes only
 * when its bean is updated and the list is redrawn.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.ChildTypeBeen;

import java.util.List;

/*二级分类的 子的适配器*/
public class ChildTypeAdapter extends BaseAdapter {

    private Context mContext;
    List<ChildTypeBeen> mList;
    private LayoutInflater inflater;
    OnItemSelectListener itemSelectListener;

    public ChildTypeAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ChildTypeBeen> mList) {
        this.mList = mList;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes a list has been set. With none, getCount reports 0, so the list view requests no
        // rows.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ChildTypeHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_select, viewGroup, false);
            holder = new ChildTypeHolder();
            holder.tvText = (TextView) view.findViewById(R.id.baby_select_text);
            view.setTag(holder);
        } else {
            holder = (ChildTypeHolder) view.getTag();
        }
        ChildTypeBeen been = (ChildTypeBeen) getItem(position);
        holder.tvText.setText(been.goodTypeName);
        // Both branches set the colour, because a recycled row would otherwise keep the previous
        // item's colour.
        if (been.isSelect) {
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.blue02));
        } else {
            holder.tvText.setTextColor(mContext.getResources().getColor(R.color.price_org));
        }
        // The listener is rebound on every call, so the captured position always matches the row
        // now shown. With no listener set, clicks do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(itemSelectListener!=null){
                   itemSelectListener.onItemSelect(position);
               }
            }
        });
        return view;
    }

    /**
     * Caches the text view found once per inflated row; it is stored as that row's tag.
     */
    class ChildTypeHolder {
        TextView tvText;
    }

    public interface OnItemSelectListener {
        public void onItemSelect(int position);
    }
}
