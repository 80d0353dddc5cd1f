/* Stand-in for AMap's GeocodeAddress (geocoding server, not available here): one match of a
 * geocode answer. The stand-in never makes one. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private LatLonPoint latLonPoint;
    private String adcode;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getAdcode() {
        return adcode;
    }
}
