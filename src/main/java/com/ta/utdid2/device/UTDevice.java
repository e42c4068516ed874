package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The utdid: a random 24-character device id made on first use and kept in the app's preferences, so it
 * stays the same for the install.
 */
public class UTDevice {

	/**
	 * Null for a null context.
	 */
	public static synchronized String getUtdid(Context context) {
		String utdid = null;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("UTDevice", Context.MODE_PRIVATE);
			utdid = preferences.getString("utdid", null);
			if (utdid == null) {
				byte[] random = new byte[18];
				new SecureRandom().nextBytes(random);
				utdid = Base64.encodeToString(random, Base64.NO_WRAP | Base64.URL_SAFE);
				preferences.edit().putString("utdid", utdid).commit();
			}
		}
		return utdid;
	}
}
