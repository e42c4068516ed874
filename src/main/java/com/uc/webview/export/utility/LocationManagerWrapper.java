/*
 * Adapts the platform LocationManager to the core's ILocationManager. The manager is looked up
 * once from the context at construction, and every method does nothing when that lookup gave no
 * service. The URL variant ignores its url and behaves exactly like requestLocationUpdates.
 */
package com.uc.webview.export.utility;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.uc.webview.export.extension.ILocationManager;

/**
 * LocationManager
 */
final class LocationManagerWrapper implements ILocationManager {

    public LocationManagerWrapper(SetupTask task, Context ctx) {
        this.task = task;
        // getSystemService may return null, which the null checks in each method handle.
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
    }

    final SetupTask task;

    @Override public final void requestLocationUpdates(String s, long l, float v, LocationListener listenerUC) {
        if (locationManager != null) {
            locationManager.requestLocationUpdates(s, l, v, listenerUC);
        }
    }

    @Override public final void requestLocationUpdatesWithUrl(String s, long l, float v, LocationListener listenerUC, String url) {
        if (locationManager != null) {
            locationManager.requestLocationUpdates(s, l, v, listenerUC);
        }
    }

    @Override public final void removeUpdates(LocationListener listenerUC) {
        if (locationManager != null) {
            locationManager.removeUpdates(listenerUC);
        }
    }
    private LocationManager locationManager;
}
