/* Stand-in for AMap's AMapLocationClient (device location, not available here): startLocation
 * reports one fix to the listener on the main thread, read from the Java system property
 * "amap.location" at that moment. Its value is key=value pairs split by ';', for example
 *
 *   lat=30.6598;lng=104.0657;country=中国;province=四川省;city=成都市;district=锦江区;street=红星路;streetNum=1号;cityCode=028
 *
 * lat and lng (decimal degrees) must be there; the others are optional and default to "":
 * accuracy (metres, default 30), country, province, city, district, street, streetNum, cityCode,
 * address (default: province + city + district + street + streetNum).
 * With the property unset or empty the fix fails with error code 12 ("no position set"); with lat
 * or lng missing or not a number it fails with error code 13 ("position setting unreadable").
 * stopLocation or onDestroy before the report cancels it. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private Runnable pending;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        final AMapLocation location = readLocation(System.getProperty("amap.location"));
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        handler.post(pending);
    }

    public void stopLocation() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation readLocation(String setting) {
        AMapLocation location = new AMapLocation("stub");
        if (setting == null || setting.trim().isEmpty()) {
            location.setErrorCode(12);
            location.setErrorInfo("no position set (system property amap.location)");
            return location;
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : setting.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        try {
            location.setLatitude(Double.parseDouble(values.get("lat")));
            location.setLongitude(Double.parseDouble(values.get("lng")));
            location.setAccuracy(values.containsKey("accuracy") ? Float.parseFloat(values.get("accuracy")) : 30f);
        } catch (NullPointerException | NumberFormatException e) {
            location.setErrorCode(13);
            location.setErrorInfo("position setting unreadable (system property amap.location): " + setting);
            return location;
        }
        location.setCountry(value(values, "country"));
        location.setProvince(value(values, "province"));
        location.setCity(value(values, "city"));
        location.setDistrict(value(values, "district"));
        location.setStreet(value(values, "street"));
        location.setStreetNum(value(values, "streetNum"));
        location.setCityCode(value(values, "cityCode"));
        String address = value(values, "address");
        if (address.isEmpty()) {
            address = location.getProvince() + location.getCity() + location.getDistrict()
                    + location.getStreet() + location.getStreetNum();
        }
        location.setAddress(address);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String value(Map<String, String> values, String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
