/*
 * Lists deposit history records, one row each with a masked account, a status text, the date and
 * the amount. Rows are inflated once and reused through a holder kept in the view's tag. Each bind
 * rewrites the account, date and amount views from the record at that position. The list is held
 * by reference, so callers change it and then notify the adapter.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.MoneyDepositHistoryBean;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

/**
 * 充值历史
 */
public class DepositHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<MoneyDepositHistoryBean> list;

    public DepositHistoryAdapter(Context context, List<MoneyDepositHistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null; there is no empty fallback here.
        return list.size();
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
        DepositHolder holder = null;
        if (convertView == null) {
            convertView = KUIUtils.inflate(context, R.layout.item_money_deposit_history_listview);
            holder = new DepositHolder();
            holder.statusView = (TextView) convertView.findViewById(R.id.item_money_deposit_history_status_tv);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_money_deposit_history_money_tv);
            holder.accountView = (TextView) convertView.findViewById(R.id.item_money_deposit_history_date_tv);
            holder.dateView = (TextView) convertView.findViewById(R.id.user_get_money_date);
            holder.changeLabel = (TextView) convertView.findViewById(R.id.text_view_change);
            convertView.setTag(holder);
        } else {
            holder = (DepositHolder) convertView.getTag();
        }
        MoneyDepositHistoryBean bean = list.get(position);
        // Type "1" keeps the first three and last three characters of the account around a fixed
        // starred pattern, e.g. "6222021234567890123" becomes "622* **** **** ****123"; the
        // account needs at least three characters.
        if (bean.getType().equals("1")) {
            holder.changeLabel.setText("核算历史：");
            String val = bean.getAccount().substring(0, 3) + "* **** **** ****" + bean.getAccount().substring(bean.getAccount().length() - 3);
            holder.accountView.setText(val);
        } else {
            holder.changeLabel.setText("核算历史：");
            // Any other type keeps the first three characters, stars the next four and keeps the
            // rest from index 7, e.g. "13812345678" becomes "138****5678"; the account needs at
            // least seven characters.
            String val = bean.getAccount().substring(0, 3) + "****" + bean.getAccount().substring(7, bean.getAccount().length());
            holder.accountView.setText(val);
        }
        // A state other than "0", "1" or "2" leaves the status view with whatever text it already
        // held, which on a recycled row is the previous record's status.
        if (bean.getState().equals("0")) {
            holder.statusView.setText("核算处理中...");
        } else if (bean.getState().equals("1")) {
            holder.statusView.setText("核算成功");
        } else if (bean.getState().equals("2")) {
            holder.statusView.setText("核算失败");
        }
        holder.dateView.setText(bean.getDate());
        // The amount is shown as given by the bean, prefixed with the currency sign and a space.
        holder.moneyView.setText("￥ " + bean.getMoney());
        return convertView;
    }

    public class DepositHolder {
        TextView statusView, moneyView, accountView, dateView, changeLabel;
    }
}
