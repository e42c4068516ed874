/*
 * Runs the config container setup once, and only when its class can be loaded; the presence check
 * happens on the first two-argument init.
 */
package com.alibaba.mtl.appmonitor.sampling;

import android.content.Context;
import android.os.Handler;

public class SamplingInitializer {
    private static boolean configContainerPresent = false;
    private static boolean initialized = false;

    public static void init(Context context, Handler handler) {
        if (!initialized) {
            checkConfigContainer();
            if (configContainerPresent) {
                ConfigContainerAdapter.init(context, handler);
            }
            // This flag is set even when the container is absent, so the class lookup is not
            // retried.
            initialized = true;
        }
    }

    /**
     * configContainerPresent is only set by the two-argument init, so calling this first does
     * nothing.
     */
    public static void init(Context context) {
        if (configContainerPresent) {
            ConfigContainerAdapter.init(context);
        }
    }

    // Remote sampling config is only used when the config container library is on the classpath
    private static void checkConfigContainer() {
        try {
            Class.forName("com.taobao.wswitch.business.ConfigContainer");
            configContainerPresent = true;
        } catch (ClassNotFoundException e) {
            configContainerPresent = false;
        }
    }
}
