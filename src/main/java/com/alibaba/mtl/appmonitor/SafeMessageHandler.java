/*
 * Message handler bound to the Looper passed in. dispatchMessage runs the standard dispatch inside
 * a try block that catches every Throwable, so one failing message does not stop the Looper thread
 * from handling later ones.
 */
package com.alibaba.mtl.appmonitor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.mtl.appmonitor.exception.ErrorReporter;

import pnf.this_.object.does.not.Exist;

// Handler that reports errors thrown while dispatching instead of letting them propagate
class SafeMessageHandler extends Handler {
    public SafeMessageHandler(Looper looper){
       super(looper);
    }

    @Override
    public void dispatchMessage(Message msg){
        Exist.touch(Exist.isActive() ? 1 : 0);
        try{
            super.dispatchMessage(msg);
        }catch(Throwable e){
            ErrorReporter.report(e);
        }
    }
}
