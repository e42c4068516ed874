/*
 * Runs delayed work on a dedicated HandlerThread that each instance starts when it is built.
 * update reads the delay message's payload. A Runnable is posted directly with the message's
 * delay. A nested MspMessage is handed back to MsgSubject after the delay. Any other payload is
 * ignored.
 */
package com.alipay.android.app.base.message;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadObserver implements IObserver {
    /**
     * Stays -1 unless set by the constructor; returned by getType.
     */
    private int mType = -1;
    private HandlerThread mThread = null;
    private Handler mPostHandler = null;

    public HandlerThreadObserver(int type) {
        mType = type;
        mThread = new HandlerThread("HandlerThreaderObsever--Thread");
        mThread.start();

        // getLooper blocks until the started thread has prepared its looper, so the Handler is
        // bound to that thread.
        mPostHandler = new Handler(mThread.getLooper());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(ISubject subject, MspMessage delayMsg) {
        synchronized (this) {
            Object object = delayMsg.mObj;
            if (object instanceof Runnable) {
                // mDelay defaults to -1. Handler treats a negative delay as 0, so the Runnable
                // runs as soon as possible.
                mPostHandler.postDelayed((Runnable) object, delayMsg.mDelay);
            } else if (object instanceof MspMessage) {
                MspMessage msg = (MspMessage) object;
                sendMsgDelay(delayMsg.mDelay, msg);
            }
        }
    }

    public void postRunnable(Runnable run) {
        mPostHandler.post(run);
    }

    private void sendMsgDelay(long time, final MspMessage msg) {
        mPostHandler.postDelayed(new Runnable() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void run() {
                // Runs on this observer's thread, not on the thread that called update.
                MsgSubject.getInstance().handleMessage(msg);
            }
        }, time);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return mType;
    }

}
