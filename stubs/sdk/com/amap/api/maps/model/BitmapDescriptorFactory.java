/* Stand-in for the AMap map SDK (com.amap.api.maps.model): makes marker images. */
package com.amap.api.maps.model;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

    /** The default pin in the given hue (0-360 degrees). */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
