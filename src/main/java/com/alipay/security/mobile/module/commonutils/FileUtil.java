/*
 * Reads a whole file into a string, copying its bytes in 4096-byte chunks into memory and then
 * decoding them as UTF-8.
 */
package com.alipay.security.mobile.module.commonutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读取工具
 */
public class FileUtil {

	/**
	 * 读取目录dir下文件fileName的全部内容（UTF-8），文件不存在或读取失败时返回null
	 */
	public static String readFile(String dir, String fileName) {
		File file = new File(dir, fileName);
		// Also returns null when the path names a directory, not only when nothing exists there.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read error is logged and gives null, the same as a missing file.
			LOG.logException(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
