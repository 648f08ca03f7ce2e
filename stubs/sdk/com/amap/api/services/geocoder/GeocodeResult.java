/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the places found for an address. */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The places found for an address text (the app asks for none; it only handles the answer).
 */
public class GeocodeResult {

    private final List<GeocodeAddress> addresses;

    public GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
