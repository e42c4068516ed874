/*
 * Stand-in for the fingerprint pay service of the device: no user has a fingerprint registered ("0").
 */
package com.alipay.android.app.hardwarepay.fingerprint;

public class FingerprintPayHelper {
    private static final FingerprintPayHelper sInstance = new FingerprintPayHelper();

    public static FingerprintPayHelper getInstance() {
        return sInstance;
    }

    public String checkUserStatus(String userId) {
        return "0";
    }
}
