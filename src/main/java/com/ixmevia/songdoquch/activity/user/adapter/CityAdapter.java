/*
 * Lists city names from a plain string array, one text row per name, with rows recycled through a
 * CityHolder kept as the view's tag.
 */
package com.ixmevia.songdoquch.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;

public class CityAdapter extends BaseAdapter {
    /**
     * Set by setNames and read by position. A null array reports zero rows. setNames does not
     * redraw, so the caller refreshes the list view after calling it.
     */
    String[] cityNames;
    private Context mContext;
    private LayoutInflater inflater;

    public CityAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setNames(String[] cityNames) {
        this.cityNames = cityNames;
    }

    @Override
    public int getCount() {
        return cityNames == null ? 0 : cityNames.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_lv_son, parent, false);
            holder = new CityHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        // The position stays between 0 and length minus 1, because getCount reports the array
        // length.
        String cityName = cityNames[position];
        holder.nameView.setText(cityName);
        return convertView;
    }

    class CityHolder {
        TextView nameView;
    }
}
