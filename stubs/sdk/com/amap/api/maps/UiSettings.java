/* Stand-in for the AMap map SDK (com.amap.api.maps): the map's on-screen controls. */
package com.amap.api.maps;

/**
 * The map's controls. The map view draws no controls, so there is nothing to switch.
 */
public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
