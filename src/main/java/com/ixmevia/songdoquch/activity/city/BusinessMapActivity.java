/*
 * Shows a merchant's name, description and avatar above an AMap map, and marks the merchant's
 * address on it. The address, name, image and remark come from intent extras. The address is
 * geocoded asynchronously: the first result sets lat and lon, adds a marker and recenters the
 * camera. The map view is created in code, placed in a frame and handed the activity's lifecycle
 * calls. Tapping the location row offers navigation in an installed map app, which receives the
 * geocoded coordinates and the address.
 */
package com.ixmevia.songdoquch.activity.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.city.popup.MapNavigationPopup;
import com.ixmevia.songdoquch.activity.city.util.AppInstallChecker;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.AndroidMapView;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 查看商家地图位置
 */
public class BusinessMapActivity extends BaseActivity implements View.OnClickListener {
    AMap aMap;
    private UiSettings uiSettings;
    FrameLayout mapContainer;
    AndroidMapView mapView;
    MarkerOptions markerOptions;
    double lat, lon;
    RelativeLayout locationButton;
    CircleImageView headImage;
    TextView nameText, addressText;
    String image, name, address, remark;
    MapNavigationPopup mapChooserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState, int id) {
        // The extras are read first, so that setData and geocodeAddress below have the name,
        // image, remark and address.
        loadIntentExtras();
        setContentView(R.layout.activity_business_map);
        AMapOptions mapOptions = new AMapOptions();
        // The map view is built in code with default options and added to the frame, rather than
        // being declared in the layout.
        mapView = new AndroidMapView(this, mapOptions);
        mapContainer = (FrameLayout) findViewById(R.id.business_map_canvas);
        mapContainer.addView(mapView);
        // The saved state has to reach the map view's onCreate before getMap is used and before
        // any map settings are applied.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initView();
        initMap();
        geocodeAddress(address);
    }

    private void initTitleBar(){
        setStatus(0);
        setTitltName("地图导航");
        showBack();
    }

    private void loadIntentExtras(){
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("name");
        image = intent.getStringExtra("image");
        remark = intent.getStringExtra("remark");
    }

    private void initView() {
        initTitleBar();
        headImage = (CircleImageView) findViewById(R.id.bussiness_image_head);
        nameText = (TextView) findViewById(R.id.bussiness_name);
        addressText = (TextView) findViewById(R.id.bussiness_address);
        locationButton = (RelativeLayout) findViewById(R.id.bussiness_map_locatin);
        locationButton.setOnClickListener(this);
        setData();
    }

    /**
     * 设置数据
     */
    private void setData(){
        nameText.setText(name);
        // The remark extra, not the address, fills the address text view.
        addressText.setText(remark);
        // The image extra is a path relative to resourceUrl. A placeholder drawable is passed in
        // for use while the image loads or if it fails.
        ImageUtil.getInstance().loadImg(this, ApiUrls.resourceUrl + image, headImage, R.drawable.img_loading_default);
    }

    private void initMap() {
        // Users cannot zoom out beyond level 12 or in beyond level 19.
        aMap.setMinZoomLevel(12);
        aMap.setMaxZoomLevel(19);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        //添加监听事件
        aMap.setOnCameraChangeListener(cameraChangeListener);
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        // Zoom buttons are shown, but there is no my-location button because this screen never
        // tracks the user's position.
        uiSettings.setMyLocationButtonEnabled(false);
    }

    AMap.OnCameraChangeListener cameraChangeListener =  new AMap.OnCameraChangeListener() {

        @Override
        public void onCameraChangeFinish(CameraPosition position) {

        }

        @Override
        public void onCameraChange(CameraPosition position) {

        }
    };

    private void geocodeAddress(String address){
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Only rCode 1000 is handled. Any other code leaves the map unmarked without a
                // message, while a 1000 with no results shows the address-error toast.
                if (rCode == 1000){
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0){
                        // Only the first match is used, even when the search returns several.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        lat = address.getLatLonPoint().getLatitude();
                        lon = address.getLatLonPoint().getLongitude();
                        address.getAdcode();
                        markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(lat, lon));
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
                        aMap.addMarker(markerOptions);
                        // changeLatLng recenters on the marker and keeps the current zoom level.
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
                    }else {
                        ToastUtil.showOnceMessage("地址名出错");
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

            }
        });
        // The address is trimmed before the query, and 29 is passed as the query's city argument.
        // No marker appears until the asynchronous callback above runs.
        GeocodeQuery query = new GeocodeQuery(address.trim(), "29");
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback below is passed on to the map view so it can release, resume,
        // pause and save its own state.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void showMapChooser(View view){
        // Checks for three navigation apps by package name. The booleans decide both whether a
        // chooser appears and which apps it offers.
        boolean b_b = AppInstallChecker.isAppInstalled(this, "com.baidu.BaiduMap");
        boolean g_b = AppInstallChecker.isAppInstalled(this, "com.autonavi.minimap");
        boolean q_b = AppInstallChecker.isAppInstalled(this, "com.tencent.map");
        if (b_b || g_b || q_b){
            // The popup is built once, with the installed-app flags from the first tap, and reused
            // afterwards.
            if (mapChooserDialog == null){
                mapChooserDialog = new MapNavigationPopup(this, b_b, g_b, q_b);
            }
            // Longitude goes before latitude here. Both are still 0 if the geocode has not
            // succeeded yet.
            mapChooserDialog.show(view, lon, lat, address);
        }else {
            ToastUtil.showOnceMessage("当前本机未安装地图");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bussiness_map_locatin:
                showMapChooser(v);
                break;
            default:
                break;
        }
    }
}
