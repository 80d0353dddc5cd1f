/* Stand-in for AMap's CameraUpdate (map renderer, not available here): a camera move, made by
 * CameraUpdateFactory; it holds the new centre, the zoom is left as it is. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
