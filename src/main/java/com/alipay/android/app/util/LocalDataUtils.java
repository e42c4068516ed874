/*
 * Asks the fingerprint helper for a user's status on the global executor, waits at most two
 * seconds, and returns it as a string, or an empty string when no check applies or it fails.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

import com.alipay.android.app.hardwarepay.fingerprint.FingerprintPayHelper;
import com.alipay.android.app.json.JSONObject;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LocalDataUtils {
    public static String getFingerUserStatus(final JSONObject data, final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        // A null data object counts as fingerPay false.
        boolean isFingerPay = data != null ? data.optBoolean("fingerPay", false) : false;
        if (!isFingerPay) {

            return "";
        }
        String result = "";
        Future<String> task = GlobalExcutorUtil.exeFutureTask(new GlobalExcutorUtil.SyncTask() {
            @Override
            public String doTask() {
                String res = "";
                try {
                    res = String.valueOf(FingerprintPayHelper.getInstance().checkUserStatus(userId));
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                return res;
            }
        });

        try {
            // A timeout, interruption or task failure leaves result as the empty string.
            result = task.get(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return result;
    }
}
