/*
 * Shows a list of strings, one text row per entry, inflating each row once and reusing it through
 * a holder kept in the view's tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; it is held by reference, so callers
        // change it and then notify the adapter.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringItemHolder itemHolder;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_love_home_all);
            itemHolder = new StringItemHolder();
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.item_love_home_all_name_tv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (StringItemHolder) convertView.getTag();
        }
        // Each bind overwrites the text, so a recycled row never shows the previous string.
        itemHolder.nameView.setText(items.get(position));
        return convertView;
    }

    public class StringItemHolder {
        TextView nameView;
    }
}
