/*
 * Stand-in for the Samsung Pass SDK's fingerprint manager: there is no fingerprint hardware here, so no
 * finger is registered.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }
}
