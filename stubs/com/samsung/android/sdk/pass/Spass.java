/*
 * Stand-in for the Samsung Pass SDK. Only a Samsung device is supported (else SsdkUnsupportedException);
 * there is no fingerprint hardware here, so no feature is enabled.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException("not a Samsung device: " + Build.MANUFACTURER);
        }
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
