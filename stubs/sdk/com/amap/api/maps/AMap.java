/* Stand-in for the AMap map SDK (com.amap.api.maps): the map behind a MapView. It draws no map:
 * it keeps the markers, the camera, the location layer and the adapters, and puts a marker's
 * info window on the map view. */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView.
 */
public class AMap {

    /** Location layer mode: locate once and move the camera to the fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private Location myLocation;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    boolean first = myLocation == null;
                    myLocation = location;
                    // Only the first fix moves the camera, and only in locate mode; other modes
                    // move nothing here, unlike AMap, whose follow mode keeps the camera on each
                    // fix.
                    if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                        cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    /** Shows the location layer: asks the location source for fixes (or stops it). */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** The markers whose position lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> visible = new ArrayList<Marker>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= mapView.getWidth() && p.y <= mapView.getHeight()) {
                visible.add(marker);
            }
        }
        return visible;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fitBounds(update.bounds, update.padding);
        } else {
            cameraTarget = update.target;
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
    }

    /** Nothing is drawn, so the camera goes straight to the end of the animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(cameraTarget, cameraZoom, mapView.getWidth(), mapView.getHeight());
    }

    /** Removes the markers and the info window. */
    public void clear() {
        markers.clear();
        removeInfoWindow();
    }

    /** Puts the adapter's info window (or, failing that, its contents) for the marker on the map view. */
    public void showInfoWindow(Marker marker) {
        removeInfoWindow();
        // Without an adapter, or when it gives no view, nothing is shown in this stub, unlike
        // AMap, which draws a default window with the title and snippet.
        if (infoWindowAdapter == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            infoWindow = view;
            mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    void onResume() {
        if (myLocationEnabled) {
            activateLocation();
        }
    }

    void onDestroy() {
        deactivateLocation();
    }

    private void activateLocation() {
        if (locationSource != null) {
            locationSource.activate(locationListener);
            locationActive = true;
        }
    }

    private void deactivateLocation() {
        if (locationActive) {
            locationSource.deactivate();
            locationActive = false;
        }
    }

    private void removeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }

    /** Centres the camera on the bounds, zoomed in as far as it still fits inside the padding. */
    private void fitBounds(LatLngBounds bounds, int padding) {
        cameraTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        int width = mapView.getWidth() - 2 * padding;
        int height = mapView.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            return;
        }
        Projection atZero = new Projection(cameraTarget, 0, 0, 0);
        Point sw = atZero.toScreenLocation(bounds.southwest);
        Point ne = atZero.toScreenLocation(bounds.northeast);
        double spanX = Math.max(Math.abs(ne.x - sw.x), 1e-9);
        double spanY = Math.max(Math.abs(ne.y - sw.y), 1e-9);
        double zoom = Math.min(Math.log(width / spanX), Math.log(height / spanY)) / Math.log(2);
        cameraZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
