/* Stand-in for AMap's GeocodeSearch (geocoding server, not available here): no server is asked.
 * getFromLocationNameAsyn reports onGeocodeSearched(null, 1802) on the main thread: a null result
 * and an error code other than 1000 (1000 alone means success), meaning "server not reachable". */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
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

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGeocodeSearched(null, SERVER_NOT_REACHABLE);
            }
        });
    }
}
