/*
 * Applies server-sent settings from the "SYSTEM" object of a JSON string to a global log-store
 * flag and the upload intervals, then logs the resulting values. Each setting is read in its own
 * try block, so a bad value skips only that setting. The outer catch means input that is not valid
 * JSON changes nothing and never throws.
 */
package com.alibaba.mtl.appmonitor.sampling;

import android.text.TextUtils;

import com.alibaba.mtl.log.UTDC;
import com.alibaba.mtl.log.config.Config;
import com.alibaba.mtl.log.utils.Logger;

import org.json.JSONObject;

public class SystemConfigParser {
    public static void apply(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject object = new JSONObject(str);
                if (object != null && object.has("SYSTEM")) {
                    Logger.d("SystemConfig", new Object[]{"server system config " + str});
                    JSONObject systemConfig = object.getJSONObject("SYSTEM");
                    if (systemConfig != null) {
                        String string;
                        try {
                            if (systemConfig.has("useut")) {
                                string = systemConfig.getString("useut");
                                // "1" clears UTDC.bSendToNewLogStore and "0" sets it; any other
                                // value leaves the flag as it was.
                                if ("1".equalsIgnoreCase(string)) {
                                    UTDC.bSendToNewLogStore = false;
                                } else if ("0".equalsIgnoreCase(string)) {
                                    UTDC.bSendToNewLogStore = true;
                                }
                            }
                        } catch (Throwable e) {
                        }
                        try {
                            if (systemConfig.has("bg_interval")) {
                                string = systemConfig.getString("bg_interval");
                                if (!TextUtils.isEmpty(string)) {
                                    // A value that is not a number throws here and is dropped by
                                    // the catch; zero or negative values leave the current period
                                    // in place.
                                    long parseLong = Long.parseLong(string);
                                    if (parseLong > 0) {
                                        Config.BACKGROUND_PERIOD = parseLong;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                        try {
                            if (systemConfig.has("fg_interval")) {
                                string = systemConfig.getString("fg_interval");
                                if (!TextUtils.isEmpty(string)) {
                                    // Same rule as the background interval: for example, "30" sets
                                    // the foreground period to 30, while "-5" or "abc" leave it
                                    // unchanged.
                                    long parseLong = Long.parseLong(string);
                                    if (parseLong > 0) {
                                        Config.FOREGROUND_PERIOD = parseLong;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                        // These values are logged even when no key was present, showing the
                        // settings now in effect.
                        Logger.d("SystemConfig", new Object[]{"UTDC.bSendToNewLogStore:" + UTDC.bSendToNewLogStore});
                        Logger.d("SystemConfig", new Object[]{"Config.BACKGROUND_PERIOD:" + Config.BACKGROUND_PERIOD});
                        Logger.d("SystemConfig", new Object[]{"Config.FOREGROUND_PERIOD:" + Config.FOREGROUND_PERIOD});
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
