/*
 * Callback pair that receives the class, the method name and a data string around each hooked
 * call.
 */
package com.taobao.tao.log.aop;

/**
 * 收集被hook方法调用前后的信息
 */
public interface IMethodInfoCollector {

	void beforeMethodInfo(String className, String methodName, String data);

	void afterMethodInfo(String className, String methodName, String data);
}
