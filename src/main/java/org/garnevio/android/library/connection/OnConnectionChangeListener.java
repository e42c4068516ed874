package org.garnevio.android.library.connection;

import android.content.Context;

/**
 * Told when the network access changes, e.g. access "Wi-Fi" or a mobile type with its sub type.
 */
public interface OnConnectionChangeListener {

	void onConnectionChange(Context context, String access, String accessSubType);
}
