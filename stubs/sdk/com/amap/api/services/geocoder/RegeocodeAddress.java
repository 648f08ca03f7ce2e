/* Stand-in for the AMap search SDK (com.amap.api.services.geocoder): the address found for a point. */
package com.amap.api.services.geocoder;

/**
 * The address found for a point; getFormatAddress() is null when none was found.
 */
public class RegeocodeAddress {

    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
