/*
 * Lifecycle base that keeps the CoreRuntime passed to its constructor in a protected field for
 * subclasses to use.
 */
package com.taobao.statistic.lifecycle;

import com.taobao.statistic.core.CoreRuntime;

public class RuntimeLifecycleComponent extends LifecycleComponent {

    /**
     * UT运行时
     */
    protected CoreRuntime runtime = null;

    /**
     * @param runtime UT运行时
     */
    public RuntimeLifecycleComponent(CoreRuntime runtime) {
        this.runtime = runtime;
    }

}
