/*
 * Static facade that forwards every call to org.android.agoo.log.ALog, gated by the local printLog
 * flag. The static initializer sets up the underlying logger with TAG, preTAG and level 6 before
 * any method here can run. The two- and three-argument overloads discard their TAG parameter and
 * pass the message as the first argument with an empty second one. The module/subModule varargs
 * overloads pass their arguments through unchanged.
 */
package org.android.agoo.util;

import android.util.Log;

public class ALog {
    private static final String TAG    = "Agoo.ALog";
	/**
	 * Starts true and changes only through setPrintLog. The guard in each method checks it before
	 * anything reaches the underlying logger.
	 */
	private static boolean printLog = true; //控制日志开关
	  private static final String preTAG = "agoo";
	  
	  static {
		  Log.e("db","into---[initALog]");
	    org.android.agoo.log.ALog.initALog(TAG, preTAG, 6);
	  }

	/**
	 * Updates the underlying logger's switch and this class's flag together, so both layers agree.
	 */
	public static void setPrintLog(boolean printLogTemp){
		Log.i(TAG, "set TBSdkLog Switch=" + printLogTemp);
        org.android.agoo.log.ALog.setPrintLog(printLogTemp);
    	printLog = printLogTemp;
	}
	
	  public static void d() {
		  if(printLog)
		  {
		    org.android.agoo.log.ALog.d();
		  }
	  }

	  /**
	   * Java resolves fixed-arity overloads before varargs ones, so d("x", "y") lands here rather
	   * than in the module/subModule overload below.
	   */
	  public static void d(String TAG , String message) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.d(message,"");
		  }
	  }

	  public static void d(String TAG,String message,Throwable e) {
		  if(printLog)
		  {
			  // This debug variant with a Throwable forwards at warning level.
			  org.android.agoo.log.ALog.w(message,"",e);
		  }
	  }
	
	  public static void w(String TAG, String message) {
		  if(printLog)
		  {
		    org.android.agoo.log.ALog.w(message,"");
		  }
	  }

	  public static void e(String TAG, String message, Throwable e) {
		  if(printLog)
		  {
		    org.android.agoo.log.ALog.e(message,"",e);
		  }
	  }

	  public static void d(String module, String subModule, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.d(module,subModule,args);
		  }
	  }

	  public static void i() {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.i();
		  }
	  }

	  public static void i(String module, String subModule, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.i(module,subModule,args);
		  }
	  }

	  public static void w(String module, String subModule, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.w(module,subModule,args);
		  }
	  }

	  /**
	   * For w(a, b, someThrowable), no fixed-arity overload matches, so this overload is chosen
	   * over the Object... one as the more specific.
	   */
	  public static void w(String module, String subModule, Throwable throwable, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.w(module,subModule,throwable,args);
		  }
	  }

	  public static void e(String module, String subModule, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.e(module,subModule,args);
		  }
	  }

	  public static void e(String module, String subModule, Throwable throwable, Object... args) {
		  if(printLog)
		  {
			  org.android.agoo.log.ALog.e(module,subModule,throwable,args);
		  }
	  }
}
