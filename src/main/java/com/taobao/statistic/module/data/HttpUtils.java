package com.taobao.statistic.module.data;

import com.taobao.statistic.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.garnevio.support.codec.binary.base64.Base64Codec;

/**
 * HTTP POST of a form for the uploads and the configuration sync. A byte[] value is sent as Base64 text.
 * The SDK's servers live under LOG_SERVER; the system property "standin.url", when set, takes the
 * place of that address (the stand-in server of the tests and the start).
 */
public class HttpUtils {
	public static final String LOG_SERVER = "https://log-upload.example";

	/**
	 * The reply body of a 2xx answer, or null. A failed connection is tried again, attempts times in
	 * all; keepAlive false closes the connection after the reply.
	 */
	public static byte[] post(int attempts, String url, Map<String, Object> params, boolean keepAlive) {
		String base = System.getProperty("standin.url");
		if (url != null && base != null && url.startsWith(LOG_SERVER)) {
			url = base + url.substring(LOG_SERVER.length());
		}
		byte[] body;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> param : params.entrySet()) {
				Object value = param.getValue();
				String text = value instanceof byte[] ? Base64Codec.encodeToString((byte[]) value) : String.valueOf(value);
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(text, "UTF-8"));
			}
			body = form.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
		for (int attempt = 0; attempt < Math.max(attempts, 1); attempt++) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(30000);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				if (!keepAlive) {
					connection.setRequestProperty("Connection", "close");
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
				if (connection.getResponseCode() / 100 != 2) {
					Logger.i(2, "HttpUtils", "HTTP " + connection.getResponseCode() + " " + url);
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					reply.write(buffer, 0, n);
				}
				in.close();
				return reply.toByteArray();
			} catch (IOException e) {
				Logger.i(2, "HttpUtils", "post failed " + url + ": " + e);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return null;
	}
}
