/*
 * Holds a parsed remote trace task: its mode, id, session and a Strategy that fixes when the task
 * expires. makeInfo reads taskId and session from the outer JSON object, but traceMode and
 * strategy from its nested "data" object, and turns parse failures into null. isStop then decides
 * whether the task is still live by comparing the strategy's end time with the clock.
 */
package com.taobao.tao.log.query;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TaskStatusInfo implements IMTOPDataObject {
    private TraceMode traceMode;
    private String taskId;
    private Strategy strategy;
    private String session;
    private Map<String,Object> extension;

    public enum TraceMode{
        REALTIME,
        BATCH,
        OTHERS
    }
    public static class Strategy implements IMTOPDataObject{
        public TraceMode type;
        public long returnTime;// 超时时长，单位为秒，比如返回100，表示100秒后这个任务就不会再执行了
        public int executeTimes;// 设置执行次数
        public int queryFrequency;// query的频率设置
        public Object extension;
        public String security;
        public long endTime;

        /**
         * Turns the relative returnTime, in seconds, into an absolute endTime in milliseconds when
         * parsed: returnTime 100 at clock t gives endTime t + 100000. A null data object or a
         * missing returnTime also ends in NullPointerException and so in null.
         */
        public static Strategy makeStrategy(JSONObject data){
            Strategy strategy = null;
            try{
                strategy = new Strategy();
                strategy.returnTime = data.getLong("returnTime");
                strategy.endTime = System.currentTimeMillis() + strategy.returnTime*1000L;
                // getInteger returns Integer; if the key is missing, unboxing it throws
                // NullPointerException, which is caught below so that null is returned.
                strategy.executeTimes = data.getInteger("executeTimes");
                strategy.queryFrequency = data.getInteger("queryFrequency");
                strategy.security = data.getString("security");
            }catch (JSONException | NullPointerException e){
                e.printStackTrace();
                strategy = null;
            }
            return strategy;
        }
    }

    public TaskStatusInfo(){}

    public TraceMode getTraceMode() {
        return traceMode;
    }

    public void setTraceMode(TraceMode traceMode) {
        this.traceMode = traceMode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Object getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public String getSession() {return session;}

    /**
     * True when no strategy was parsed or its end time has been reached, so a task whose strategy
     * failed to parse counts as stopped at once.
     */
    public boolean isStop(){
        return (null == strategy) || (strategy.endTime <= System.currentTimeMillis());
    }

    /**
     * A null argument gives null without logging. A strategy that fails to parse does not fail the
     * whole info; it only leaves strategy null.
     */
    public static TaskStatusInfo makeInfo(JSONObject data){
        TaskStatusInfo info = null;
        if (null != data){
            try {
                JSONObject dataObject = data.getJSONObject("data");
                info = new TaskStatusInfo();
                // The mode is uppercased before valueOf, so "realtime" is accepted. An unknown
                // name throws IllegalArgumentException, which the catch turns into null.
                info.traceMode = TraceMode.valueOf(dataObject.getString("traceMode").toUpperCase(Locale.ROOT));//不允许小写
                info.taskId = data.getString("taskId");
                info.session = data.getString("session");
                info.strategy = Strategy.makeStrategy(dataObject.getJSONObject("strategy"));
            } catch (JSONException | IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
                info = null;
            }

        }
        return info;
    }

}
