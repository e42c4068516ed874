/*
 * Reads device, SIM, network and install facts from Android system services, mapping failures in
 * the telephony, WiFi and package lookups to an empty string or false instead of throwing.
 * Instance methods use the context captured by the lazily built singleton. Static methods take a
 * context argument or, for network state, read the context held by GlobalContext, so getAPN
 * returns "" and getNetConnectionType returns NONE until GlobalContext.init has run.
 */
package com.alipay.android.app.sys;

import java.io.File;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alipay.android.app.statistic.SDKConfig;

/**
 * 设备信息：IMEI/IMSI、系统、机型、网络、SIM、WiFi，以及钱包是否安装。
 * 读不到（无权限、无 SIM）时给空串。
 */
public class DeviceInfo {

    private static DeviceInfo sInstance;
    private final Context mContext;

    private DeviceInfo(Context context) {
        // Keeps the application context when there is one, so the long-lived singleton does not
        // pin an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so racing first calls build a single instance; contexts passed on later calls
     * are ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceInfo(context);
        }
        return sInstance;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getIMEI() {
        // A SecurityException from a missing phone-state permission and a null ID both end as "".
        try {
            String imei = telephony(mContext).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getIMSI() {
        try {
            String imsi = telephony(mContext).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAlipayPackage(String packageName) {
        // Calling equals on the literal makes a null name return false instead of throwing.
        return "com.eg.android.AlipayGphone".equals(packageName);
    }

    public static boolean isPartnerPackage(String packageName) {
        return packageName != null && packageName.startsWith("com.alipay.");
    }

    public static boolean hasAlipayWallet(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDesKey(Context context) {
        return SDKConfig.getDesKey();
    }

    public static String getWifiSSID(Context context) {
        try {
            // A null WifiManager throws inside the try and also gives ""; a non-null SSID is
            // returned as the system reports it, often wrapped in double quotes.
            WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSIM(Context context) {
        try {
            String sim = telephony(context).getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocal(Context context) {
        // Country code of the default locale, for example "CN" for zh_CN, or "" when the locale
        // has none.
        return Locale.getDefault().getCountry();
    }

    public static boolean getRoot() {
        return new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static NetworkInfo activeNetwork() {
        Context context = GlobalContext.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getAPN() {
        NetworkInfo info = activeNetwork();
        // Locale.US keeps lower-casing independent of the device language, so "WIFI" becomes
        // "wifi" and never a dotless-i form.
        return info == null || info.getTypeName() == null ? "" : info.getTypeName().toLowerCase(Locale.US);
    }

    public static NetConnectionType getNetConnectionType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetConnectionType.NONE;
        }
        // Any connected type other than WiFi, ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetConnectionType.WIFI : NetConnectionType.MOBILE;
    }
}
