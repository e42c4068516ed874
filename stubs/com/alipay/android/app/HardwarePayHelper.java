/*
 * Stand-in for the device's hardware-pay (fingerprint) service: this device has none, so init reports
 * "not supported" (not 100), there is no auth info, and every query answers 0.
 */
package com.alipay.android.app;

import android.content.Context;

public class HardwarePayHelper {
    private static final HardwarePayHelper sInstance = new HardwarePayHelper();

    public static HardwarePayHelper getInstance() {
        return sInstance;
    }

    public String[] getAuthInfo() {
        return null;
    }

    public int init(Context context, int javascriptInterface) {
        return 101;
    }

    public void sendResult(Object callback, int javascriptInterface, String result) {
    }

    public void processCommand(int type, int version, String data, int javascriptInterface, Object callback,
            Context context) {
    }

    public String processData(int version, String data, int type) {
        return "";
    }

    public int getState() {
        return 0;
    }

    public int checkData(String data) {
        return 0;
    }
}
