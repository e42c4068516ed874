/*
 * Stand-in for the hardware-pay (fingerprint / bracelet) command channel of the device: with no such device,
 * a fingerprint command is answered at once with the timeout result (113) on the local broadcast the
 * cashier listens to, so the page falls back to the password path; bracelet commands go nowhere.
 */
package com.alipay.android.app.hardwarepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.json.JSONObject;

public class HardwarePayUtil {
    private static final HardwarePayUtil sInstance = new HardwarePayUtil();

    public static HardwarePayUtil getInstance() {
        return sInstance;
    }

    public String createRequestJson(int type, int version, int action, String data) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("version", version);
        json.put("action", action);
        json.put("data", data);
        return json.toString();
    }

    public void execute(Activity activity, int hardwareType, String json, FlybirdIFormShower shower) {
        execute(activity, hardwareType, json);
    }

    public void execute(Context context, int hardwareType, String json) {
        if (hardwareType == 1) {
            Intent intent = new Intent("fingerprint_authenticate_result");
            intent.putExtra("result", 113);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void execute(Context context, int hardwareType, JSONObject json) {
        execute(context, hardwareType, json.toString());
    }
}
