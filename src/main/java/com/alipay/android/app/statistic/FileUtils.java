/*
 * Reads, writes and deletes log files as UTF-8 text, and builds unique file names inside a
 * directory.
 */
package com.alipay.android.app.statistic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.alipay.android.app.util.LogUtils;

/**
 * 日志文件的读写。文件名以时间开头，按名字排序即按时间排序。
 */
public class FileUtils {

	private static int sSequence = 0;

	public static void write(String content, String path) {
		// Null content or a null path writes nothing. An existing file is overwritten, and IO
		// errors are logged, not thrown.
		if (content == null || path == null) {
			return;
		}
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Unlike write, read lets IOException reach the caller.
	 */
	public static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static void delete(File file) {
		// Only a failed delete of an existing file is recorded.
		if (file != null && file.exists() && !file.delete()) {
			LogUtils.record(4, "phonecashiermsp#log", "FileUtils.delete", file.getAbsolutePath());
		}
	}

	public static synchronized String buildRandomFileInBasePath(String dir) {
		// The counter cycles from 1 to 999 and then 0, so up to 1000 names made in the same
		// millisecond differ; for example, time 12345 with counter 7 gives 12345007.txt.
		sSequence = (sSequence + 1) % 1000;
		return new File(dir, System.currentTimeMillis() + String.format("%03d", sSequence) + ".txt")
				.getAbsolutePath();
	}
}
