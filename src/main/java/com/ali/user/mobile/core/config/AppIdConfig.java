/*
 * Maps an enum index to one of four app-id strings and keeps the current choice in a static field.
 * setAppId therefore changes what currentAppId returns for every later caller in the process,
 * starting from TAOBAO_INDEX.
 */
package com.ali.user.mobile.core.config;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class AppIdConfig {
    public static final String APPID_ALIPAY_MOBILEAPP = "ALIPAY_MOBILEAPP";
    public static final String APPID_ALIPAY_MOBILECASHIER = "ALIPAY_MOBILECASHIER";
    public static final String APPID_TAOBAO = "TAOBAO";
    public static final String APPID_LAIWANG = "LAIWANG";
    
    private static final Map<Integer, String> appIdMap;
    
    private static AppIdIndex DEFAULT_INDEX = AppIdIndex.TAOBAO_INDEX;
    
    static {
        // Keys 0 to 3 must follow the declaration order of AppIdIndex, because currentAppId looks
        // entries up by ordinal.
        appIdMap = new HashMap<Integer, String>();
        appIdMap.put(0, "ALIPAY_MOBILEAPP");
        appIdMap.put(1, "ALIPAY_MOBILECASHIER");
        appIdMap.put(2, "TAOBAO");
        appIdMap.put(3, "LAIWANG");
    }
    
    
    public static void setAppId(AppIdIndex appIndex) {
        DEFAULT_INDEX = appIndex;
    }
    
    public static String currentAppId() {
        // Example: TAOBAO_INDEX has ordinal 2, which gives "TAOBAO". After setAppId(null), this
        // line throws NullPointerException.
        return appIdMap.get(DEFAULT_INDEX.ordinal());
    }
    
    
    public enum AppIdIndex{
        ALIPAY_MOBILEAPP_INDEX,
        ALIPAY_MOBILECASHIER_INDEX,
        TAOBAO_INDEX,
        LAIWANG_INDEX
    }
}
