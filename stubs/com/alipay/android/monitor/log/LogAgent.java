/*
 * Stand-in for the Alipay behaviour-log SDK (com.alipay.android.monitor.log): writes each behaviour record
 * to the Android log and keeps the last ones in memory (recent()).
 */
package com.alipay.android.monitor.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class LogAgent {
    private static final LinkedList<String> RECENT = new LinkedList<String>();

    public static synchronized void writeLog(Context context, LogItem item) {
        String line = item.behaviourIdEnum + "|" + item.viewID + "|" + item.seed
                + (item.extendParams == null ? "" : "|" + Arrays.toString(item.extendParams));
        Log.i("LogAgent", line);
        RECENT.add(line);
        if (RECENT.size() > 50) {
            RECENT.removeFirst();
        }
    }

    public static synchronized List<String> recent() {
        return new ArrayList<String>(RECENT);
    }
}
