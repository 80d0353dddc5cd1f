/* Stand-in for AMap's GeocodeResult (geocoding server, not available here): the query and the
 * matches of a geocode answer, as GeocodeSearch makes it. */
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses = new ArrayList<>();

    GeocodeResult(GeocodeQuery query) {
        this.query = query;
    }

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
