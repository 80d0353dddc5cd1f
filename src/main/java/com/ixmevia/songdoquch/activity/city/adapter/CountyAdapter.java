/*
 * Backs a ListView of county names. Each row's TextView is kept in a holder set as the row's tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.ixmevia.songdoquch.activity.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.County;

import java.util.List;

public class CountyAdapter extends BaseAdapter {

    List<County> countyList;
    private LayoutInflater inflater;
    private Context mContext;

    public CountyAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<County> list) {
        this.countyList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return countyList == null ? 0 : countyList.size();
    }

    @Override
    public Object getItem(int i) {
        return countyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item click handlers get 0 as the id and must rely on the
        // position instead.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_county, viewGroup, false);
            holder = new ViewHolder2();
            holder.countyNameText = convertView.findViewById(R.id.county_name_text);
            convertView.setTag(holder);
        } else {
            // The tag is set only on newly inflated rows, so a recycled view always carries its
            // holder.
            holder = (ViewHolder2) convertView.getTag();
        }
        final County county = countyList.get(i);
        holder.countyNameText.setText(county.name);
        return convertView;

    }


    class ViewHolder2 {

        TextView countyNameText;
    }
}
