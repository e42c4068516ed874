/*
 * Stand-in for the agoo push SDK's usertrack helper: logs the third-party channel event.
 */
package org.android.agoo.common;

import android.content.Context;
import android.util.Log;

public class UTHelper {

    public static void generateMiPushMsg(Context context, String event, String version) {
        Log.d("agoo.UTHelper", event + " " + version);
    }
}
