/*
 * Presents a full-screen popup listing one city's counties. Picking a county sends the combined
 * city and county name, plus the city code, back to the host activity as its result, finishes that
 * activity and closes the popup. Every dismissal, including the one after a pick, notifies the
 * optional DismissCallback.
 */
package com.ixmevia.songdoquch.activity.city.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.city.adapter.CountyAdapter;
import com.ixmevia.songdoquch.bean.County;

import java.util.List;

public class CountyPopup extends PopupWindow implements View.OnClickListener {

    Activity mContext;

    ListView countyListView;

    DismissCallback callback;

    CountyAdapter countyAdapter;

    public CountyPopup(final Activity context,final List<County> countyList,
                        final String cityCode,final String name, DismissCallback callback) {
        super(context);
        this.mContext = context;
        this.callback = callback;
        LinearLayout contentLayout = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.view_city_county, contentLayout, true);
        Window window = context.getWindow();
        // This also sets the host activity's own window to MATCH_PARENT in both directions, then
        // sizes the popup from those same values.
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
        setWidth(attrs.width);
        setHeight(attrs.height);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentLayout);
        setFocusable(true);
        setAnimationStyle(R.style.anim_slide_begin_bottom);
        countyListView = contentLayout.findViewById(R.id.city_county_list);
        countyAdapter = new CountyAdapter(mContext);
        countyAdapter.setData(countyList);
        countyListView.setAdapter(countyAdapter);
        countyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The name is a plain concatenation: name "A" and county "B" give "AB". The code
                // sent is the city's cityCode, not anything taken from the County.
                intent.putExtra("cityname", name + countyList.get(position).name);
                intent.putExtra("citycode", cityCode);
                // The result is set before finish so the caller receives RESULT_OK with these
                // extras; dismiss then closes the popup and fires the callback.
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        // Any click routed here closes the popup, whatever view it came from.
        dismiss();
    }


    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }


    public interface DismissCallback {
        public void onDismissed();
    }

}
