/* Stand-in for AMap's GeocodeSearch (geocoding server, not available here): no server is asked.
 * getFromLocationNameAsyn answers on the main thread from the Java system property "amap.geocode",
 * read at that moment: known addresses with their points, "address=lat,lng" entries split by ';',
 * for example
 *
 *   成都市锦江区红星路1号=30.6598,104.0657;成都市武侯区人民南路4号=30.6316,104.0720
 *
 * With the property set it reports onGeocodeSearched(result, 1000) (success), the result holding
 * the one entry whose address equals the query's (trimmed), or no match. With the property unset
 * or empty it reports onGeocodeSearched(null, 1802): a null result and an error code other than
 * 1000, meaning "server not reachable". */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    private static final int SUCCESS = 1000;
    private static final int SERVER_NOT_REACHABLE = 1802;

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l == null) {
            return;
        }
        final String known = System.getProperty("amap.geocode", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (known.isEmpty()) {
                    l.onGeocodeSearched(null, SERVER_NOT_REACHABLE);
                    return;
                }
                GeocodeResult result = new GeocodeResult(query);
                for (String entry : known.split(";")) {
                    int eq = entry.lastIndexOf('=');
                    if (eq > 0 && entry.substring(0, eq).trim().equals(query.getLocationName().trim())) {
                        String[] point = entry.substring(eq + 1).split(",");
                        result.getGeocodeAddressList().add(new GeocodeAddress(new LatLonPoint(
                                Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim())), ""));
                        break;
                    }
                }
                l.onGeocodeSearched(result, SUCCESS);
            }
        });
    }
}
