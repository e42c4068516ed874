/*
 * Runs a command by piping it into a fresh "sh" process, optionally after a cd, and copies
 * whatever stdout bytes are readable once the shell exits into the caller's buffer. It returns
 * true when nothing is thrown. On any Throwable it appends "Exception:" and the message and
 * returns false; the finally block closes all three streams and destroys the process either way.
 */
package org.android.agoo.proc2.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Shell相关
 * 
 * 
 */
public final class ShellUtils {

	/**
	 * 执行shell命令
	 * 
	 * @param strDir
	 *            命令执行的工作目录
	 * @param cmd
	 *            需要执行的命令
	 * @param buffer
	 *            执行结果
	 * @return true成功 false 失败
	 */
	public static boolean execShell(String strDir, String cmd,
			StringBuilder buffer) {
		Log.w("TAG.", cmd);
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("sh");
			DataInputStream input = new DataInputStream(
					process.getInputStream());
			DataOutputStream output = new DataOutputStream(
					process.getOutputStream());

			// A null or blank directory skips the cd, so the command runs in the shell's default
			// working directory.
			if (strDir != null && !"".equals(strDir.trim())) {
				output.writeBytes("cd " + strDir + "\n");
			}
			// The trailing & puts the command in the background, so waitFor returns when sh
			// reaches exit, not necessarily when the command finishes.
			output.writeBytes(cmd + " &\n");
			output.writeBytes("exit \n");
			output.flush();
			process.waitFor();

			// 执行命令结果
			byte[] buf = new byte[input.available()];
			// The buffer is sized by available(), so only bytes already buffered at this point are
			// read.
			input.read(buf);
			String strMsg = new String(buf);

			// Empty output leaves the buffer untouched, but the call still counts as success.
			if (strMsg.length() != 0) {
				buffer.append(strMsg);
			}
			return true;
		} catch (Throwable e) {
			buffer.append("Exception:" + e.getMessage());
		} finally {
			if (process != null) {
				closeQuietly(process.getInputStream());
				closeQuietly(process.getOutputStream());
				closeQuietly(process.getErrorStream());
				process.destroy();
			}
		}
		return false;
	}

	private static void closeQuietly(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Throwable ignored) {
		}
	}

}
