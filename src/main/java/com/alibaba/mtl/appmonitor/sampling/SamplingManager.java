/*
 * Process-wide entry point for sampling decisions. It keeps one sampler per event type and one
 * shared draw. Every check compares that draw with the tree for the event type, module, monitor
 * point and dimensions, and updateConfig rebuilds the trees from a JSON string keyed by event
 * type. All calls between two refreshRandom calls see the same draw, so decisions made against
 * equal rates agree.
 */
package com.alibaba.mtl.appmonitor.sampling;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.utils.StringUtils;
import com.pnf.dex2jar;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SamplingManager {
    private static volatile SamplingManager instance = null;
    /**
     * The draw stays 0 until refreshRandom runs, and 0 is below any positive rate, so before init
     * every check with a positive rate passes.
     */
    private int random;
    private Map<EventType, MetricSampling> samplers = new HashMap();
    private String lastConfig;

    /**
     * Double-checked lazy creation; the field is volatile.
     */
    public static SamplingManager getInstance() {
        if (instance == null) {
            synchronized (SamplingManager.class) {
                if (instance == null) {
                    instance = new SamplingManager();
                }
            }
        }
        return instance;
    }

    private SamplingManager() {
        for (EventType eventType : EventType.getAllEventTypes()) {
            // ALARM gets the subclass so that the check overload taking a Boolean can reach it.
            if (eventType == EventType.ALARM) {
                this.samplers.put(eventType, new AlarmSampling(eventType, eventType.getDefaultSampling()));
            } else {
                this.samplers.put(eventType, new MetricSampling(eventType, eventType.getDefaultSampling()));
            }
        }
    }

    public void init(Context context, Handler handler) {
        SamplingInitializer.init(context, handler);
        refreshRandom();
    }

    public static boolean isSampled(EventType eventType, String module, String monitorPoint) {
        return getInstance().check(eventType, module, monitorPoint, null);
    }

    public static boolean isSampled(EventType eventType, String module, String monitorPoint, Map<String, String> map) {
        return getInstance().check(eventType, module, monitorPoint, map);
    }

    public static boolean isSampled(String module, String monitorPoint, Boolean bool, Map<String, String> map) {
        return getInstance().check(module, monitorPoint, bool, map);
    }

    public synchronized boolean check(EventType eventType, String module, String monitorPoint, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // An event type with no sampler is never sampled.
        MetricSampling metricSampling = (MetricSampling) this.samplers.get(eventType);
        if (metricSampling != null) {
            return metricSampling.isSampled(this.random, module, monitorPoint, map);
        }
        return false;
    }

    public synchronized boolean check(String module, String monitorPoint, Boolean bool, Map<String, String> map) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        MetricSampling metricSampling = (MetricSampling) this.samplers.get(EventType.ALARM);
        // Only an ALARM entry built as the subclass can answer this overload; otherwise the event
        // is not sampled.
        if (metricSampling == null || !(metricSampling instanceof AlarmSampling)) {
            return false;
        }
        return ((AlarmSampling) metricSampling).isSampled(this.random, module, monitorPoint, bool, map);
    }

    // Picks a value in [0, 10000) that is compared against the configured sampling rates
    public void refreshRandom() {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        this.random = new Random(System.currentTimeMillis()).nextInt(10000);
    }

    public synchronized void updateConfig(String str) {
        dex2jar.b(dex2jar.a() ? 1 : 0);
        // The whole method holds the lock, so the duplicate check, parsing and storing lastConfig
        // are serialized with sampling checks.
        if (StringUtils.isBlank(str) || (this.lastConfig != null && this.lastConfig.equals(str))) {
            return;
        }
        // Top-level keys are event type names; a type missing from the config keeps its previous
        // settings.
        JSONObject parseObject = JSON.parseObject(str);
        for (EventType eventType : EventType.getAllEventTypes()) {
            JSONObject eventConfig = parseObject.getJSONObject(eventType.toString());
            MetricSampling metricSampling = (MetricSampling) this.samplers.get(eventType);
            if (!(eventConfig == null || metricSampling == null)) {
                metricSampling.parse(eventConfig);
            }
        }
        // The string is stored only after every type is parsed, so a call that throws midway
        // leaves it unchanged and the same string is parsed again next time; an identical repeated
        // string is skipped above.
        this.lastConfig = str;
    }

    public void setSampling(EventType eventType, int i) {
        MetricSampling metricSampling = (MetricSampling) this.samplers.get(eventType);
        if (metricSampling != null) {
            // Changes only the event-type default, not rates already held by modules or points.
            metricSampling.setSampling(i);
        }
    }
}
