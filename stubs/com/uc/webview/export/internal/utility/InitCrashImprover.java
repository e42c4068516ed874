/*
 * Stand-in for the UC WebView SDK's guard around loading the core library: a marker file in the directory
 * lives while the load runs; one left behind by a load that crashed makes prepare() run the clean-up first.
 * Loads are never deferred here.
 */
package com.uc.webview.export.internal.utility;

import java.io.File;
import java.io.IOException;

public class InitCrashImprover implements Runnable {
    private final File marker;
    private final Runnable load;
    private final Runnable cleanUp;

    public InitCrashImprover(File dir, Runnable load, Runnable cleanUp) {
        this.marker = new File(dir, "init_crash_marker");
        this.load = load;
        this.cleanUp = cleanUp;
    }

    public void prepare() {
        if (marker.exists()) {
            cleanUp.run();
        }
    }

    public boolean isDeferred() {
        return false;
    }

    @Override
    public void run() {
        try {
            marker.createNewFile();
        } catch (IOException e) {
            Log.i("InitCrashImprover", "marker", e);
        }
        load.run();
        marker.delete();
    }
}
