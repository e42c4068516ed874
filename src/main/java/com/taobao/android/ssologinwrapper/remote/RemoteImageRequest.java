/*
 * Downloads an image over HTTP and decodes it to a Bitmap, returning null on any failure.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载头像图片，须在非主线程调用。
 */
public class RemoteImageRequest {
	/**
	 * The timeout is 10 seconds, in milliseconds, and applies to both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 下载失败或内容不是图片时返回 null
	 */
	public Bitmap getRemoteBitMap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Bad URLs, timeouts and I/O errors all become null.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
