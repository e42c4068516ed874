/*
 * Tracks one stat event under a random UUID transaction id. begin opens the event in EventRepo and
 * then pushes the current dimension values; end pushes them again and then closes the event.
 * Dimension values may be added between the two calls, and the lock object guards the
 * dimensionValues field that the add methods and flushDimensions share. begin and end do nothing
 * unless AppMonitor is initialized, STAT events are open, and debug mode is on or the module and
 * monitor point are sampled. Any Throwable is passed to ErrorReporter.
 */
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.event.EventRepo;
import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.exception.ErrorReporter;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.pool.ObjectPool;
import com.alibaba.mtl.appmonitor.sample.SampleRules;
import com.alibaba.mtl.log.utils.Logger;

import java.util.UUID;

import pnf.this_.object.does.not.Exist;

/**
 * 一次统计事件，以随机生成的事务ID标识，维度值在开始和结束时提交。
 */
public class Transaction {
    private static final String TAG = null;

    private final String transactionId;
    private Integer eventId;
    private String module;
    private String monitorPoint;
    private DimensionValueSet dimensionValues;
    private Object lock;

    Transaction(Integer eventId, String module, String monitorPoint,DimensionValueSet dimensionValues) {
        this.eventId = eventId;
        this.module = module;
        this.monitorPoint = monitorPoint;
        // Each instance gets its own id, and this is the key passed to EventRepo for begin, the
        // dimension updates and end alike.
        this.transactionId = UUID.randomUUID().toString();
        this.dimensionValues = dimensionValues;
        this.lock = new Object();
    }

    /**
     * 开始进行统计
     */
    public void begin(String measureName){
        Exist.touch(Exist.isActive() ? 1 : 0);
        try{
            if(AppMonitor.isInit){
                Logger.d(TAG,"statEvent begin. module: " + module + " monitorPoint: " + monitorPoint + " measureName: " +measureName);
                // end repeats this same gate on its own. Debug mode skips the sampling check.
                if(EventType.STAT.isOpen() && (AppMonitor.IS_DEBUG || SampleRules.isSampled(EventType.STAT,this.module,this.monitorPoint))){
                    EventRepo.getInstance().beginStatEvent(transactionId, this.eventId, this.module, this.monitorPoint, measureName);
                    // The flush comes after beginStatEvent, so the update is sent for an event
                    // already begun under transactionId.
                    flushDimensions();
                }

            }
        }catch(Throwable e){
            ErrorReporter.report(e);
        }

    }

    /**
     * 结束统计
     */
    public void end(String measureName){
        Exist.touch(Exist.isActive() ? 1 : 0);
        try{
            if(AppMonitor.isInit){
                Logger.d(TAG,"statEvent end. module: " + module + " monitorPoint: " + monitorPoint + " measureName: " +measureName);
                if(EventType.STAT.isOpen() && (AppMonitor.IS_DEBUG || SampleRules.isSampled(EventType.STAT,this.module,this.monitorPoint))){
                    // The flush comes before endStatEvent, so values added since begin are sent
                    // before the event is ended.
                    flushDimensions();
                    EventRepo.getInstance().endStatEvent(transactionId, measureName, false);
                }

            }
        }catch(Throwable e){
            ErrorReporter.report(e);
        }
    }

    private void flushDimensions(){
        synchronized(lock){
            if(dimensionValues != null){
                // The repo receives a newly created set filled through addValues, not the
                // dimensionValues field itself.
                EventRepo.getInstance().updateStatEventDimensions(transactionId, this.eventId, this.module, this.monitorPoint,DimensionValueSet.create().addValues(dimensionValues));
            }
        }
    }

    public void addDimensionValues(DimensionValueSet dimensionValues){
        synchronized(lock){
            if(this.dimensionValues == null){
                // The first set passed in is stored by reference, so later additions are merged
                // into the caller's object.
                this.dimensionValues = dimensionValues;
            }else{
                this.dimensionValues.addValues(dimensionValues);
            }
        }
    }

    public void addDimensionValues(String dimensionName,String dimensionValue){
        synchronized(lock) {
            if (this.dimensionValues == null) {
                // When no set exists yet, one is taken from ObjectPool before the single value is
                // set.
                this.dimensionValues = ObjectPool.getInstance().poll(DimensionValueSet.class);
            }
            this.dimensionValues.setValue(dimensionName,dimensionValue);
        }
    }

}
