/* Stand-in for AMap's LatLng (map renderer, not available here): a point in decimal degrees. */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng(" + latitude + "," + longitude + ")";
    }
}
