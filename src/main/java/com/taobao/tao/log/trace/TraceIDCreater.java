/*
 * Builds trace IDs by joining, without separators, the device ID, an estimated server time in
 * milliseconds, a four-digit counter, the type char 'C' and a four-digit process ID. setBaseData
 * records the server timestamp along with the local clock at that moment, and getTraceID adds the
 * local time elapsed since then; both methods hold the same lock. Until setBaseData runs, the
 * device and process IDs append as "null" and the time is just the local clock.
 */
package com.taobao.tao.log.trace;

import java.util.concurrent.atomic.AtomicInteger;

public class TraceIDCreater {
    private long mClientTimestamp;
    private long mServiceTimestamp;

    private String mDevicesID;
    private String mProcessID;
    private char mType = 'C';
    private AtomicInteger mAtomic = new AtomicInteger(1);

    private static class SingletonHolder{
        private static final TraceIDCreater INSTANCE = new TraceIDCreater();
    }

    public static TraceIDCreater getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public String getTraceID() {
        String strResult = null;
        synchronized(this){
            StringBuilder builder = new StringBuilder();
            builder.append(mDevicesID);

            long timestamp = mServiceTimestamp + getTimeInterval();
            String strTimestamp = Long.toString(timestamp);
            builder.append(strTimestamp);

            // The counter runs from 1 to 9999; drawing 10000 resets it and takes 1. The value is
            // then left-padded, so 7 becomes "0007".
            int tmp = mAtomic.getAndIncrement();
            if(tmp > 9999) {
                mAtomic.set(1);

                tmp = mAtomic.getAndIncrement();
            }

            String strTmpAtomic = Integer.toString(tmp);
            if(strTmpAtomic.length() < 4) {
                while(4 > strTmpAtomic.length()) {
                    strTmpAtomic = '0' + strTmpAtomic;
                }
            }
            builder.append(strTmpAtomic);
            builder.append(mType);

            builder.append(mProcessID);

            strResult = builder.toString();
        }

        return strResult;
    }

    public synchronized TraceIDCreater setBaseData(String DevicesID , long timestamp){
        this.mServiceTimestamp = timestamp;
        this.mClientTimestamp = System.currentTimeMillis();
        this.mDevicesID = DevicesID;
        this.mProcessID = Integer.toString(android.os.Process.myPid());
        // Keeps exactly four digits: pid 12345 becomes "2345" and pid 123 becomes "0123".
        if (this.mProcessID.length() > 4) {
            this.mProcessID = this.mProcessID.substring(this.mProcessID.length() - 4);
        }else if(this.mProcessID.length() < 4) {
            while(4 > this.mProcessID.length()) {
                this.mProcessID = '0' + this.mProcessID;
            }
        }
        return this;
    }

    private long getTimeInterval() {
        long timestamp = System.currentTimeMillis();
        return timestamp - this.mClientTimestamp;
    }
}
