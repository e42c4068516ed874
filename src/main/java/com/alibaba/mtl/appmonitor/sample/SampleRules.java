package com.alibaba.mtl.appmonitor.sample;

import com.alibaba.mtl.appmonitor.event.EventType;
import com.alibaba.mtl.appmonitor.sampling.SamplingManager;

/**
 * The sampling rules of {@link SamplingManager}, under the name Transaction imports.
 */
public class SampleRules {

    public static boolean isSampled(EventType eventType, String module, String monitorPoint) {
        return SamplingManager.isSampled(eventType, module, monitorPoint);
    }
}
