/* Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker kept by the map. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on an AMap: its position, title and snippet; showInfoWindow puts the map's
 * info window for it on the map view.
 */
public class Marker {

    private final AMap map;
    private LatLng position;
    private final String title;
    private final String snippet;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
