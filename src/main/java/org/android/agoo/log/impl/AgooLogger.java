/*
 * Routes tagged log messages either to a rotating java.util.logging file in external storage or to
 * Android logcat, and drops them when debug is off. The constructor sets the two flags, forcing
 * both on when a marker directory exists, and then init builds the file logger only if file
 * logging is on. Each output method checks the debug flag first and then whether the file logger
 * exists. File records go through the nested formatter, which adds a timestamp from getDate, the
 * source, the level and any stored stack-trace text. Each logging method swallows any Throwable,
 * so callers never see a logging failure.
 */
package org.android.agoo.log.impl;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pnf.dex2jar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.android.agoo.log.AgooLog;
import org.android.agoo.log.Loggger;
import org.android.agoo.util.StringUtils;

public final class AgooLogger implements Loggger {

	/**
	 * Size cap per log file for the FileHandler: 10*1024*1024 = 10,485,760 bytes before it rotates
	 * to the next file.
	 */
	private static final int FILE_LIMETE = 10*1024*1024;
	/**
	 * With the "_%g" pattern, rotation alternates between files ending in _0.log and _1.log.
	 */
	private static final int FILE_NUMBER = 2;
	private volatile boolean mDebug = true;
	private volatile boolean mLog2File = false;
	/**
	 * Stays null when file logging is off or init failed, and the output methods then fall back to
	 * logcat.
	 */
	private volatile Logger filelogger;

	public AgooLogger(boolean debug, boolean log2File) {
		this.mDebug = debug;
		this.mLog2File = log2File;
		// The marker directory overrides both constructor arguments.
		if (this.checkLog()) {
			this.mDebug = true;
			this.mLog2File = true;
		}
		// Runs after the flags are final, because init returns early unless mLog2File is set.
		this.init();
	}

	public AgooLogger() {
		this(false, false);
	}

	/**
	 * Returns true only when the marker path exists and is a directory; any exception, such as
	 * missing external storage, yields false.
	 */
	private final boolean checkLog() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			final File env = android.os.Environment.getExternalStorageDirectory();
			final File dir = new File(env.getPath() + "/_agoo_log_bin_");
			android.util.Log.v("Agoo", "agoo_logger_path[" + env.getPath() + "/_agoo_log_bin_]");
			if (dir.isDirectory()) {
				android.util.Log.v("Agoo", "agoo_logger_print[" + true + "]");
				return true;
			}
		} catch (Throwable e) {

		}
		return false;
	}

	private final void init() {
		if (!this.mLog2File)
			return;
		final String loggerName = getLogFileName();
		final File dir = android.os.Environment.getExternalStorageDirectory();
		final String path = dir.getPath() + File.separator + loggerName;
		try {
			// Opens in append mode; e.g. process "app:push" gives files named "app_push_0.log" in
			// the external storage root.
			FileHandler fileHandler = new FileHandler(path + "_%g.log", FILE_LIMETE, FILE_NUMBER, true);
			fileHandler.setFormatter(new AgooFormatter());
			this.filelogger = Logger.getLogger(loggerName);
			this.filelogger.setLevel(Level.ALL);
			this.filelogger.addHandler(fileHandler);
		} catch (SecurityException e) {
		} catch (IOException e) {

		}
	}

	@Override
	public final void d(String tag, Object... msgs) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.INFO, tag + ":" + StringUtils.toString(msgs));
				} else {
					if (Log.isLoggable(tag, Log.DEBUG)) {
						Log.d(tag, StringUtils.toString(msgs));
					}
				}
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void d(String tag, String msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				// The d, i and v methods all map to Level.INFO in the file, while w uses WARNING
				// and e uses SEVERE.
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.INFO, tag + ":" + msg);
				} else {
					Log.d(tag, msg);
				}
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void d(String tag, String msg, Throwable tr) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			// Appends a newline and the stack trace, then delegates, so the same debug and file
			// routing applies.
			this.d(tag, msg + "\n" + getStackTraceString(tr));
		} catch (Throwable e) {

		}
	}

	@Override
	public final void i(String tag, String msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.INFO, tag + ":" + msg);
				} else {
					Log.i(tag, msg);
				}
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void i(String tag, String msg, Throwable tr) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			this.i(tag, msg + "\n" + getStackTraceString(tr));
		} catch (Throwable e) {

		}
	}

	@Override
	public final void v(String tag, String msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.INFO, tag + ":" + msg);
				} else {
					Log.v(tag, msg);
				}

			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void v(String tag, String msg, Throwable tr) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			this.v(tag, msg + "\n" + getStackTraceString(tr));
		} catch (Throwable e) {

		}
	}

	@Override
	public final void w(String tag, String msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.WARNING, tag + ":" + msg);
				} else {
					Log.w(tag, msg);
				}
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void w(String tag, String msg, Throwable tr) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			this.w(tag, msg + "\n" + getStackTraceString(tr));
		} catch (Throwable e) {

		}
	}

	@Override
	public final void e(String tag, String msg) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			if (this.mDebug) {
				if (this.mLog2File && this.filelogger != null) {
					this.filelogger.log(Level.SEVERE, tag + ":" + msg);
				} else {
					Log.e(tag, msg);
				}
			}
		} catch (Throwable e) {

		}
	}

	@Override
	public final void e(String tag, String msg, Throwable tr) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		try {
			this.e(tag, msg + "\n" + getStackTraceString(tr));
		} catch (Throwable e) {
		}
	}

	/**
	 * A null throwable yields an empty string, so the throwable overloads then add only a trailing
	 * newline.
	 */
	private static String getStackTraceString(Throwable tr) {
		String reval = "";
		if (tr == null) {
			return reval;
		}
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		tr.printStackTrace(pWriter);
		reval = sWriter.toString();
		return reval;
	}

	private static String getLogFileName() {
		int pid = android.os.Process.myPid();
		String processName = getProcessNameForPid(pid);
		if (TextUtils.isEmpty(processName)) {
			processName = "AgooLog";
		}
		// Replaces ':' so that a sub-process name gives a plain file name, e.g. "app:remote"
		// becomes "app_remote".
		processName = processName.replace(':', '_');
		return processName;
	}

	/**
	 * Reads /proc/<pid>/cmdline first and, if its first line is empty, scans /proc/<pid>/status
	 * for the Name: line; on any error it returns "".
	 */
	private static String getProcessNameForPid(int pid) {
		String reval = "";
		String cmdFile = "/proc/" + pid + "/cmdline";
		String statFile = "/proc/" + pid + "/status";
		File procFile = null;
		BufferedReader is = null;
		try {
			procFile = new File(cmdFile);
			is = new BufferedReader(new FileReader(procFile));
			String line = is.readLine();
			if (TextUtils.isEmpty(line)) {
				procFile = new File(statFile);
				is.close();
				is = null;
				is = new BufferedReader(new FileReader(procFile));
				line = is.readLine();
				while (line != null) {
					if (line.startsWith("Name:")) {
						// A status line such as "Name:\tapp" gives "app", the text after the tab.
						int start = line.indexOf("\t");
						if (start >= 0) {
							reval = line.substring(start + 1);
						}
						break;
					}
					line = is.readLine();
				}
			} else {
				// Cuts the NUL-separated cmdline at the first '\0'; without a NUL, indexOf gives
				// -1, substring throws, and the catch leaves the result empty.
				int end = line.indexOf('\0');
				reval = line.substring(0, end);
			}
		} catch (Throwable e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return reval;
	}

	private static class AgooFormatter extends Formatter {

		private String errorStr = null;

		/**
		 * Finds the first stack frame after a run of AgooLog frames and records it as the source
		 * class and method; nothing changes when the record has no throwable.
		 */
		private void setThrow(LogRecord record) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			Throwable thrown = record.getThrown();
			if (thrown != null) {
				this.errorStr = AgooLogger.getStackTraceString(thrown);
				StackTraceElement[] elements = thrown.getStackTrace();
				boolean set = false;
				for (int i = 0; i < elements.length; i++) {
					String className = elements[i].getClassName();
					// A prefix match, so any class name that starts with AgooLog's full name
					// counts too.
					if (className.startsWith(AgooLog.class.getName())) {
						set = true;
						continue;
					}
					if (set) {
						String methodName = elements[i].getMethodName();
						record.setSourceClassName(className);
						record.setSourceMethodName(methodName);
						break;
					}
				}
			}
		}

		@Override
		public final String format(LogRecord record) {
			dex2jar.b(dex2jar.a() ? 1 : 0);
			// Synchronized because errorStr is an instance field written by setThrow and read
			// later in the same call.
			synchronized (this) {
				this.setThrow(record);
				StringBuffer sb = new StringBuffer();
				long ms = record.getMillis();
				sb.append(AgooLogger.getDate(ms));
				sb.append(" ");
				if (record.getSourceClassName() != null) {
					sb.append(record.getSourceClassName());
				} else {
					sb.append(record.getLoggerName());
				}
				if (record.getSourceMethodName() != null) {
					sb.append(" ");
					sb.append(record.getSourceMethodName());
				}
				// Produces lines such as "<date> <class> <method>[INFO]-->message", followed by
				// the stack-trace text when errorStr is non-empty.
				sb.append("[").append(record.getLevel().getLocalizedName()).append("]-->");
				String message = formatMessage(record);
				sb.append(message).append("\n");
				if (!TextUtils.isEmpty(this.errorStr)) {
					sb.append(this.errorStr);
				}
				return sb.toString();

			}
		}
	}

	public final static String getDate(long ms) {
		// A new SimpleDateFormat on each call, because instances aren't thread-safe.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date(ms);
		return sf.format(date);
	}

}
