/* Stand-in for AMap's AMapOptions (map renderer, not available here): the start options of a
 * map view; the app sets none. */
package com.amap.api.maps;

public class AMapOptions {
}
