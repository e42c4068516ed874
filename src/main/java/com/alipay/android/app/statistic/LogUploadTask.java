/*
 * Uploads one log string per call by HTTP POST with 15-second timeouts and reports success as a
 * boolean.
 */
package com.alipay.android.app.statistic;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.alipay.android.app.util.LogUtils;

/**
 * 把一条日志记录 POST 给日志服务（SDKConfig.getLogAPI）；应答 200 即成功。
 * 设了系统属性 standin.url 时，地址的主机部分换成它（本机替身服务）。
 */
public class LogUploadTask {

	static String url() {
		String api = SDKConfig.getLogAPI();
		String base = System.getProperty("standin.url");
		// Without the standin.url property, the API address is used as is. Otherwise the scheme
		// and host, up to the first "/" after "://", are replaced by the property's value and the
		// path is kept.
		return base == null ? api : api.replaceFirst("^\\w+://[^/]+", base);
	}

	public boolean request(String log) {
		// A null log is rejected without opening a connection.
		if (log == null) {
			return false;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			conn.setRequestProperty("api", SDKConfig.LOG_API_NAME + "/" + SDKConfig.LOG_API_VERSION);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(log.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// The response body is not read; the stream is only closed. Any exception lands in the
			// catch and gives a false result.
			InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				in.close();
			}
			return code == 200;
		} catch (Exception e) {
			LogUtils.record(4, "phonecashiermsp#log", "LogUploadTask.request", String.valueOf(e));
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
