/* Stand-in for AMap's GeocodeResult (geocoding server, not available here): the matches of a
 * geocode answer. The stand-in never makes one. */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses = new ArrayList<>();

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
