/*
 * Loads the saved tid by delegating to TidInfo.getTidInfo(); the context argument is not
 * consulted.
 */
package com.alipay.android.app.helper;

import android.content.Context;

import com.alipay.android.app.tid.TidInfo;

/**
 * 载入本机保存的 tid。
 */
public class TidHelper {

    public static TidInfo loadTID(Context context) {
        return TidInfo.getTidInfo();
    }
}
