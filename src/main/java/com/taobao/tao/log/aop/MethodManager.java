/*
 * Holds one hook rule parsed from JSON: the target class and method, an optional bundle, the
 * parameter descriptors, and whether to log the return value or the arguments. parseMethod builds
 * the rule and tries to resolve every class at once. hookMethod installs an Xposed hook only when
 * the target class and all parameter classes are resolved; otherwise it retries through
 * loadMethodParamsClass, and ClassLoaderHelper calls hookMethod again when a missing bundle
 * starts. On each call, the hook fills MethodResult or the MethodParams with live values, turns
 * them into string maps, and writes the JSON through TLog.aopLog under the rule's tag. A failed
 * method lookup is reported through TLogResponseUtils with the request's params.
 */
package com.taobao.tao.log.aop;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pnf.dex2jar;
import com.taobao.android.dexposed.XC_MethodHook;
import com.taobao.android.dexposed.XposedBridge;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogResponseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodManager {
	
	private static final String TAG="aop_online.MethodManager";
	private static final String AOP_TAG="AOP_ONLINE";

	/**
	 * True logs the return value after the call; false logs the arguments before it.
	 */
	private boolean isReturn;
	private String mBundleName;
	private String mClassName;
	private String mMethodName;
	private String mTag;
	/**
	 * Null until the target class resolves, possibly later through a bundle start.
	 */
	private Class<?> mClazzInstance;
	private Context mContext;
	/**
	 * Handle returned by findAndHookMethod, and null until the hook is installed.
	 */
	private XC_MethodHook.Unhook mMethodHook;
	/**
	 * Request params echoed back in error responses.
	 */
	private Map<String,String> mParams;
	
	private List<MethodParam> mMethodParams=new ArrayList<MethodParam>();
	private MethodResult mMethodResult;
	/**
	 * Instances come only from parseMethod.
	 */
	private MethodManager(){
		
	}
	
	/**
	 * Returns true only when a hook was installed by this call. If the classes were not ready, the
	 * retry may hook through a nested call, but this call still returns false.
	 */
	public boolean hookMethod(){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean ret=false;
		
		//方法的参数都准备好了并且类元素也准备好了
		if(isAllClassesLoaded()){
			if(isReturn){
				try {
					//参数类型列表，最后一个元素为回调
				    int size=mMethodParams.size();
				    // findAndHookMethod takes the parameter types followed by the callback as the
				    // last element. For example, (String, int) becomes [String.class, int.class,
				    // callback].
				    Object[] methodAndCallBack=new Object[size+1];
				    for(int i=0;i<size;i++){
				    	methodAndCallBack[i]=mMethodParams.get(i).paramsClass;
				    }
				    methodAndCallBack[size]=new XC_MethodHook() {
						
						@Override
						protected void afterHookedMethod(
								MethodHookParam param) throws Throwable {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							
							try {
								// The hooked call's return value is stored on the shared
								// MethodResult and converted, and an "information" key of
								// "Class:method" is added.
								Map<String,String> resultValue=mMethodResult.setResultObj(param.getResult()).getValue();
								if(resultValue!=null){
									resultValue.put("information", mClassName+":"+mMethodName);
									String tmp=JSON.toJSONString(resultValue);
									TLog.aopLog(mTag, tmp);
								}else{
									TLog.aopLog(mTag, "className:",mClassName,"methodName:",mMethodName,"the result value is null!");
								}
								
							} catch (Throwable throwable) {
							}
							
						
						}
					};
					mMethodHook=XposedBridge.findAndHookMethod(mClazzInstance, mMethodName, methodAndCallBack);
					ret=true;
				} catch (Throwable throwable) {
					String errorMessaga=null;
					if(throwable!=null){
						errorMessaga=throwable.getMessage();
					}
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("content", "该方法没有找到！");
					jsonObject.put("className", mClassName);
					jsonObject.put("methodName", mMethodName);
					TLogResponseUtils.sendResponse(14, errorMessaga, "1", mParams,false, jsonObject);
				}
			}else{
				//isReturn=false
				try {
					int size=mMethodParams.size();
					Object[] methodAndCallBack=new Object[size+1];
					for(int i=0;i<size;i++){
				    	methodAndCallBack[i]=mMethodParams.get(i).paramsClass;
				    }
				    methodAndCallBack[size]=new XC_MethodHook() {
						
						@Override
						protected void beforeHookedMethod(
								MethodHookParam param) throws Throwable {
							dex2jar.b(dex2jar.a() ? 1 : 0);
							try {
								// The live arguments are copied into the descriptors by position
								// before their values are read.
								setParamsInstance(param.args);
								Map<String,Map<String,String>> resultValue=getValue();
								if(resultValue!=null){
									Map<String,String> des=new HashMap<String,String>();
									des.put("className",mClassName);
									des.put("methodName", mMethodName);
									// Here "information" holds a nested map rather than a
									// "Class:method" string, matching the map-of-maps shape of the
									// parameter output.
									resultValue.put("information", des);
									String tmp=JSON.toJSONString(resultValue);
									TLog.aopLog(mTag, tmp);
								}else{
									TLog.aopLog(mTag, "className:",mClassName,"methodName:",mMethodName,"the params value is null!");
								}
								
							} catch (Throwable throwable) {
							}
						}
					};
					mMethodHook=XposedBridge.findAndHookMethod(mClazzInstance, mMethodName, methodAndCallBack);
					ret=true;
				} catch (Throwable throwable) {
					String errorMessaga=null;
					if(throwable!=null){
						errorMessaga=throwable.getMessage();
					}
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("content", "该方法没有找到！");
					jsonObject.put("className", mClassName);
					jsonObject.put("methodName", mMethodName);
					TLogResponseUtils.sendResponse(14, errorMessaga, "1", mParams,false, jsonObject);
				}
			}
		}else{
			//hook的方法参数的部分的类元素还没加载完成,因此还需要加载参数的clazz元素
			loadMethodParamsClass();
		}

		return ret;
	}
	
	
	/**
	 * Returns false when no hook was ever installed.
	 */
	public boolean unHookMethod(){
		boolean ret=false;
		if(mMethodHook!=null){
			mMethodHook.unhook();
			ret=true;
		}
		
		return ret;
	}
	
	/**
	 * Assigns params[i] to the i-th descriptor, so params must have at least as many entries as
	 * there are descriptors. Null or empty args leave earlier values untouched.
	 */
	public void setParamsInstance(Object[] params){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		if(params!=null&&params.length!=0){
			for(int i=0;i<mMethodParams.size();i++){
				mMethodParams.get(i).setParamObject(params[i]);
			}
		}
	}
	
	/**
	 * Keys are 1-based as "params:N". The index advances even when a parameter yields no map, so
	 * positions stay aligned: if the second of three is skipped, the keys are params:1 and
	 * params:3.
	 */
	private Map<String,Map<String,String>> getValue(){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Map<String,Map<String,String>> tmp=new HashMap<String,Map<String,String>>();
		
		Iterator<MethodParam> iterator=mMethodParams.iterator();
		int index=1;
		while(iterator.hasNext()){
			MethodParam temp=iterator.next();
			Map<String,String> tempValue=temp.getValue();
			if(tempValue!=null){
			   tmp.put("params:"+index, tempValue);
			}
			index++;
		}
		return tmp;
	}
	
	/**
	 * Reads tag, bundleName, className, methodName, isReturn, result and params, and an empty tag
	 * falls back to AOP_TAG. Unresolved classes stay null instead of failing, and passing ret lets
	 * ClassLoaderHelper queue this manager for a later bundle start. Any exception discards the
	 * whole rule and returns null.
	 */
	public static MethodManager parseMethod(Context context,JSONObject methodJson,Map<String,String> resParams){
		
		MethodManager ret=null;
		if(methodJson==null){
			return ret;
		}
		//解析该方法的信息
		try {
			ret=new MethodManager();
			ret.mParams=resParams;
			ret.mContext=context;
			ret.mTag=methodJson.getString("tag");
			ret.mBundleName=methodJson.getString("bundleName");
			ret.mClassName=methodJson.getString("className");
			ret.mMethodName=methodJson.getString("methodName");
			ret.isReturn=methodJson.getBoolean("isReturn");
			
			if(TextUtils.isEmpty(ret.mTag)){
				ret.mTag=AOP_TAG;
			}
			
			ret.mClazzInstance=ClassLoaderHelper.getClass(context, ret.mClassName,ret.mBundleName,ret);
			
			if(ret.isReturn){
				JSONObject resultJson=methodJson.getJSONObject("result");
				ret.mMethodResult=MethodResult.make(resultJson);
			}
			JSONArray params=methodJson.getJSONArray("params");
			if(params!=null&&params.size()!=0){
				for(int i=0;i<params.size();i++){
					JSONObject paramsData=params.getJSONObject(i);
					MethodParam tmp=MethodParam.make(paramsData);
					Class<?> tmpClass=ClassLoaderHelper.getClass(context, tmp,ret);
					tmp.paramsClass=tmpClass;
					ret.mMethodParams.add(tmp);
				}
			}
		
		}catch(Throwable e){
			e.printStackTrace();
			ret=null;
		}
		
		return ret;
	}
	
	
	/**
	 * Describes one declared parameter. paramsClass feeds the hook signature and paramValue holds
	 * the latest argument.
	 */
	public static class MethodParam{
		String className;
		String bundleName;
		boolean isNeedValue=false;
		ParamsType paramsType;
		Class<?> paramsClass;
		Object paramValue;
		
		private MethodParam(){
			
		}
		
		/**
		 * Reads className, an optional bundleName, isNeedValue and paramType; any exception gives
		 * null.
		 */
		public static MethodParam make(JSONObject parmasData){
			MethodParam tmp=null;
			if(parmasData==null){
				return tmp;
			}
			 
			String className;
			String bundleName=null;
			try {
				className=parmasData.getString("className");
				if(parmasData.containsKey("bundleName")){
					bundleName=parmasData.getString("bundleName");
				}
				tmp=new MethodParam();
			    tmp.className=className;
			    tmp.bundleName=bundleName;
			    tmp.isNeedValue=parmasData.getBoolean("isNeedValue");
			    int typevalue=parmasData.getInteger("paramType");
			    tmp.paramsType=ParamsType.getParamsType(typevalue);
			} catch (Exception e) {
				tmp=null;
			}
		   
			return tmp;
		}
		
		public MethodParam setParamObject(Object object){
			paramValue=object;
			return this;
		}
		
		
		/**
		 * Returns null when there is no argument, the class is unresolved, or the value was not
		 * requested. Otherwise AOPUtils converts it by kind, and ARRAYTYPE also checks that the
		 * value really is an array.
		 */
		public Map<String,String> getValue(){
			dex2jar.b(dex2jar.a() ? 1 : 0);
			Map<String,String> ret=null;
			if(paramValue==null||paramsClass==null||!isNeedValue){
				return ret;
			}
			switch(paramsType){
			case BASICTYPE:
				ret=AOPUtils.getBaseTypeValue(paramValue);
				break;
			case ARRAYTYPE:
				if(paramValue.getClass().isArray()){
					ret=AOPUtils.getArrayElement(paramValue);
				}
				break;
			case COLLECTIONTYPE:
				ret=AOPUtils.getCollectionElement(paramValue);
				break;
			case OBJECTTYPE:
				ret=AOPUtils.getObjectAttr(paramValue);
				break;
			default:
				break;
			
		}
			
			return ret;
		}
		
		public boolean isValueNeed(){
			return isNeedValue;
		}
		
		/**
		 * Ready means the parameter's class has been resolved.
		 */
		public boolean isReady(){
			boolean ret;
			if(paramsClass==null){
				ret=false;
			}else{
			  ret=true;
			}
			return ret;
		}
		
	}


	
	/**
	 * Describes the return value's kind; resultObj is overwritten on each hooked call.
	 */
	public static class MethodResult{
		ParamsType resultType;
		Object resultObj;

		public MethodResult setResultObj(Object obj){
			resultObj=obj;
			return this;
		}
		
		public Map<String,String> getValue(){
			dex2jar.b(dex2jar.a() ? 1 : 0);
			Map<String,String> ret=null;
			if(resultObj==null)
				return ret;
			switch(resultType){
			case BASICTYPE:
				ret=AOPUtils.getBaseTypeValue(resultObj);
				break;
			case ARRAYTYPE:
				if(resultObj.getClass().isArray()){
					ret=AOPUtils.getArrayElement(resultObj);
				}
				break;
			case COLLECTIONTYPE:
				ret=AOPUtils.getCollectionElement(resultObj);
				break;
			case OBJECTTYPE:
				ret=AOPUtils.getObjectAttr(resultObj);
				break;
			default:
				break;
			}
			
			return ret;
		}
		
		/**
		 * Only paramType is read; an exception gives null.
		 */
		public static MethodResult make(JSONObject jsonObject){
			MethodResult tmp=null;
			if(jsonObject==null){
				return tmp;
			}
			try {
				tmp=new MethodResult();
				int type=jsonObject.getInteger("paramType");
				tmp.resultType=ParamsType.getParamsType(type);
			}catch(Exception e){
				e.printStackTrace();
				tmp=null;
			}
			
			return tmp;
		}
		
	}

	/**
	 * True only when every parameter class and the target class are resolved, stopping at the
	 * first missing one. With no parameters, only the target class matters.
	 */
	private boolean isAllClassesLoaded(){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean ret=true;
		Iterator<MethodParam> iterator=mMethodParams.iterator();
		//判断方法的参数的类型是否加载完成
		while(iterator.hasNext()){
			if(ret&&iterator.next().isReady()){
				ret=true;
			}else{
				ret=false;
			}
			if(!ret){
				break;
			}
		}
		
		//判断方法的类类型是否加载完成
		if(ret){
			if(mClazzInstance!=null){
				ret=true;
			}else{
				ret=false;
			}
		}
		return ret;
	}
	
	/**
	 * Retries only the classes still null. hookMethod is called only when everything is resolved,
	 * because hookMethod calls back here when it is not, and that would otherwise recurse without
	 * end.
	 */
	private void loadMethodParamsClass(){
		dex2jar.b(dex2jar.a() ? 1 : 0);

		if(mClazzInstance==null){
			mClazzInstance=ClassLoaderHelper.getClass(mContext, mClassName,mBundleName,this);
		}
		Iterator<MethodParam> iterator=mMethodParams.iterator();
		while(iterator.hasNext()){
			MethodParam param=iterator.next();
			if(!param.isReady()){
				param.paramsClass=ClassLoaderHelper.getClass(mContext, param,this);
			}
		}
		
		//确保所的的类元素加载完毕之后再加载
		if(isAllClassesLoaded()){
			hookMethod();
		}
		
	}
	


}
