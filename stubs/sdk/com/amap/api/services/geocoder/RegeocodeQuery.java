/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): asks for the address of a point. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * The point whose address is wanted. The search radius (metres) and the coordinate system
 * (GeocodeSearch.AMAP or GPS) are taken but not used: android.location.Geocoder has neither.
 */
public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
