/* Stand-in for the AMap location SDK (com.amap.api.location): a location fix with its address. */
package com.amap.api.location;

import android.location.Location;

/**
 * A fix of the device (copied from android.location.Location), with the address found for it
 * (null when none was found).
 */
public class AMapLocation extends Location {

    private final AMapLocException exception;
    private final String address;

    public AMapLocation(Location location, String address) {
        super(location);
        // The error code is always 0 in this stub.
        this.exception = new AMapLocException(0);
        this.address = address;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getAddress() {
        return address;
    }
}
