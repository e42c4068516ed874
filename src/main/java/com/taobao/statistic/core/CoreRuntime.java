package com.taobao.statistic.core;

/**
 * UT运行时: the type lifecycle components hold; the runtime itself is {@link SdkRuntime}.
 */
public abstract class CoreRuntime {
}
