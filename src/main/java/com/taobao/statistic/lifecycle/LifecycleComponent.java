/*
 * Base lifecycle class whose final start and stop methods call overridable hooks that do nothing
 * by default.
 */
package com.taobao.statistic.lifecycle;

/**
 * UT组件的生命周期基类
 */

public class LifecycleComponent {

    public final void start() {
        onStart();
    }

    public final void stop() {
        onStop();
    }

    /**
     * 子类实现
     */
    public void onStart(){};

    /**
     * 子类实现
     */
    public void onStop(){};
}
