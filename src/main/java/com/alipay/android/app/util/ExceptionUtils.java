/*
 * Formats error text and hands a Throwable with its bizId to MsgSubject as a UI message. It also
 * keeps a bounded trail of UI steps, and the whole trail is logged on each append.
 */
package com.alipay.android.app.util;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;

/**
 * 异常信息拼装，以及把异常交给界面（经 MsgSubject 的 10 类消息到窗口管理器的 onException）。
 */
public class ExceptionUtils {

    private static final StringBuilder sTrace = new StringBuilder();

    /** 消息后接括号里的错误码，如 "系统繁忙(302)"。 */
    public static String createExceptionMsg(String msg, int code) {
        return msg + "(" + code + ")";
    }

    public static void sendUiMsgWhenException(int bizId, Throwable throwable) {
        MsgSubject.getInstance().distributeMessage(new MspMessage(bizId, 10, 2009, throwable));
    }

    /** 记下界面走过的节点，出错时随日志带上。 */
    public static synchronized void appendTraceLog(String trace) {
        // The buffer is trimmed before appending: at length 600 the first 344 chars go and 256
        // remain, then the new trace is added.
        if (sTrace.length() > 512) {
            sTrace.delete(0, sTrace.length() - 256);
        }
        sTrace.append(trace);
        LogUtils.record(1, "phonecashiermsp", "ExceptionUtils.trace", sTrace.toString());
    }
}
