/*
 * Stores a method-info collector given through setLogController. The hook methods have empty
 * bodies, so calling them has no effect.
 */
package com.taobao.tao.log.aop;

import com.alibaba.fastjson.JSONObject;

public class RuleResolver {

	private IMethodInfoCollector mLog;
	/**
	 * A protected constructor limits creation to subclasses and this package.
	 */
	protected RuleResolver(){
		
	}
	
	public void setLogController(IMethodInfoCollector logController){
		mLog=logController;
	}

	public void hookBefore(String className,String bundleName,String methodName){

	}
	

	public void resolveAndHook(JSONObject rules){

	}
	
	public void hookAfter(){

	}
	
	
}
