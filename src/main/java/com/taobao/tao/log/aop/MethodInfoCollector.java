/*
 * An IMethodInfoCollector whose before and after callbacks both ignore their arguments.
 */
package com.taobao.tao.log.aop;

public class MethodInfoCollector implements IMethodInfoCollector {

	@Override
	public void beforeMethodInfo(String className,String methodName,String data) {
		
	}

	@Override
	public void afterMethodInfo(String className,String methodName,String data) {
	}

}
