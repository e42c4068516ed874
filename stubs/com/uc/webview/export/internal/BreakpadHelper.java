/*
 * Stand-in for the UC core's crash reporter set-up; the reporter comes with a UC core, so here it only logs.
 */
package com.uc.webview.export.internal;

import android.content.Context;

import com.uc.webview.export.extension.BreakpadConfig;
import com.uc.webview.export.internal.utility.Log;

public final class BreakpadHelper {
    private BreakpadHelper() {
    }

    public static void configure(Context context, String dir, BreakpadConfig config) {
        Log.d("BreakpadHelper", "configure: " + dir);
    }

    public static void activate() {
        Log.d("BreakpadHelper", "activate");
    }
}
