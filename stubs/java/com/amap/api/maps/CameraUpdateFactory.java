/* Stand-in for AMap's CameraUpdateFactory (map renderer, not available here): makes camera
 * moves. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    /**
     * Recentres on the point and keeps the zoom level.
     */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
