/*
 * Collects payment-flow statistics into log records and sends them through an upload task, falling
 * back to files in the logs directory. initialize parses the trade parameters into fieldTrade and
 * creates the shared cacheRecord. The on* and put* methods then feed putFieldEvent or addLogField,
 * which either append fields to cacheRecord or build up mCurrentEvent until a new matching action
 * or end code closes it. submit() moves the open event into cacheRecord and queues the record for
 * a background thread that writes it to disk, prunes old files and retries stored files.
 * submit(LogField...) and forceSubmit send a record directly.
 */
package com.alipay.android.app.statistic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldPageRender;
import com.alipay.android.app.statistic.logfield.LogFieldResult;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.logfield.LogFieldWinUpdate;
import com.alipay.android.app.statistic.record.StandardLogRecord;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class StatisticManager {
	/**
	 * Event code for an action start; unlike every other code, putFieldEvent does not create an
	 * event up front for it.
	 */
	public static final int MAIN_ACT_PAY = 0;
	/**
	 * Held only around cacheRecord.putField in addLogField.
	 */
	private static Object object = new Object();
	/**
	 * Taken when mCurrentEvent is replaced or cleared, and by the delayed submit thread when it
	 * takes the event.
	 */
	private static Object eventObject = new Object();

	/**
	 * Shared record collecting fields between submits; created by initialize or lazily by
	 * forceSubmit, and reinitialized by addLogField once it reports an upload.
	 */
	private static StandardLogRecord cacheRecord;

	/**
	 * Used only as the monitor for the 300 ms wait in submit().
	 */
	private static Object submitObject = new Object();

	public static final String LOG_FILENAME_FORMAT = "%s.txt";

	/**
	 * Keeps the logs directory at its highest-named files: with 12 files and a limit of 10,
	 * sorting by name ascending and deleting indexes 0 and 1 removes the two lowest names. Below
	 * 10 entries nothing is deleted. logFile must already be set by initLogFile.
	 */
	private static void cleanExpiresFile() {
		File[] currentLogFiles = logFile.listFiles();
		final int MaxLogNumber = 10;
		if (currentLogFiles != null && currentLogFiles.length >= MaxLogNumber) {
			Arrays.sort(currentLogFiles, new Comparator<File>() {
				@Override
				public int compare(File file1, File file2) {
					return file1.getName().compareTo(file2.getName());
				}
			});

			for (int i = 0; i < currentLogFiles.length - MaxLogNumber; i++) {
				File expireFile = currentLogFiles[i];
				// Only regular files are removed; subdirectories count toward the limit but are
				// skipped.
				if (expireFile != null && expireFile.exists()
						&& expireFile.isFile()) {
					expireFile.delete();
					LogUtils.record(1, "phonecashiermsp#log",
							"StatisticManager.cleanExpiresFile", "cleanExpiresFile:"
							+ expireFile.getName() + " has been dropped");
				}
			}
		}
	}

	/**
	 * Defaults to user exit until setLogFieldEndCode changes it; this class only stores and
	 * returns the value.
	 */
	private static int mLogFieldEndCode = LogFieldEndCode.LOGFIELD_ENDCODE_USEREXIT;

	private static long mServiceCreateTime = 0;
	private static long mSdkStartTime = 0;
	/**
	 * Hands records from submit() to the writer thread; the queue is unbounded, so add does not
	 * block the caller.
	 */
	private static final BlockingQueue<StandardLogRecord> uploadLogs = new LinkedBlockingDeque<StandardLogRecord>();
	private static final LogUploadTask uploadTask = new LogUploadTask();

	/**
	 * 匹配需要开始新事件统计的动作。
	 */
	private static final Pattern pattern = Pattern.compile("(" + "/cashier/main"
			+ "|" + FlybirdActionType.Type.Submit.getmAction() + "|"
			+ FlybirdActionType.Type.Redo.getmAction() + "|"
			+ FlybirdActionType.Type.Operation.getmAction() + "|"
			+ FlybirdActionType.Type.Auth.getmAction() + "|"
			+ FlybirdActionType.Type.Scan.getmAction() + "|"
			+ FlybirdActionType.Type.ShowTpl.getmAction() + "|"
			+ FlybirdActionType.Type.Bnvb.getmAction() + "|"
			+ FlybirdActionType.Type.Back.getmAction() + ")");

	/**
	 * Captures a 3 to 10 digit status between braces, e.g. "resultStatus={9000};memo=" yields 9000
	 * in putFieldResult.
	 */
	private static final Pattern resultPattner = Pattern.compile("resultStatus=\\{(\\d{3,10})\\}");

	/**
	 * Open event that the timing callbacks write into, until a new matching action, code 14 or a
	 * submit moves it into cacheRecord.
	 */
	public static LogFieldEvent mCurrentEvent = null;

	/**
	 * Trade field parsed by initialize; it is attached to cacheRecord there and to each record
	 * built by submit(LogField...).
	 */
	private static LogFieldTrade fieldTrade = null;

	static {
		// Single writer thread started when the class loads. It blocks on take, so queued records
		// are handled one at a time in queue order, and any error is logged without ending the
		// loop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						StandardLogRecord logRecord = uploadLogs.take();
						String logString;

						logRecord.initializeCommonField();
						logString = logRecord.format();

						// Pruning runs before the write, so the record about to be written is
						// never a deletion candidate in this pass.
						cleanExpiresFile();

						LogUtils.record(1, "phonecashiermsp#log",
								"StatisticManager.static.UploadThread.run", logString);

						FileUtils.write(logString, logRecord.getLogPath());

						logRecord.updateLogUpdateTag(true);

						// After each queued record is written, every file in the logs directory is
						// retried, including the one just written.
						uploadLocalRecord();
					} catch (Throwable e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
			}
		}).start();
	}

	/**
	 * Clears the open event and resets timing state, then casts objects[0] to the trade parameter
	 * string; objects must have a String first. An exception is only logged and leaves cacheRecord
	 * as it was.
	 */
	public static void initialize(int log_param, Object... objects) {
		try {
			mCurrentEvent = null;
			initServiceCreateTime(System.currentTimeMillis());

			fieldTrade = LogFieldTrade
					.analysis((String) objects[0]/* paramStr */);

			initLogFile();

			long processTime = GlobalContext.getInstance().getProcessTime();
			fieldTrade.setProcessTime(processTime);

			// A fresh cacheRecord per initialize, seeded with the trade field.
			cacheRecord = new StandardLogRecord();
			cacheRecord.putField(fieldTrade);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Logs directory, set once by initLogFile from the global config and null until initialize or
	 * submit(LogField...) runs.
	 */
	public static File logFile;

	/**
	 * Builds the path only on first use; later calls keep that first path.
	 */
	private static void initLogFile() {
		if (logFile == null) {
			logFile = new File(GlobalContext.getInstance().getConfig()
					.getLogsPath());
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
		}
	}

	/**
	 * Synchronous flush on the caller's thread: closes any open event into cacheRecord, tries the
	 * network, and stores the string locally on failure. It bypasses the queue, so no pruning or
	 * retry of stored files happens here.
	 */
	public static synchronized void forceSubmit() {
		if (cacheRecord == null) {
			cacheRecord = new StandardLogRecord();
			cacheRecord.initialize();
		}

		if (mCurrentEvent != null) {
			cacheRecord.putField(mCurrentEvent);
			mCurrentEvent = null;
		}

		cacheRecord.initializeCommonField();
		String logString = cacheRecord.format();

		/**
		 * 先通过网络请求发送日志，发送失败则保存在本地，等待以后发送。
		 */
		if (!uploadTask.request(logString)) {
			FileUtils.write(logString, cacheRecord.getLogPath());
		}
		cacheRecord.updateLogUpdateTag(true);
	}

	/**
	 * Sends the given fields as a separate record on a new thread, together with fieldTrade;
	 * cacheRecord and mCurrentEvent are left untouched. Null or empty input returns without
	 * starting a thread.
	 */
	public static void submit(final LogField... fields) {
		if (fields == null || fields.length == 0) {
			return;
		}
		LogUtils.record(
				2,
				"phonecashiermsp#log",
				"StatisticManager.submit",
				"Fields LogApi:" + SDKConfig.getLogAPI());

		LogUtils.record(2, "phonecashiermsp#log", "StatisticManager.submit", "Fields > 000");

		new Thread(new Runnable() {
			public void run() {
				try {
					LogUtils.record(2, "phonecashiermsp#log", "StatisticManager.submit",
							"Fields > 001");
					initLogFile();

					LogUtils.record(2, "phonecashiermsp#log", "StatisticManager.submit",
							"Fields > 002");
					StandardLogRecord record = new StandardLogRecord();
					record.initialize();
					record.initializeCommonField();

					record.putField(fieldTrade);
					for (int i = 0; i < fields.length; i++) {
						LogField field = fields[i];
						record.putField(field);
					}

					String logString = record.format();

					// 上传失败时写入本地文件
					if (!uploadTask.request(logString)) {
						FileUtils.write(logString, record.getLogPath());
					}
					LogUtils.record(2, "phonecashiermsp#log", "StatisticManager.submit",
							"Fields > 003");
				} catch (Exception e) {
					LogUtils.record(2, "phonecashiermsp#log", "StatisticManager.submit",
							"Fields > 004");
				}
			}
		}).start();
	}

	/**
	 * Returns at once; a new thread waits 300 ms on submitObject, takes and clears mCurrentEvent
	 * under eventObject, adds it to cacheRecord, then queues cacheRecord for the writer thread.
	 */
	public static synchronized void submit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					synchronized (submitObject) {
						submitObject.wait(300);
					}

					LogFieldEvent currentEvent;
					synchronized (eventObject) {
						currentEvent = mCurrentEvent;
						mCurrentEvent = null;
					}
					if (currentEvent != null) {
						StatisticManager.addLogField(currentEvent);
					}

					// The queued element is the shared cacheRecord object itself, so fields added
					// to it before the writer formats it go into the same write.
					uploadLogs.add(cacheRecord);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Ignores null fields and calls made before cacheRecord exists, so fields reported before
	 * initialize or forceSubmit are dropped.
	 */
	private static void addLogField(LogField logField) {
		if (logField == null || cacheRecord == null) {
			return;
		}
		if (cacheRecord.isHappenUpload()) {
			cacheRecord.initialize();
			cacheRecord.initializeCommonField();
		}
		try {
			synchronized (object) {
				cacheRecord.putField(logField);
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Dispatches by event code. For any code but MAIN_ACT_PAY, a missing mCurrentEvent is created
	 * first, so a timing callback opens an event by itself. Codes 1 to 3 and 5 to 11 record a step
	 * on the open event, 14 closes it into cacheRecord, and codes with no case do nothing more.
	 * Exceptions, including a missing args element, are logged and swallowed.
	 */
	public static void putFieldEvent(int event, String... args) {
		try {
			if (mCurrentEvent == null && event != MAIN_ACT_PAY) {
				synchronized (eventObject) {
					mCurrentEvent = new LogFieldEvent();
				}
			}
			if (args != null) {
				switch (event) {
				case MAIN_ACT_PAY:
					// args[2] is the action. A match, e.g. "/cashier/main" from onPayStart, closes
					// the open event into cacheRecord and starts a new one; any other action is
					// added at once as a standalone event, leaving the open event as it is.
					Matcher matcher = pattern.matcher(args[2]);
					if (!matcher.find()/* args[2] */) {
						LogFieldEvent logFieldEvent = new LogFieldEvent(args[0],
								args[1], args[2]);
						addLogField(logFieldEvent); // 不匹配的动作直接记录
					} else {
						if (mCurrentEvent != null) {
							addLogField(mCurrentEvent);
						}
						synchronized (eventObject) {
							mCurrentEvent = new LogFieldEvent();
						}
						mCurrentEvent.onActionStart(args[0], args[1], args[2]);
					}
					break;
				case 1:
					mCurrentEvent.onPreTime();
					break;
				case 2:
					mCurrentEvent.onSend(args[0]);
					break;
				case 3:
					mCurrentEvent.onRecv(args[0]);
					break;
				case 5:
					mCurrentEvent.onShowWinName(args[0]);
					break;
				case 6:
					mCurrentEvent.onParseTime(args[0]);
					break;
				case 7:
					mCurrentEvent.onConvertTime();
					break;
				case 8:
					mCurrentEvent.onFillDate(args[0]);
					break;
				case 9:
					mCurrentEvent.onShowTime(args[0]);
					break;
				case 10:
					mCurrentEvent.onNetCoast(args[0]);
					break;
				case 11:
					mCurrentEvent.onServerCoast(args[0]);
					break;
				// Code 14 comes from onShowForm; after it, the next timing callback opens a new
				// event.
				case 14:
					if (mCurrentEvent != null) {
						StatisticManager.addLogField(mCurrentEvent);
						synchronized (eventObject) {
							mCurrentEvent = null;
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Code 12 has no case in putFieldEvent, so this call only opens an event when none is open.
	 */
	public static void onZip(boolean isSuc) {
		String[] args = new String[3];
		args[0] = "zip";
		if (isSuc) {
			args[1] = "1";
		} else {
			args[1] = "0";
		}
		args[2] = "";
		putFieldEvent(12, args);
	}

	public static void onShowForm(String endCode, boolean isSuc) {
		String[] args = new String[3];
		args[0] = "showform";
		if (isSuc) {
			args[1] = "1";
		} else {
			args[1] = "0";
		}
		args[2] = "";
		// Only endCode reaches putFieldEvent, under code 14, which closes the open event.
		putFieldEvent(14, endCode);
	}

	/**
	 * Reports request size as the total character count of non-null values, keys excluded:
	 * {a="12", b=null, c="345"} gives 5. An exception during iteration keeps the partial sum.
	 */
	public static void onSend(Map<String, String> params) {
		int len = 0;
		try {
			if (params != null) {
				for (Map.Entry<String, String> en : params.entrySet()) {
					String value = en.getValue();
					if (value != null) {
						len += value.length();
					}
				}
			}
		} catch (Exception e) {
		}
		onSend(len);
	}

	public static void onSend(long size) {
		String args;
		args = new StringBuilder().append(size).toString();
		putFieldEvent(2, args);
	}

	public static void onPre() {
		putFieldEvent(1, new String[0]);
	}

	public static void onShowTime(long time) {
		String args = new StringBuilder().append(time).toString();
		putFieldEvent(9, args);
	}

	public static void onParseTime(long time) {
		String args = new StringBuilder().append(time).toString();
		putFieldEvent(6, args);
	}

	public static void onConvertTime() {
		putFieldEvent(7, new String[0]);
	}

	public static void onFillTime(long time) {
		String args = new StringBuilder().append(time).toString();
		putFieldEvent(8, args);
	}

	public static void onShowWin(String winCode) {
		putFieldEvent(5, winCode);
	}

	public static void onNetCoast(String time) {
		putFieldEvent(10, time);
	}

	public static void onServerCoast(String time) {
		putFieldEvent(11, time);
	}

	/**
	 * Same summing as onSend(Map), reported under code 3.
	 */
	public static void onRecv(Map<String, String> temp) {
		int len = 0;
		try {
			if (temp != null) {
				for (Map.Entry<String, String> en : temp.entrySet()) {
					String value = en.getValue();
					if (value != null) {
						len += value.length();
					}
				}
			}
		} catch (Exception e) {
		}
		onRecv(len);
	}

	public static void onRecv(long size) {
		String args = new StringBuilder().append(size).toString();
		putFieldEvent(3, args);

	}

	public static void onNetStart(boolean isSuc) {
		String[] strArry = new String[3];
		strArry[0] = "net_start";

		if (isSuc) {
			strArry[1] = "1";
		} else {
			strArry[1] = "0";
		}
		strArry[2] = "";
		putFieldEvent(12, strArry);
	}

	/**
	 * Starts a payment with the "/cashier/main" action, which matches pattern and so opens a fresh
	 * event.
	 */
	public static void onPayStart() {
		try {
			String[] args = new String[3];
			args[0] = "initial";
			args[1] = "click";
			args[2] = "/cashier/main";
			putFieldEvent(MAIN_ACT_PAY, args);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * 记录基本操作事件：window的名字，动作为点击。
	 */
	public static void onEventStart(String windowName,String action) {
		String[] strArry = new String[3];
		// A null action is sent as an empty string so the matcher in putFieldEvent gets a non-null
		// input.
		if(action == null){
			strArry[0] = windowName;
			strArry[1] ="click";
			strArry[2] ="";
		}else{
			strArry[0] = windowName;
			strArry[1] = "click"; // ActionInfo
			strArry[2] = action;
		}
		putFieldEvent(MAIN_ACT_PAY, strArry);
	}
	
	public static void onEncrypt(boolean isSuc) {
		String[] strArry = new String[3];
		strArry[0] = "encrypt";
		if (isSuc) {
			strArry[1] = "1";
		} else {

			strArry[1] = "0";
		}
		strArry[2] = "";
		putFieldEvent(12, strArry);
	}

	/**
	 * Adds a standalone event straight to cacheRecord without touching the open event; an empty
	 * type or object drops it, and a null action is stored as an empty string.
	 */
	public static void putFieldEvent(String type, String object, Object action) {
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(object)) {
			LogFieldEvent logFieldEvent = new LogFieldEvent(type, object,
					action == null ? "" : action.toString());
			addLogField(logFieldEvent);
		}
	}

	/** LogFieldPageRender */

	public static void putPageRender(String activityName) {
		if (!TextUtils.isEmpty(activityName)) {
			LogFieldPageRender logFieldPageRender = new LogFieldPageRender(
					activityName);
			addLogField(logFieldPageRender);
		}
	}

	/**
	 * Each putFieldError overload drops the error when type or code is empty.
	 */
	public static void putFieldError(String type, String code, String msg) {
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			LogFieldError logFielderror = new LogFieldError(type, code, msg);
			addLogField(logFielderror);
		}
	}

	public static void putFieldError(String type, String code, Throwable e) {
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			LogFieldError logFielderror = new LogFieldError(type, code, e, "");
			addLogField(logFielderror);
		}
	}

	public static void putFieldError(String type, String code, Throwable e,
			String msg) {
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
			LogFieldError logFielderror = new LogFieldError(type, code, e, msg);
			addLogField(logFielderror);
		}
	}

	/** logField win_update */
	public static void putFieldWinUpdate(String winName, String netType,
			String mode, String status, String time, String happenTime) {
		// Unlike the other put methods, no argument is checked for emptiness here.
		LogFieldWinUpdate logFieldWinUpdate = new LogFieldWinUpdate(winName,
				netType, mode, status, time, happenTime);
		addLogField(logFieldWinUpdate);
	}

	/**
	 * LogFieldResult
	 **/
	public static void putFieldResult(String end_code, String lastPage) {
		// "resultStatus={6001}" stores 6001, while text not in that form is stored whole; a null
		// end_code throws from matcher.
		LogFieldResult logFieldResult = new LogFieldResult();
		Matcher matcher = resultPattner.matcher(end_code);
		if (matcher.find()) {
			String resultStatus = matcher.group(1);
			logFieldResult.setResult(resultStatus);
		} else {
			logFieldResult.setResult(end_code);
		}

		logFieldResult.setLastPage(lastPage);
		addLogField(logFieldResult);
	}

	/**
	 * Retries the stored files in descending name order. Empty files are deleted, and a file is
	 * deleted only after its upload succeeds; each file has its own try, so one failure does not
	 * stop the rest.
	 */
	private static void uploadLocalRecord() {
		File uploadDirectory = new File(GlobalContext.getInstance().getConfig()
				.getLogsPath());
		File[] uploadFiles = uploadDirectory.listFiles();
		if (uploadFiles == null || uploadFiles.length <= 0) {
			// 没有文件，直接返回
			return;
		}

		// 按照从大到小的次序
		Arrays.sort(uploadFiles, new Comparator<File>() {
			@Override
			public int compare(File lf, File rf) {
				return rf.getName().compareTo(lf.getName());
			}
		});

		for (File uploadFile : uploadFiles) {
			try {
				String logCache = FileUtils.read(uploadFile);
				if (TextUtils.isEmpty(logCache)) {
					FileUtils.delete(uploadFile);
					continue;
				}
				/**
				 * 去掉末尾的']'，
				 * 加入当前时间 ,(yyyy-MM-dd-HH:mm:ss)]
				 */
				logCache = logCache
						.substring(0, logCache.length() - 1);
				// Drops the last character of the stored text and appends ",(T)]", where T is the
				// current time as yyyy-MM-dd-HH:mm:ss, so "[a,b]" becomes "[a,b,(T)]".
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd-HH:mm:ss");
				String down_time = sdf.format(date);
				logCache += ",(" + down_time + ")]";

				boolean upload = uploadTask.request(logCache);
				if(upload){
					FileUtils.delete(uploadFile);
				}
			} catch (Throwable e) {
				LogUtils.record(8, "phonecashiermsp#log",
						"StatisticManager.uploadLocalRecord", e.getMessage());
			}
		}
	}

	public static void setLogFieldEndCode(int logFieldEndCode) {
		mLogFieldEndCode = logFieldEndCode;
	}

	public static int getLogFieldEndCode() {
		return mLogFieldEndCode;
	}

	/**
	 * 记录服务创建时间，并重置sdk启动时间。
	 * @param timeStamp
	 */
	public static void initServiceCreateTime(long timeStamp) {
		LogUtils.record(1, "StatisticManager,initServiceCreateTime", "time:", timeStamp + "");
		// Clears the SDK start time, so initSdkStartTime must run after this call for its value to
		// be kept.
		mServiceCreateTime = timeStamp;
		mSdkStartTime = 0;
	}

	public static long getmServiceCreateTime() {
		return mServiceCreateTime;
	}

	/***
	 * 初始化sdk_start_time
	 * @param bizJsonObject
	 */
	public static void initSdkStartTime(String bizJsonObject) {
		// Sets mSdkStartTime only when the JSON has sdk_start_time; invalid JSON or a non-numeric
		// value is logged and leaves the previous value.
		try {
			JSONObject jsonObject = new JSONObject(bizJsonObject);
			LogUtils.record(1, "StatisticManager,initSdkStartTime",
					"JSON:", jsonObject.toJSONString());
			if(jsonObject != null && jsonObject.has("sdk_start_time")){
				LogUtils.record(1, "StatisticManager,initSdkStartTime","sdk_start_time:", jsonObject.optString("sdk_start_time"));
				mSdkStartTime = Long.parseLong(jsonObject.optString("sdk_start_time"));
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static long getmSdkStartTime() {
		return mSdkStartTime;
	}
}
