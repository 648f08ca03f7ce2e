/* Stand-in for the AMap location SDK (com.amap.api.location): relays the device's last known fix
 * (android.location.LocationManager, network provider first, then GPS) with its address
 * (android.location.Geocoder) to the listener on the main looper; without a fix it reports nothing. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for the device's location.
 */
public class LocationManagerProxy {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();
    private boolean gpsEnabled = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * Reports the last known fix once to the listener (provider, interval and distance only
     * matter for a live location service, which this is not).
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        listeners.add(listener);
        final Location fix = lastKnownFix();
        // Without a fix the listener is never called, unlike AMap, which calls it with a location
        // carrying a non-zero error code.
        if (fix == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = new AMapLocation(fix, addressOf(fix));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(listener)) {
                            listener.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    /** false: only the network provider is asked for later requests. */
    public void setGpsEnable(boolean enabled) {
        gpsEnabled = enabled;
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix == null && gpsEnabled) {
                fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return fix;
        } catch (SecurityException e) {
            // 没有定位权限
            return null;
        }
    }

    private String addressOf(Location fix) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // 地址查不到时只给坐标
        }
        return null;
    }
}
