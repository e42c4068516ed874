/*
 * Reads the current WiFi connection's SSID and BSSID through the application context from
 * DataProviderFactory. Any exception, such as a missing context, or a null value gives "" instead.
 * Each getter queries the WifiManager again.
 */
package com.ali.user.mobile.core.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;

/**
 * 当前wifi信息，没有wifi或没有权限时返回空串
 */
public class NetWorkInfo {

    private static WifiInfo getWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager) DataProviderFactory.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiNodeName() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getWifiMac() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }
}
