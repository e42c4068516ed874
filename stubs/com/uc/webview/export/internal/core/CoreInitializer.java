/*
 * Stand-in for the UC core's bootstrap, which comes with a UC core (none can be had here): the core library
 * is loaded from its directory; init of the SDK and of the web kit fail, as no core is loaded; the core in
 * use is the system WebView (type 2) and there are no core settings.
 */
package com.uc.webview.export.internal.core;

import android.content.Context;

import com.uc.webview.export.internal.interfaces.IGlobalSettings;
import com.uc.webview.export.internal.interfaces.UCMobileWebKit;

import java.io.File;

public final class CoreInitializer {
    private CoreInitializer() {
    }

    public static IGlobalSettings getGlobalSettings() {
        return null;
    }

    public static void loadLibrary(Context context, String dir) {
        System.load(new File(dir, "libWebCore_UC.so").getAbsolutePath());
    }

    public static void initSDK(Context context) {
        throw new IllegalStateException("No UC core is loaded.");
    }

    public static UCMobileWebKit initUCMobileWebKit(Context context, boolean hardwareAccelerated, boolean unused) {
        throw new IllegalStateException("No UC core is loaded.");
    }

    public static int getCoreType() {
        return 2;
    }
}
