/*
 * Stand-in for the UC WebView SDK's core state: which core is in use (core type 2 = the system WebView, the
 * only one that can be had here), its flags, statistics map and settings, the main-thread handler
 * that tells the NotAvailableUCListener, and the geolocation permissions of a core type. The init runnable
 * uses other names for the same state (addFlags/removeFlags, getCoreMode, isInitSucceeded, sdkParams).
 * Settings come from system properties "ucsdk.<key>" (e.g. -Ducsdk.swv=true forces the system WebView).
 */
package com.uc.webview.export.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import com.uc.webview.export.extension.NotAvailableUCListener;
import com.uc.webview.export.internal.core.CoreInitializer;
import com.uc.webview.export.internal.interfaces.IGeolocationPermissions;
import com.uc.webview.export.internal.interfaces.IGlobalSettings;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;
import com.uc.webview.export.internal.utility.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CoreSettings {
    public static boolean sStarted;
    public static int sWebViewPolicy;
    public static boolean sMultiCoreType;
    public static final Map<String, Object> sStatMap = new HashMap<String, Object>();
    public static final Map<String, Object> sdkParams = sStatMap;
    public static String sDataDir;
    public static int sLoadType;
    public static ClassLoader sClassLoader;
    public static boolean allowSwitchToUC = true;
    public static UCMobileWebKit webKit;

    private static long sFlags;
    private static int sCoreType;
    private static int sAc = -1;
    private static int sVideoAc = -1;
    private static boolean sInitialized;
    private static NotAvailableUCListener sNotAvailableUCListener;
    private static Handler sHandler;

    private CoreSettings() {
    }

    public static synchronized void setFlag(long flag) {
        sFlags |= flag;
    }

    public static synchronized void clearFlag(long flag) {
        sFlags &= ~flag;
    }

    public static void addFlags(long flag) {
        setFlag(flag);
    }

    public static void removeFlags(long flag) {
        clearFlag(flag);
    }

    public static boolean hasSetting(String key) {
        return System.getProperty("ucsdk." + key) != null;
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        String value = System.getProperty("ucsdk." + key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** The context and options are not needed by the stand-in. */
    public static void setContext(Context context) {
    }

    public static void setOptions(HashMap<String, Object> options) {
    }

    public static void setAc(int ac) {
        sAc = ac;
    }

    public static int getHwAccelMode() {
        return sAc;
    }

    public static void setVideoAc(int videoAc) {
        sVideoAc = videoAc;
    }

    public static int getVideoAc() {
        return sVideoAc;
    }

    public static void setCoreType(int coreType) {
        Log.d("CoreSettings", "setCoreType: " + coreType);
        sCoreType = coreType;
    }

    public static int getCoreType() {
        return sCoreType;
    }

    public static int getCoreMode() {
        return sCoreType;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isInitSucceeded() {
        return sInitialized;
    }

    public static void onInitFinished() {
        sInitialized = true;
    }

    public static void notifyInitFinished() {
        sInitialized = true;
    }

    public static void setCoreInfo(String coreInfo) {
    }

    public static void setNotAvailableUCListener(NotAvailableUCListener listener) {
        sNotAvailableUCListener = listener;
    }

    /** On the main thread; message what=0 tells the NotAvailableUCListener its arg1 (the reason). */
    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    NotAvailableUCListener listener = sNotAvailableUCListener;
                    if (msg.what == 0 && listener != null) {
                        listener.onNotAvailableUC(msg.arg1);
                    }
                }
            };
        }
        return sHandler;
    }

    /** The main looper is always there; nothing to prepare. */
    public static void prepareUiThread() {
    }

    public static void runOnUiThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the package (a UC core's app) is installed. */
    public static boolean checkPackage(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The core's own work after init; a core is needed for any. */
    public static void afterInit(Context context) {
    }

    public static IGlobalSettings getGlobalSettings() {
        return CoreInitializer.getGlobalSettings();
    }

    public static void handlePerformanceTests(String str) {
        Log.d("CoreSettings", "handlePerformanceTests: " + str + " (no UC core)");
    }

    /** Only the system WebView's store can be had here, whatever the core type. */
    public static IGeolocationPermissions createGeolocationPermissions(int coreType) {
        return new IGeolocationPermissions() {
            private android.webkit.GeolocationPermissions system() {
                return android.webkit.GeolocationPermissions.getInstance();
            }

            @Override
            public void getOrigins(ValueCallback<Set<String>> callback) {
                system().getOrigins(callback);
            }

            @Override
            public void getAllowed(String origin, ValueCallback<Boolean> callback) {
                system().getAllowed(origin, callback);
            }

            @Override
            public void clear(String origin) {
                system().clear(origin);
            }

            @Override
            public void allow(String origin) {
                system().allow(origin);
            }

            @Override
            public void clearAll() {
                system().clearAll();
            }
        };
    }
}
