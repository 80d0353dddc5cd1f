/*
 * Offers a bottom popup for starting driving navigation in a map app. The constructor hides the
 * rows for apps its flags leave out. show stores the destination coordinates and address and then
 * displays the popup. Each row click builds that app's URI from the stored fields and starts it.
 * The fields are set only in show, so a click before the first show would use 0.0 coordinates and
 * a null address.
 */
package com.ixmevia.songdoquch.activity.city.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixmevia.songdoquch.R;

public class MapNavigationPopup extends PopupWindow implements View.OnClickListener {

    Context context;
    double longitude;
    double latitude;

    LinearLayout baiduLayout;
    LinearLayout gaodeLayout;

    LinearLayout tencentLayout;
    String address;

    public MapNavigationPopup(Context context, boolean showBaidu, boolean showGaode, boolean showTencent) {
        super(context);
        this.context = context;
        LinearLayout contentLayout = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.view_business_map_pop, contentLayout, true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentLayout);
        setFocusable(true);
        setAnimationStyle(R.style.anim_slide_begin_right);
        baiduLayout = contentLayout.findViewById(R.id.bussiness_map_baidu_layout);
        gaodeLayout = contentLayout.findViewById(R.id.bussiness_map_gaode_layout);
        tencentLayout = contentLayout.findViewById(R.id.bussiness_map_tencent_layout);
        baiduLayout.setOnClickListener(this);
        gaodeLayout.setOnClickListener(this);
        tencentLayout.setOnClickListener(this);
        // Hidden rows are GONE rather than INVISIBLE, so the remaining rows close up without gaps.
        if (!showBaidu) {
            baiduLayout.setVisibility(View.GONE);
        }
        if (!showGaode) {
            gaodeLayout.setVisibility(View.GONE);
        }
        if (!showTencent) {
            tencentLayout.setVisibility(View.GONE);
        }
        contentLayout.findViewById(R.id.bussiness_map_location_cancel).setOnClickListener(this);
    }

    /**
     * Takes longitude before latitude, the reverse of navigateBaidu and navigateTencent, and
     * writes them as dlon and dlat; the stored address goes into sourceApplication. Any exception,
     * such as no app handling the scheme, is printed and swallowed.
     */
    public void navigateGaode(Context context, double lng, double lat) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("androidamap://route?sourceApplication=" + address + "&dlat=" + lat + "&dlon=" + lng + "&dev=0&t=1"));
            intent.addCategory("android.intent.category.DEFAULT");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void navigateBaidu(Context context, double lat, double lng) {
        try {
            // Intent.getIntent parses an intent: URI, so the scheme and package given after
            // #Intent; become the intent's scheme and target package. The destination is lat,lng
            // with the address as its name, and region and src are fixed values.
            Intent intent = Intent.getIntent("intent://map/direction?" +
                    "destination=latlng:" + lat + "," + lng + "|name:" + address +
                    "&mode=driving&region=成都&" +
                    "src=成华区#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other two methods this one has no try/catch, so an exception from startActivity
     * propagates up to onClick.
     */
    private void navigateTencent(double gps_dlat, double gps_dlng) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=" + address + "&tocoord=" + gps_dlat + "," + gps_dlng));
        context.startActivity(intent);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bussiness_map_baidu_layout:
                navigateBaidu(context, latitude, longitude);
                break;


            case R.id.bussiness_map_tencent_layout:
                navigateTencent(latitude, longitude);
                break;
            case R.id.bussiness_map_gaode_layout:
                navigateGaode(context, longitude, latitude);
                break;


            case R.id.bussiness_map_location_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Example: show(anchor, 104.1, 30.6, addr) stores those values, and a later Gaode click builds
     * dlat=30.6&dlon=104.1.
     */
    public void show(View view, double longitude, double latitude, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
