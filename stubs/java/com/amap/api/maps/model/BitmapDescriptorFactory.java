/* Stand-in for AMap's BitmapDescriptorFactory (map renderer, not available here): hands out the
 * default marker icon. */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    private static final BitmapDescriptor DEFAULT_MARKER = new BitmapDescriptor();

    public static BitmapDescriptor defaultMarker() {
        return DEFAULT_MARKER;
    }
}
