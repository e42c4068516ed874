/*
 * Stand-in for WindVane's phone info helper: device and subscriber ids from the TelephonyManager,
 * "" when the phone does not give them.
 */
package android.taobao.windvane.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
