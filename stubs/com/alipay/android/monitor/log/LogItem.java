/*
 * Stand-in for the Alipay behaviour-log SDK (com.alipay.android.monitor.log): one behaviour record.
 */
package com.alipay.android.monitor.log;

public class LogItem {
    public BehaviourIdEnum behaviourIdEnum;
    public String viewID;
    public String seed;
    public String[] extendParams;
}
