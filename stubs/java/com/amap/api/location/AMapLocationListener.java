/* Stand-in for AMap's AMapLocationListener (device location, not available here): receives the
 * fix an AMapLocationClient reports. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
