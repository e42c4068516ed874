/*
 * Records a click behaviour log through LogAgent with a seed, a view ID and an optional single
 * extra parameter.
 */
package com.ali.user.mobile.utils;

import android.content.Context;

import com.alipay.android.monitor.log.BehaviourIdEnum;
import com.alipay.android.monitor.log.LogAgent;
import com.alipay.android.monitor.log.LogItem;

public class MonitorUtil {

    public static void writeLog(String seed, String viewID, String extendParam, Context context) {
        LogItem item = new LogItem ();
        item.behaviourIdEnum = BehaviourIdEnum.CLICKED;
        item.viewID = viewID;
        item.seed = seed;
        // With a null extendParam, extendParams is left unset.
        if (extendParam != null) {
            item.extendParams = new String[] {extendParam};
        }
        LogAgent.writeLog(context, item);
    }
}
