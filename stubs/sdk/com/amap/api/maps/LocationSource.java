/* Stand-in for the AMap map SDK (com.amap.api.maps): where the map's location layer gets fixes. */
package com.amap.api.maps;

import android.location.Location;

/**
 * Feeds the map's location layer: the map calls activate when it wants fixes and deactivate when
 * it stops; fixes go to the listener given to activate.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
