/*
 * Renders a fixed list of question and answer pairs, one row per entry, with the question and
 * answer shown in two text views. The list is supplied once through the constructor. Rows reuse
 * recycled views through a holder stored as the tag.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.bean.UserQuestionBeen;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class FaqAdapter extends BaseAdapter {

    private Context context;
    private List<UserQuestionBeen> list;

    /**
     * The list is kept as passed and must be non-null, because getCount calls size on it with no
     * check.
     */
    public FaqAdapter(Context context,List<UserQuestionBeen> list) {
        this.context = context;
        this.list=list;
    }


    @Override
    public int getCount() {
        // Returns exactly the list's size. An empty list shows no rows.
        return list.size();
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

        FaqHolder holder = null;
        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.item_faq_listview);
            holder = new FaqHolder();
            holder.tvQuestion = (TextView) view.findViewById(R.id.item_faq_name);
            holder.tvAnswer = (TextView) view.findViewById(R.id.item_faq_content);
            view.setTag(holder);
        } else {
            holder = (FaqHolder) view.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps another entry's question
        // or answer.
        UserQuestionBeen been=list.get(i);
        holder.tvQuestion.setText(been.question);
        holder.tvAnswer.setText(been.answer);
        return view;
    }

    public class FaqHolder {
        TextView tvQuestion;
        TextView tvAnswer;

    }

}
