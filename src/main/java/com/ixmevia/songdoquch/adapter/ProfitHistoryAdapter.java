/*
 * Shows one of two record lists in the same row layout, chosen by the type fixed at construction.
 * Type 1 reads the profit list given through setData, and type 2 reads the circle record list
 * given through setCircleRecords. Both kinds fill the date, the profit amount and the script text,
 * and any other type gives zero rows. The setters only store references, so callers set the list
 * that matches the type and then refresh the list view.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.UserCirclRecordBeen;
import com.ixmevia.songdoquch.bean.UserProfitBeen;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class ProfitHistoryAdapter extends BaseAdapter{
    private Context context;
    private List<UserProfitBeen> list;
    List<UserCirclRecordBeen> mList;
    /**
     * 1 selects the profit list and 2 selects the circle record list; no setter exists, so the
     * choice holds for the adapter's lifetime.
     */
    private int type;
    public ProfitHistoryAdapter(Context context, int type){
        this.context = context;
        this.type = type;
    }

    public void setData(List<UserProfitBeen> data){
        this.list = data;
    }
    public void setCircleRecords(List<UserCirclRecordBeen> list) {
        this.mList = list;
    }
    @Override
    public int getCount() {
        // Only the list for the current type is counted, so setting the other list changes nothing
        // on screen; a null list gives 0.
        if(type == 1) {
            return list != null ? list.size() : 0;
        }else if(type ==2 ){
            return mList != null ? mList.size() : 0;
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfitHolder holder;
        if(convertView == null){
            convertView = KUIUtils.inflate(context, R.layout.item_qrofit_history);
            holder = new ProfitHolder();
            holder.date = (TextView) convertView.findViewById(R.id.item_qrofit_date_tv);
            holder.money = (TextView) convertView.findViewById(R.id.item_qrofit_money_tv);
            holder.script= (TextView) convertView.findViewById(R.id.history_text);
            convertView.setTag(holder);
        }else{
            holder = (ProfitHolder) convertView.getTag();
        }

        // Example: with type 2 and three circle records, getCount returns 3 and rows 0 to 2 come
        // from mList. For any other type getCount is 0, so no row is requested.
        if(type == 1) {
            UserProfitBeen userProfitBeen = list.get(position);
            holder.date.setText(userProfitBeen.date);
            holder.money.setText(userProfitBeen.profit + "");
            holder.script.setText(userProfitBeen.script);
        }else if(type==2){
            UserCirclRecordBeen records = mList.get(position);
            holder.date.setText(records.date);
            holder.script.setText(records.script);
            holder.money.setText(records.profit + "");
        }
        return convertView;
    }
    /**
     * Child views of one inflated row, stored as the row's tag.
     */
    public class ProfitHolder{
        TextView date;
        TextView money;
        TextView script;

    }
}
