/*
 * Resolves the Class objects a hook rule names by string. Primitive names map straight to their
 * primitive classes, other names load through the app context's class loader, and names with a
 * bundle load through that Atlas bundle's class loader. When the bundle is not installed yet, the
 * requesting MethodManager is queued under the bundle name and one shared lifecycle listener is
 * registered. When the bundle later starts, the listener calls hookMethod on each queued manager
 * so it can retry. Unresolved classes come back as null, which MethodManager treats as not ready.
 */
package com.taobao.tao.log.aop;

import android.content.Context;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.BundleImpl;
import android.taobao.atlas.runtime.BundleLifecycleHandler;
import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.framework.BundleEvent;

public class ClassLoaderHelper {

	private static final String TAG="aop_online.ClassLoaderHelper";
	/**
	 * Set once the listener is registered and never reset here, so the listener is added to Atlas
	 * at most once per process.
	 */
	private static boolean isBundleMonitor=false;
	static BundleLifecycleHandler mBundleLifecycleHandler;
	/**
	 * Maps a bundle name to the last manager that asked for it; the listener only checks whether
	 * the key is present.
	 */
	private static Map<String,MethodManager> bundles=new HashMap<String,MethodManager>();
	/**
	 * Every distinct manager waiting on a bundle, notified together when that bundle starts.
	 */
	private static Map<String,List<MethodManager>> pendingManagers=new HashMap<String,List<MethodManager>>();

	
	/**
	 * BASICTYPE, OBJECTTYPE and COLLECTIONTYPE all resolve the named class itself, and ARRAYTYPE
	 * resolves the array class of it. A null descriptor gives null.
	 */
	public static Class<?> getClass(Context context,MethodManager.MethodParam methodParam,MethodManager manager){
		Class<?> ret=null;
		if(methodParam!=null){
			switch(methodParam.paramsType){
			case BASICTYPE:
				ret=getClass(context,methodParam.className,methodParam.bundleName,manager);
				break;
			case ARRAYTYPE:
				ret=getArrayClass(context,methodParam.className,methodParam.bundleName,manager);
				break;
			case OBJECTTYPE:
			case COLLECTIONTYPE:
				ret=getClass(context,methodParam.className,methodParam.bundleName,manager);
				break;
			default:
					break;
			
			}
		}
		return ret;
	}

	/**
	 * Primitive names are matched first because a class loader cannot load names like "int". For
	 * example, "int" gives int.class, and "java.lang.String" with an empty bundle name loads
	 * through the context loader.
	 */
	public static Class<?> getClass(Context context,String className,String bundleName,MethodManager manager){
		Class<?> ret=null;
		if("boolean".equals(className)){
			ret=boolean.class;
		}else if("byte".equals(className)){
			ret=byte.class;
		}else if("char".equals(className)){
			ret = char.class;
		}else if("short".equals(className)){
			ret=short.class;
		}else if("int".equals(className)){
			ret=int.class;
		}else if("long".equals(className)){
			ret=long.class;
		}else if("float".equals(className)){
			ret=float.class;
		}else if("double".equals(className)){
			ret=double.class;
		}else{
			if(TextUtils.isEmpty(bundleName)){
				//其他类型的class
				try {
					ret=context.getClassLoader().loadClass(className);
				} catch (ClassNotFoundException e1) {
					// A missing class only prints the trace and leaves the result null.
					e1.printStackTrace();
				}
			}else{
				//其他类型的class
				//需要处理Bundle
				BundleImpl bundle=(BundleImpl) Atlas.getInstance().getBundle(bundleName);
				// A null bundle means it is not installed, so the manager is parked until the
				// bundle starts.
				if(bundle==null){
					//如果Bundle没有安装，监听Bundle的安装
					bundles.put(bundleName, manager);
					List<MethodManager> pending=pendingManagers.get(bundleName);
					if(pending==null){
						pending=new ArrayList<MethodManager>();
						pendingManagers.put(bundleName, pending);
					}
					// Guards against queuing the same manager twice, for example when two of its
					// parameters come from the same missing bundle.
					if(!pending.contains(manager)){
						pending.add(manager);
					}
					Log.d(TAG, bundleName+" is not installed");
					if(!isBundleMonitor){
						if(mBundleLifecycleHandler==null){
							mBundleLifecycleHandler=new BundleLifecycleHandler(){

								@Override
								public void bundleChanged(BundleEvent event)
										 {
									dex2jar.b(dex2jar.a() ? 1 : 0);

									if(event.getType()==BundleEvent.STARTED){
										// The bundle location is used as the lookup key, so a
										// match needs the location to equal the bundle name the
										// rule gave.
										String bundleName=event.getBundle().getLocation();
										if(bundles.containsKey(bundleName)){
											List<MethodManager> managers=pendingManagers.get(bundleName);
											if(managers!=null){
												for(MethodManager methodManager:managers){
													// hookMethod re-runs class loading for this manager
													// and installs the hook once everything resolves.
													methodManager.hookMethod();
												}
											}
										}
									}
								
								
								}
								
							};
						}
						Atlas.getInstance().addBundleListener(mBundleLifecycleHandler);
						isBundleMonitor=true;
					}
					
				}else{
				try {
					ret=bundle.getClassLoader().loadClass(className);
				} catch (ClassNotFoundException e) {
					Log.e(TAG, className+" is not found in "+bundleName, e);
				}
				}	
			}
			
		}
		
		return ret;
		
	}
	
	
	/**
	 * Resolves the element class first, then wraps it; an unresolved element stays null.
	 */
	public static Class<?> getArrayClass(Context context,String className,String bundleName,MethodManager manager){
		Class<?> used=getClass(context,className,bundleName,manager);
		return getArrayClass(used);
	}
	
	public static Class<?> getArrayClass(Class<?> used){
		Class<?> ret=null;
		if(used==null)
			return ret;
		 // A zero-length array is created only to get its runtime class, for example int.class
		 // gives int[].class.
		 Object array=Array.newInstance(used, 0);
		 ret=array.getClass();
		return ret;
	}

}
