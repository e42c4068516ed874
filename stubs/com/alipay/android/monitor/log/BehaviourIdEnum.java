/*
 * Stand-in for the Alipay behaviour-log SDK (com.alipay.android.monitor.log): the kinds of user action.
 */
package com.alipay.android.monitor.log;

public enum BehaviourIdEnum {
    CLICKED, OPENPAGE, SUBMITE
}
