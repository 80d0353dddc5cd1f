/* Stand-in for AMap's RegeocodeResult (reverse-geocoding server, not available here): the answer
 * type of a reverse lookup, which the app never asks for. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
