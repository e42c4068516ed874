/*
 * Holds one sampling rate that subclasses read from a JSON "sampling" key and compare against a
 * caller's draw; a draw below the rate is sampled.
 */
package com.alibaba.mtl.appmonitor.sampling;

import com.alibaba.fastjson.JSONObject;

public abstract class AbstractSampling<T extends JSONObject> {
    protected int sampling;

    public AbstractSampling(int i) {
        this.sampling = i;
    }

    protected void parseSampling(T t) {
        Integer num = t.getInteger("sampling");
        if (num != null) {
            this.sampling = num;
        }
    }

    protected boolean isSampled(int i) {
        return i < this.sampling;
    }
}
