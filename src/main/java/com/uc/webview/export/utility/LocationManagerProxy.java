/*
 * Adapts the platform LocationManager to the ILocationManager interface handed to the web kit,
 * forwarding location requests and removals to the system location service fetched once at
 * construction.
 */
package com.uc.webview.export.utility;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.uc.webview.export.extension.ILocationManager;

final class LocationManagerProxy implements ILocationManager {
	final SetupTask setupTask;
	private LocationManager locationManager;

	public LocationManagerProxy(SetupTask sdkInitializer, Context context) {
		setupTask = sdkInitializer;
		// "location" is the system service name that Context.LOCATION_SERVICE holds; if the lookup
		// returns null, each method below silently does nothing.
		this.locationManager = (LocationManager) context.getSystemService("location");
	}

	@Override
	public final void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (this.locationManager != null) {
			this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	@Override
	public final void requestLocationUpdatesWithUrl(String provider, long minTime, float minDistance, LocationListener listener, String url) {
		// The url argument is not passed on, so this request is forwarded exactly as in
		// requestLocationUpdates.
		if (this.locationManager != null) {
			this.locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
		}
	}

	@Override
	public final void removeUpdates(LocationListener listener) {
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(listener);
		}
	}
}
