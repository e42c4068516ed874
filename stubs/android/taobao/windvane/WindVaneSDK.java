/*
 * Stand-in for WindVane's SDK entry: the log switch and the app parameters (the server
 * environment is taken and not read); web views made after init carry the app tag and version in their user agent.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

public class WindVaneSDK {

    private static WVAppParams appParams;

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }

    public static void setEnvMode(EnvEnum mode) {
    }

    /** The context and cache dir are not needed by the stand-in. */
    public static void init(Context ctx, String cacheDir, WVAppParams params) {
        appParams = params;
    }

    /** Null before init. */
    public static WVAppParams getAppParams() {
        return appParams;
    }
}
