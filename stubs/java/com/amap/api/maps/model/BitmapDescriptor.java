/* Stand-in for AMap's BitmapDescriptor (map renderer, not available here): names a marker icon;
 * nothing is drawn. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
