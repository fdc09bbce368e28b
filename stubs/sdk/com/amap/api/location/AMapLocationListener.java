/*
 * Stand-in for the AMap location SDK, which is not served: there is no location service here, so
 * a request answers once, on the main thread, with no fix (an error code, no place).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
