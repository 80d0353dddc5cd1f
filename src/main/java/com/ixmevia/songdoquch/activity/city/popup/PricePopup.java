/*
 * Shows a full-screen price-sort chooser with ascending and descending rows. Choosing a row marks
 * it with its indicator image, reports the direction to the SortListener and closes the popup. The
 * indicator images belong to this instance, so showing the same popup again displays the last
 * choice.
 */
package com.ixmevia.songdoquch.activity.city.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.data.DataManager;

public class PricePopup extends PopupWindow implements View.OnClickListener {

    Context mContext;

    DataManager manager;

    ImageView upImage, downImage;

    SortListener listener;

    public PricePopup(Context context, SortListener sortListener) {
        super(context);
        this.mContext = context;
        this.listener = sortListener;
        LinearLayout contentLayout = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.view_select_price, contentLayout, true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentLayout);
        setFocusable(true);
        setAnimationStyle(R.style.jc_popup_toast_anim);
        contentLayout.findViewById(R.id.price_up_layout).setOnClickListener(this);
        contentLayout.findViewById(R.id.price_down_layout).setOnClickListener(this);
        upImage = contentLayout.findViewById(R.id.price_up_image);
        downImage = contentLayout.findViewById(R.id.price_down_image);
        manager = DataManager.getInstance(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_up_layout:
                // Without a listener the indicator stays unchanged.
                if (listener != null) {
                    upImage.setVisibility(View.VISIBLE);
                    downImage.setVisibility(View.GONE);
                    // The up row sends true and the down row sends false.
                    listener.onSortChanged(true);
                }
                break;
            case R.id.price_down_layout:
                if (listener != null) {
                    upImage.setVisibility(View.GONE);
                    downImage.setVisibility(View.VISIBLE);
                    listener.onSortChanged(false);
                }
                break;
        }
        // This runs for every click, so the popup closes even when no listener is set and nothing
        // changed.
        dismiss();
    }


    public void showBelow(View anchor) {
        // showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }

    public interface SortListener {
        public void onSortChanged(boolean flag);
    }
}
