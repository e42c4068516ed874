/*
 * Reads a whole local file, given by its path, into a String in 2048-character chunks using the
 * platform default charset. If anything throws, it logs the error and returns null.
 */
package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonUtil {

	public static String getLocalJsonString(String url) {

		InputStream is = null;
		try {
			is = new FileInputStream(url);

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			char[] buffer = new char[2048];
			StringBuilder sb = new StringBuilder();
			int len;
			while ((len = reader.read(buffer)) > 0) {
				sb.append(buffer, 0, len);
			}
			// Closing the reader also closes the stream; the close in the finally block covers the
			// paths where the reader was never built or reading failed.
			reader.close();
			return sb.toString();

		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}
	}

}
