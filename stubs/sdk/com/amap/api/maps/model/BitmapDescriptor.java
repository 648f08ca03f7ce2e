/* Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker image. */
package com.amap.api.maps.model;

/**
 * A marker image: the default pin in a hue (degrees). Nothing draws it here.
 */
public class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
