/*
 * Lists coin income or spending records as rows with a label, an amount, a date and a description.
 * setData supplies the records, and setType picks one label for every row. Each getView call reads
 * the record at that index through its getters. Rows reuse recycled views through a holder stored
 * as the view's tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.FIncomeListBean;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class IncomeHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<FIncomeListBean> list;
    /**
     * Type 1 selects the income label. Any other value, including the default 0, selects the
     * spending label.
     */
    private int type;

    public IncomeHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FIncomeListBean> list) {
        this.list = list;
    }
    /**
     * Affects every row. Call it before the list is shown, or refresh the list afterwards.
     */
    public void setType(int  type){
        this.type=type;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        IncomeHolder holder = null;
        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.item_f_income_history);
            holder = new IncomeHolder();
            holder.tvName = (TextView) view.findViewById(R.id.item_f_income_name_tv);
            holder.tvMoney = (TextView) view.findViewById(R.id.item_f_income_money_tv);
            holder.tvDate = (TextView) view.findViewById(R.id.item_f_income_date_tv);
            holder.tvContent= (TextView) view.findViewById(R.id.item_f_income_content_tv);
            view.setTag(holder);
        } else {
            holder = (IncomeHolder) view.getTag();
        }
        // The label is set in both branches, so a recycled row always matches the current type.
        if(type==1){
            holder.tvName.setText("收入个数：");
        }else{
            holder.tvName.setText("消费个数：");
        }

        holder.tvDate.setText(list.get(i).getDate());
        // Concatenating an empty string makes the amount text, so setText does not treat an int as
        // a resource id.
        holder.tvMoney.setText(list.get(i).getFmoney()+"");
        holder.tvContent.setText(list.get(i).getContent());
        return view;
    }

    public class IncomeHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvMoney;
        TextView tvContent;

    }

}
