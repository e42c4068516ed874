/*
 * Static front end for logging: each public method may echo to the Android log when
 * TLogInitializer reports a debuggable build, then reaches makeLog, which builds a TLogEntity and
 * puts it in the LogCache singleton. An entry is kept only when TLogInitializer has a controller
 * whose isFilter accepts the level and tag. Entries keep the format string and its arguments
 * apart, so formatting is deferred, and carry an estimated length. Ordinary calls are typed "C",
 * aopLog entries "A" and traceLog entries "T".
 */
package com.taobao.tao.log;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.file.LogCache;

public class TLog {
	private static final String TAG = "TLog.TLog";
	
	/**
	 * Shared path for ordinary calls: type "C" with empty client and server IDs.
	 */
	private static void log(LogLevel logLevel, String tag, String format, Object... content){
		makeLog(logLevel, tag, "C", "", "", format, content);
	}
	
	private static void makeLog(LogLevel logLevel, String tag, String type, String clientLogID, String userID, String format, Object... content){
		// Without a controller nothing is recorded, though callers may already have echoed to the
		// Android log.
		if(TLogInitializer.getTLogControler() != null && TLogInitializer.getTLogControler().isFilter(logLevel, tag)){
			
			// 内存已达阈值时，低于W级别的日志不写入
			if(LogCache.getInstance().isMemoryLimit() && logLevel.getIndex() > LogLevel.W.getIndex()){
				// Reached when the cache is at its memory limit and the level index exceeds W's 2,
				// so I, D and V entries are dropped while W, E and L are still kept.
				Log.v(TAG, "delete the log because the memory is limited!");
				return;
			}
			
			TLogEntity log = new TLogEntity();
			log.logLevel = logLevel;
			log.tag = tag;
			log.type = type;
			log.clientID = clientLogID;
			log.serverID = userID;
			log.format = format;
			log.content = content;
			log.timestamp = System.currentTimeMillis();
			log.length = countLengthOfLog(log);
			
			LogCache.getInstance().put(log);
		}
	}
	
	/**
	 * Estimates an entry's size without formatting it: fixed allowances of 7, 13 and 1, plus tag,
	 * ID and format lengths and a charge per argument. Example: tag "Net", no IDs, no format,
	 * content {"hello"} gives 7+3+1+13+5 = 29; one Integer in place of "hello" gives 28.
	 */
	private static int countLengthOfLog(TLogEntity log){
		int length = 0;
		if(log != null){
			int clientLength = TextUtils.isEmpty(log.clientID) ? 0 : log.clientID.length();
			int uidLength = TextUtils.isEmpty(log.serverID) ? 0 : log.serverID.length();
			int contentLength = 0;
			for(int i=0; log.content != null && i<log.content.length; i++){
				Object item = log.content[i];
				if(item instanceof String){
					contentLength += ((String)item).length();
				}
				else if(item instanceof Character){
					contentLength += 1;
				}
				else if(item instanceof Boolean){
					contentLength += 1;
				}
				else if(item instanceof Byte){
					contentLength += 1;
				}
				else {
					// Anything else, numbers of any width and null items included, costs a flat 4.
					contentLength += 4;
				}
			}
			int tag = 7;
			int timestamp = 13;
			int type = log.tag.length();
			int connector = 1;
			
			length = tag + type + connector + clientLength + uidLength + timestamp + contentLength;
			if(!TextUtils.isEmpty(log.format)){
				length += log.format.length();
			}
		}
		return length;
	}

	/**
	 * Skipped silently when tag or format is empty or no values are given; the debug echo formats
	 * eagerly with String.format while the entry keeps format and values apart. The other
	 * formatLog methods differ only in level.
	 */
	public static void formatLogv(String tag, String format, Object... values){
		if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(format) && values.length != 0){
			if(TLogInitializer.isDebugable()){
				Log.v(tag, String.format(format, values));
			}
			log(LogLevel.V, tag, format, values);
		}
	}
	
	public static void formatLogd(String tag, String format, Object... values){
		if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(format) && values.length != 0){
			if(TLogInitializer.isDebugable()){
				Log.d(tag, String.format(format, values));
			}
			log(LogLevel.D, tag, format, values);
		}
	}
	
	public static void formatLogi(String tag, String format, Object... values){
		if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(format) && values.length != 0){
			if(TLogInitializer.isDebugable()){
				Log.i(tag, String.format(format, values));
			}
			log(LogLevel.I, tag, format, values);
		}
	}
	
	public static void formatLogw(String tag, String format, Object... values){
		if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(format) && values.length != 0){
			if(TLogInitializer.isDebugable()){
				Log.w(tag, String.format(format, values));
			}
			log(LogLevel.W, tag, format, values);
		}
	}
	
	public static void formatLoge(String tag, String format, Object... values){
		if(!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(format) && values.length != 0){
			if(TLogInitializer.isDebugable()){
				Log.e(tag, String.format(format, values));
			}
			log(LogLevel.E, tag, format, values);
		}
	}
	
	/**
	 * Empty strings are accepted and only nulls rejected; content becomes a one-element argument
	 * list with a null format. logd, logi, logw and loge match this at their own levels.
	 */
	public static void logv(String tag, String content){
		if(tag != null && content != null){
			if(TLogInitializer.isDebugable()){
				Log.v(tag, content);
			}
			log(LogLevel.V, tag, null, content);
		}
	}

	public static void logd(String tag, String content){
		if(tag != null && content != null){
			if(TLogInitializer.isDebugable()){
				Log.d(tag, content);
			}
			log(LogLevel.D, tag, null, content);
		}
	}
	
	public static void logi(String tag, String content){
		if(tag != null && content != null){
			if(TLogInitializer.isDebugable()){
				Log.i(tag, content);
			}
			log(LogLevel.I, tag, null, content);
		}
	}
	
	public static void logw(String tag, String content){
		if(tag != null && content != null){
			if(TLogInitializer.isDebugable()){
				Log.w(tag, content);
			}
			log(LogLevel.W, tag, null, content);
		}
	}
	
	public static void loge(String tag, String content){
		if(tag != null && content != null){
			if(TLogInitializer.isDebugable()){
				Log.e(tag, content);
			}
			log(LogLevel.E, tag, null, content);
		}
	}
	
	/**
	 * Needs at least one string; the echo puts a space after each, while the entry keeps the
	 * strings as separate arguments, each counted in the length estimate.
	 */
	public static void logv(String tag, String... content){
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.v(tag, temp.toString());
			}
			log(LogLevel.V, tag, null, content);
		}
	}

	public static void logd(String tag, String... content){
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.d(tag, temp.toString());
			}
			log(LogLevel.D, tag, null, content);
		}
	}
	
	public static void logi(String tag, String... content){
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.i(tag, temp.toString());
			}
			log(LogLevel.I, tag, null, content);
		}
	}
	
	public static void logw(String tag, String... content){
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.w(tag, temp.toString());
			}
			log(LogLevel.W, tag, null, content);
		}
	}
	
	public static void loge(String tag, String... content){
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.e(tag, temp.toString());
			}
			log(LogLevel.E, tag, null, content);
		}
	}
	
	/**
	 * Echoes at info level but records at E with type "A", so the filter is asked about E and the
	 * memory limit never drops it.
	 */
	public static void aopLog(String tag, String... content) {
		if(tag != null && content != null && content.length > 0){
			if(TLogInitializer.isDebugable()){
				StringBuilder temp = new StringBuilder();
				for(int i=0;i<content.length;i++){
					temp.append(content[i]);
					temp.append(" ");
				}
				Log.i(tag, temp.toString());
			}
			makeLog(LogLevel.E, tag, "A", "", "", null, content);
		}
	}
	
	public static void traceLog(String clientID,String serverID,String logMessage) {
		makeLog(LogLevel.I, "TraceLog", "T", clientID, serverID, null, logMessage);
	}
	
	/**
	 * Builds a tab-indented block: message, exception class and exception message, then one "at"
	 * line per stack frame, lines ended by CR LF; the text is returned whenever an exception is
	 * given, otherwise null.
	 */
	private static String getExceptionMsg(String message, Throwable exception){
		String errorMessage = null;
		if(exception != null){
			StringBuilder exceptionMessage = new StringBuilder();
			String errString = exception.getMessage();
			String className = exception.getClass().getName();
			StackTraceElement[] stackArr = exception.getStackTrace();
			exceptionMessage.append("\t");
			exceptionMessage.append(message+"\t");
			exceptionMessage.append(className);
			exceptionMessage.append("  ");
			exceptionMessage.append(errString);
			exceptionMessage.append("\r\n");
			if(stackArr != null){
				for(int i=0;i<stackArr.length;i++){
					exceptionMessage.append("\tat  ");
					exceptionMessage.append(stackArr[i]);
					exceptionMessage.append("\r\n");
				}
				errorMessage = exceptionMessage.toString();
			}
		}
		return errorMessage;
	}
	
	/**
	 * A null exception records nothing; the filter is checked before the stack text is built, and
	 * that text then travels as the format with no arguments and no Android echo. loge below does
	 * the same at level E.
	 */
	public static void logw(String tag, String message, Throwable exception){
		if(!(exception == null || TLogInitializer.getTLogControler() == null || !TLogInitializer.getTLogControler().isFilter(LogLevel.W, tag))){
			String errorMessage = getExceptionMsg(message, exception);
			log(LogLevel.W, tag, errorMessage);
		}
	}
	
	public static void loge(String tag, String message, Throwable exception){
		if(!(exception == null || TLogInitializer.getTLogControler() == null || !TLogInitializer.getTLogControler().isFilter(LogLevel.E, tag))){
			String errorMessage = getExceptionMsg(message, exception);
			log(LogLevel.E, tag, errorMessage);
		}
	}
	
	//检查单条log的长度是否超限
	private static boolean checkLogLength(String message){
		return TLogInitializer.getTLogControler() == null ? true : TLogInitializer.getTLogControler().checkLogLength(message);
	}
	
	
	/**
	 * Returns the LogCache singleton's in-memory log text.
	 */
	public static String getMemoryLog(){
		return LogCache.getInstance().getMemoryLog();
	}
}
