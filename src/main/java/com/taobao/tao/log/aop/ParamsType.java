/*
 * Kinds of value a hook rule can describe, decoded from the integer paramType in the rule JSON.
 */
package com.taobao.tao.log.aop;

public enum ParamsType {

	 BASICTYPE,
	 ARRAYTYPE,
	 COLLECTIONTYPE,
	 OBJECTTYPE;
	
	/**
	 * Values 1 to 4 map in declared order, and any other value, such as 0 or 7, falls back to
	 * OBJECTTYPE, so the result is never null.
	 */
	public static ParamsType getParamsType(int values){
		
		ParamsType paramsType=null;
		switch(values){
		case 1:
			paramsType=BASICTYPE;
			break;
		case 2:
			paramsType=ARRAYTYPE;
			break;
		case 3:
			paramsType=COLLECTIONTYPE;
			break;
		case 4:
			paramsType=OBJECTTYPE;
			break;
		default:
			paramsType=OBJECTTYPE;
			break;
		}
	
		return paramsType;
		
	}
	
}
