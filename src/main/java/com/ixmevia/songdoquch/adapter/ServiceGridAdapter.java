/*
 * Builds a grid of labelled icon shortcuts and starts an activity when a cell is tapped. The
 * constructor fixes the grid's type, labels and icons. getView binds each label and icon by
 * position and attaches a click listener whose target depends on both type and position. Most
 * targets need a logged-in user; SpUtil checks this at tap time and sends the user to
 * LoginActivity otherwise.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.AboutUsActivity;
import com.ixmevia.songdoquch.activity.ClientServiceActivity;
import com.ixmevia.songdoquch.activity.MyCircleActivity;
import com.ixmevia.songdoquch.activity.MyCollaborateActivity;
import com.ixmevia.songdoquch.activity.MyCommentActivity;
import com.ixmevia.songdoquch.activity.MyOrderMainActivity;
import com.ixmevia.songdoquch.activity.login.LoginActivity;
import com.ixmevia.songdoquch.activity.user.UserCartActivity;
import com.ixmevia.songdoquch.activity.user.UserCollectionActivity;
import com.ixmevia.songdoquch.activity.user.UserDataActivity;
import com.ixmevia.songdoquch.activity.user.UserMoneyActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserFbActivity;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.SpUtil;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {

    /**
     * The intents below are started without FLAG_ACTIVITY_NEW_TASK. That works from an Activity
     * context, while a non-Activity context would need the flag.
     */
    private Context context;

    /**
     * Fetched once per adapter, but login state is read fresh on each tap. Logging in elsewhere
     * therefore changes where the next tap goes without rebuilding the grid.
     */
    SpUtil spUtil = SpUtil.getSputil();

    private List<String> labels;

    /**
     * Drawable resource IDs that run parallel to labels. It needs at least labels.size() entries,
     * or getView throws ArrayIndexOutOfBoundsException at the first position beyond its length.
     */
    private int[] icons;

    /**
     * Selects which set of destinations the click listener uses. Only 1 and 3 lead anywhere; for
     * any other value a tap starts no activity.
     */
    private  int type;

    public ServiceGridAdapter(int type, Context context, List<String> labels, int[] icons) {
        this.type = type;
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // labels must be non-null, and the grid has exactly one cell per label.
        return labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        class ServiceGridViewHolder{

            TextView titleView;

            ImageView iconView;

        }

        ServiceGridViewHolder holder;

        if (view == null) {
            view = KUIUtils.inflate(context, R.layout.my_service_gridview_item);
            holder = new ServiceGridViewHolder();


            holder.titleView = (TextView) view.findViewById(R.id.my_service_item_tv);
            holder.iconView = (ImageView) view.findViewById(R.id.my_service_item_img);


            view.setTag(holder);
        }else{
            holder = (ServiceGridViewHolder) view.getTag();
        }

        holder.titleView.setText(labels.get(position));
        holder.iconView.setImageResource(icons[position]);

        // A new listener is set on every bind, so a recycled cell captures its current position
        // rather than the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Type 1 maps positions 0 to 7 to account pages, and each opens LoginActivity
                // instead when the user is not logged in. For example, position 3 with a logged-in
                // user opens MyOrderMainActivity. Positions past 7 start nothing.
                if (type == 1) {
                    switch (position) {
                        case 0:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, MyCircleActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 1:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, UserMoneyActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 2:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, UserDataActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 3:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, MyOrderMainActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 4:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, UserCollectionActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 5:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, MyCommentActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 6:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, UserCartActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;
                        case 7:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, UserFbActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                            break;
                    }
                } else if (type == 2) {

                } else if (type == 3) {
                    // Type 3 checks login only for position 1. Positions 0 and 2 open
                    // ClientServiceActivity and AboutUsActivity for anyone, and any other position
                    // starts nothing.
                    switch (position) {

                        case 0:
                            context.startActivity(new Intent(context,ClientServiceActivity.class));
                            break;

                        case 1:
                            if (spUtil.getIsLogin()) {
                                context.startActivity(new Intent(context, MyCollaborateActivity.class));
                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                            break;

                        case 2:

                            context.startActivity(new Intent(context,AboutUsActivity.class));

                            break;

                    }
                }
            }
        });
        return view;
    }
}
