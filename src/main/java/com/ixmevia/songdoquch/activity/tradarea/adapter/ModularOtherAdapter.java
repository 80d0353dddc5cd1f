/*
 * Adapts a list of ModularOtherBeen modules to a RecyclerView. It uses the same row layout as the
 * drag list, but it has no reordering or drag highlighting. Taps on a row are passed to an
 * OnOtherItemClickListener together with that row's bean. The list is public and may stay null, in
 * which case the adapter reports no rows.
 */
package com.ixmevia.songdoquch.activity.tradarea.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularOtherBeen;

import java.util.List;

public class ModularOtherAdapter extends RecyclerView.Adapter<ModularOtherAdapter.OtherViewHolder> {

    public List<ModularOtherBeen> items = null;
    OnOtherItemClickListener listener;

    public ModularOtherAdapter(Context context, OnOtherItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ModularOtherBeen> dataList){
        // Replaces the list reference without notifying the RecyclerView, so the caller must
        // refresh after calling it.
        this.items=dataList;
    }

    @Override
    public OtherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflation takes its context from the parent ViewGroup, so the adapter needs no stored
        // context.
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_drag, viewGroup, false);
        OtherViewHolder holder = new OtherViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(OtherViewHolder otherViewHolder, int i) {
       // The bean is captured at bind time, so the click reports the module this row is currently
       // showing.
       final ModularOtherBeen item=items.get(i);
        otherViewHolder.title.setText(item.modularName);
        otherViewHolder.dragLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return items == null ? 0 : items.size();
    }

    public static class OtherViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout dragLayout;

        public OtherViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv);
            dragLayout = (RelativeLayout) itemView.findViewById(R.id.modular_drag_layout);
        }
    }

    public interface OnOtherItemClickListener {
        void onItemClick(ModularOtherBeen ModularOtherBeen);
    }
}
