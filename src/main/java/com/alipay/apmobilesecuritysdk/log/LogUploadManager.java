/*
 * Uploads one past log file from a directory through an IUpload and deletes older files. uploadLog
 * checks Wi-Fi and a stored log switch, then does the work on a new thread. uploadLogFile sorts
 * the file names, skips today's yyyyMMdd.log, wraps the chosen file in a JSON object and sends it.
 * The work holds a lock on this manager, so uploads from one instance run one at a time.
 */
package com.alipay.apmobilesecuritysdk.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alipay.apmobilesecuritysdk.apdid.SettingsStorage;
import com.alipay.apmobilesecuritysdk.util.ConnectivitySpeed;
import com.alipay.security.mobile.module.commonutils.FileUtil;
import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.security.mobile.module.http.IUpload;
import com.pnf.dex2jar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传的管理类
 */
public class LogUploadManager {

	private File logFileDir = null;
	private IUpload uploader = null;

	public LogUploadManager(String logFileDir, IUpload uploader) {
		this.logFileDir = new File(logFileDir);
		this.uploader = uploader;
	}

	/**
	 * 日志文件上传
	 */
	public void uploadLog(Context mContext) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		boolean isWifiConnected = ConnectivitySpeed.isConnectedWifi(mContext);
		boolean isLogSwitchOpen = SettingsStorage.getLogSwitch(mContext);
		if (!isWifiConnected || !isLogSwitchOpen) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				dex2jar.b(dex2jar.a() ? 1 : 0);
				try {
					uploadLogFile();
				} catch (Throwable e) {
					LOG.logException(e);
				}
			}
		});
		thread.start();
	}

	/**
	 * 尝试将历史日志上传，若成功则在日志目录中删除该历史日志。
	 */
	private void uploadLogFile() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		synchronized (this) {
			if (logFileDir == null || !logFileDir.exists() || !logFileDir.isDirectory()) {
				return;
			}
			if (logFileDir.list().length == 0) {
				return;
			}
			// 获取文件名字符串列表。
			List<String> logList = new ArrayList<String>();
			for (String file : logFileDir.list()) {
				logList.add(file);
			}
			// 文件名由日期表示，升序排列后，最后一个即为最新的日志文件
			Collections.sort(logList);
			String upload = logList.get(logList.size() - 1);
			// 由于文件名表示的是日志对应的日期，因此找出最新的非current日志文件进行上传。
			// 若最新的文件正好是当日的日志文件，则查找次新的日志文件上传。
			int needDelete = logList.size();
			if (upload.equals(getCurrentLogFileName())) {
				if (logList.size() >= 2) {
					upload = logList.get(logList.size() - 2);
					needDelete--;
				} else {
					return;
				}
			}
			String logFileContent = FileUtil.readFile(logFileDir.getAbsolutePath(), upload);
			String logPkg = pkgLogString(logFileContent);
			if (!uploader.logCollect(logPkg)) {
				needDelete--;
			}
			// 删除历史文件
			for (int i = 0; i < needDelete; i++) {
				String file = logList.get(i);
				File tobeDelete = new File(logFileDir, file);
				tobeDelete.delete();
			}
		}
	}

	/**
	 * 包装上传的日志对象。json格式{"type":"id","error":"..."}
	 */
	private static String pkgLogString(String logFileContent) {
		// If a put fails, an empty string is returned instead of JSON.
		JSONObject jsonObject = new JSONObject();
		String s = "";
		try {
			jsonObject.put("type", "id");
			jsonObject.put("error", logFileContent);
		} catch (JSONException e) {
			return s;
		}
		s = jsonObject.toString();
		return s;
	}

	/**
	 * 获取当前日志文件名称，格式为yyyyMMdd.log
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getCurrentLogFileName() {
		// The date is read from the default calendar and time zone at each call.
		Date currentDate = Calendar.getInstance().getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String currentTime = formatter.format(currentDate);
		return currentTime + ".log";
	}
}
