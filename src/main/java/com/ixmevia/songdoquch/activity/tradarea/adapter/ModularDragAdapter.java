/*
 * Adapts a reorderable list of ModularDragBeen modules to a RecyclerView, with each row showing
 * the module name. Taps are passed to an OnDragItemClickListener. As an ItemMoveListener, it lets
 * a drag helper call onItemMove, which reorders the backing list in place and animates the move.
 * Its view holders act as DragStateListener and change a row's look while that row is being
 * dragged. Reordering changes the list object given to setData, so whoever passed that list sees
 * the new order.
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
import com.ixmevia.songdoquch.activity.tradarea.been.ModularDragBeen;
import com.ixmevia.songdoquch.activity.tradarea.drag.DragStateListener;
import com.ixmevia.songdoquch.activity.tradarea.drag.ItemMoveListener;

import java.util.List;

public class ModularDragAdapter extends RecyclerView.Adapter<ModularDragAdapter.DragViewHolder> implements ItemMoveListener {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ModularDragBeen> mItems ;
    OnDragItemClickListener listener;
    public ModularDragAdapter(Context context, OnDragItemClickListener listener) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.mContext=context;
        this.listener = listener;
    }
    /**
     * Stores the caller's list by reference and does not notify the RecyclerView, so the caller
     * must refresh. It must be called before the first layout, since getItemCount reads mItems
     * without a null check.
     */
    public void setData(List<ModularDragBeen> dataList){
        this.mItems=dataList;
    }
    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DragViewHolder holder = new DragViewHolder(inflater.inflate(R.layout.item_drag, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder,  final int  position) {
        final    ModularDragBeen item=mItems.get(position);

        holder.title.setText(item.modularName);
        // The listener captures the bean, not the position. notifyItemMoved moves holders without
        // binding them again, so a moved row still reports its own module.
        holder.dragLayout.setOnClickListener(new View.OnClickListener() {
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
        return mItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove followed by insert keeps the rest of the order. For example, moving from 0 to 2
        // in [A,B,C,D] gives [B,C,D], then [B,C,A,D], which matches notifyItemMoved(0, 2).
        ModularDragBeen item=mItems.get(fromPosition);
        mItems.remove(fromPosition);
        mItems.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Inner (non-static) class, so it can read the adapter's mContext to resolve colours.
     */
    class DragViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        TextView title;
        RelativeLayout dragLayout;
        public DragViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv);
            dragLayout = (RelativeLayout) itemView.findViewById(R.id.modular_drag_layout);
        }

        @Override
        public void onDragStart() {
            // Highlights the row while it is dragged. onDragEnd puts back the idle background and
            // hint-coloured text.
            dragLayout.setBackgroundResource(R.mipmap.modular_on_select);
            title.setTextColor(mContext.getResources().getColor(R.color.blue));
        }

        @Override
        public void onDragEnd() {
            dragLayout.setBackgroundResource(R.mipmap.modular_in_select);
            title.setTextColor(mContext.getResources().getColor(R.color.search_hint_text_color));
        }
    }

    public interface OnDragItemClickListener {
        void onItemClick(ModularDragBeen ModularDragBeen);
    }
}
