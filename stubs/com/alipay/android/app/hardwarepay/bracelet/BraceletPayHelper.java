/*
 * Stand-in for the bracelet pay service of the device: there is no bracelet, reported as 123 (bluetooth off).
 */
package com.alipay.android.app.hardwarepay.bracelet;

import android.content.Context;

public class BraceletPayHelper {
    private static final BraceletPayHelper sInstance = new BraceletPayHelper();

    public static BraceletPayHelper getInstance() {
        return sInstance;
    }

    public int initHardwarePay(Context context, int type, String userId) {
        return 123;
    }
}
