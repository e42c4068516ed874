/*
 * Stand-in for WindVane's offline-package manager. No server hands out offline H5 packages, so
 * init has nothing to fetch and pages always load from the network.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {

    private static final WVPackageAppManager instance = new WVPackageAppManager();

    public static WVPackageAppManager getInstance() {
        return instance;
    }

    public void init(Context context, boolean isMainProcess) {
    }
}
