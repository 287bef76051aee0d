/*
 * Stands in for the GPS behind AMapLocationClient (which delivers nothing under Robolectric): hands
 * AMapLocation fixes to the listener the tracking activity registers, the activity itself.
 */
package com.dormelio.host;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class GpsFeed {
    private final AMapLocationListener listener;

    public GpsFeed(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Hands over a good fix (error code 0). Call it on the main thread. */
    public AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        listener.onLocationChanged(location);
        return location;
    }

    /** Hands over a failed fix with the given AMap error code (e.g. 12: no location permission). */
    public AMapLocation error(int errorCode) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(errorCode);
        listener.onLocationChanged(location);
        return location;
    }
}
