/*
 * Stream helpers that read text lines into one string, close a Closeable quietly, and read every
 * byte into an array. IO errors are logged by the first two and thrown to the caller by the third.
 */
package com.ali.user.mobile.core.util;

import com.ali.user.mobile.core.log.AliUserLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Line terminators are dropped, so the lines "a" and "b" become "ab".
				sb.append(line);
			}
		} catch (IOException e) {
			AliUserLog.e("IOUtil", "", e);
		} finally {
			try {
				// The input stream is closed here even after a read error, and whatever was read
				// before the error is returned.
				is.close();
			} catch (IOException e) {
				AliUserLog.e("IOUtil", "", e);
			}
		}
		return sb.toString();
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				AliUserLog.e("IOUtil", "", e);
			}
		}
	}
	
	/**
	 * Convert InputStream to Bytes
	 */
	public static byte[] InputStreamToByte(InputStream is) throws IOException {

		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

		int ch;

		// Reads one byte per call until read returns -1, and leaves the stream open.
		while ((ch = is.read()) != -1) {

			bytestream.write(ch);

		}

		byte                imgdata[] = bytestream.toByteArray(); 

		bytestream.close();

		return  imgdata;

	}
}
