/*
 * Stand-in for the UC core's location source: the core asks it for location updates.
 */
package com.uc.webview.export.extension;

import android.location.LocationListener;

public interface ILocationManager {
    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

    void requestLocationUpdatesWithUrl(String provider, long minTime, float minDistance, LocationListener listener, String url);

    void removeUpdates(LocationListener listener);
}
