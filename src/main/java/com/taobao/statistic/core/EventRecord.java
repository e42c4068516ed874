/*
 * Generic record that pairs an EventType with numbered argument slots and a creation time. Callers
 * set the type and the positional arguments through setArg1 or the setArgs overloads, and
 * consumers read them back by position. What each slot means depends on the event type, since
 * every slot is an untyped Object.
 */
package com.taobao.statistic.core;

import java.util.Date;

/**
 * <br>
 * Description: 事件记录
 */

public class EventRecord {

    private EventType method = null;
    private Object arg1 = null;
    private Object arg2 = null;
    private Object arg3 = null;
    private Object arg4 = null;
    private Object arg5 = null;
    private Object arg6 = null;
    private Object arg7 = null;
    private Object arg8 = null;

    /**
     * Set once when the record is built, so it reflects construction time, not the moment the type
     * or arguments are assigned. getCreateTime returns this same Date instance.
     */
    private Date createTime = new Date();

    public void setMethod(EventType method) {
        this.method = method;
    }

    public EventType getMethod() {
        return this.method;
    }

    public void setArg1(Object arg1) {
        this.arg1 = arg1;
    }

    /**
     * Each setArgs overload overwrites only the slots it names, and higher slots keep any earlier
     * values. For example, setArgs(a, b) after a five-argument call leaves arg3 to arg5 in place.
     */
    public void setArgs(Object arg1, Object arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;

    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
    }

    public void setArgs(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
        this.arg7 = arg7;
    }

    public Object getArg1() {
        return this.arg1;
    }

    public Object getArg2() {
        return this.arg2;
    }

    public Object getArg3() {
        return this.arg3;
    }

    public Object getArg4() {
        return this.arg4;
    }

    public Object getArg5() {
        return this.arg5;
    }

    public Object getArg6() {
        return this.arg6;
    }

    public Object getArg7() {
        return this.arg7;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
