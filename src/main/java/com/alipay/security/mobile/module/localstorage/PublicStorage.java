/*
 * Reads and writes files in one shared folder on external storage. Both methods resolve the same
 * directory, so a file written by one is found by the other.
 */
package com.alipay.security.mobile.module.localstorage;

import android.os.Environment;

import com.alipay.apmobilesecuritysdk.constant.ConfigConstant;
import com.alipay.security.mobile.module.commonutils.FileUtil;
import com.alipay.security.mobile.module.commonutils.LOG;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 公共区域（外部存储下的ConfigConstant.SD_FILE目录）的读写，同一设备上的应用共用
 */
public class PublicStorage {

	private static File getPublicDir() {
		return new File(Environment.getExternalStorageDirectory(), ConfigConstant.SD_FILE);
	}

	/**
	 * 文件不存在或读取失败时返回null
	 */
	public static String readDataFromPublicArea(String fileName) {
		return FileUtil.readFile(getPublicDir().getAbsolutePath(), fileName);
	}

	/**
	 * 写入失败（如外部存储不可写）时只记录日志
	 */
	public static void writeDataToPublicArea(String fileName, String content) {
		FileOutputStream out = null;
		try {
			File dir = getPublicDir();
			// The folder is created on the first write; if it can't be created, the write is
			// skipped without logging.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				return;
			}
			// The stream opens without append, so it replaces any earlier content.
			out = new FileOutputStream(new File(dir, fileName));
			// A null content throws inside the try block and is only logged.
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			LOG.logException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
