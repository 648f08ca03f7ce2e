/* Stand-in for the AMap location SDK (com.amap.api.location): the error state of a fix. */
package com.amap.api.location;

/**
 * Error of a location fix; code 0 means none.
 */
public class AMapLocException {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
