/* Stand-in for the AMap map SDK (com.amap.api.maps): the map view. No map is rendered: it is a
 * plain FrameLayout that keeps its AMap and shows the marker info windows the AMap puts on it. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of an AMap; the activity forwards its lifecycle to it.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** Nothing is kept across instances: the activity adds its markers again. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Starts the location layer again if it is shown. */
    public void onResume() {
        map.onResume();
    }

    public void onPause() {
    }

    /** Stops the location layer. */
    public void onDestroy() {
        map.onDestroy();
    }

    /** Nothing is kept across instances. */
    public void onSaveInstanceState(Bundle outState) {
    }
}
