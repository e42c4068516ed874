/*
 * Reads the total bytes a uid has received and sent. On system version 8 and above it first calls
 * TrafficStats by reflection. Otherwise, or when that call gives no positive value, it reads the
 * number from /proc/uid_stat/<uid>/tcp_rcv or tcp_snd. snapshot packs both readings into a new
 * TrafficCounter.
 */
package org.garnevio.android.library.traffic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.garnevio.android.utils.ReflectUtils;
import org.garnevio.android.utils.SystemUtils;

public class UidTraffic {

	// For reading the /proc files.
	private static String readStream(FileInputStream inStream) {
		ByteArrayOutputStream outStream = null;
		String result = "";
		try {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			// Reads in 1024-byte chunks until end of stream, so a file of any length is collected
			// whole.
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			// Bytes are decoded with the platform default charset; on an IOException the result
			// stays the empty string.
			result = outStream.toString();
		} catch (IOException e) {
		} finally {
			if (null != outStream) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The caller's stream is closed here, so the caller cannot read from it afterwards.
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	private static long readRxFromApi(int uid) {
		long r = 0;
		Object[] args = new Object[]{uid};
		Object ret = ReflectUtils.invokeStatic("android.net.TrafficStats", "getUidRxBytes" , args, new Class[]{int.class});
		if (null != ret && ret instanceof Long) {
			Long da = (Long) ret;
			// A reading of -1 is turned into 0, which makes the caller fall back to /proc.
			da = da == -1? 0 :da;
			r = da;
		}
		
		return r;
	}
	
	private static long readTxFromApi(int uid) {
		long r = 0;
		Object[] args = new Object[]{uid};
		Object ret = ReflectUtils.invokeStatic("android.net.TrafficStats", "getUidTxBytes" , args, new Class[]{int.class});
		if (null != ret && ret instanceof Long) {
			Long da = (Long) ret;
			da = da == -1? 0 : da;
			r = da;
		}
		
		return r;
	}
	
	/**
	 * Get the uid received bytes, from {@link android.net.TrafficStats} if it
	 * gives a value, otherwise from {@code /proc}.
	 * @param uid int, application uid.
	 * @return long, uid received bytes.
	 */
	public static long getUidRxBytes(int uid) {
		if (SystemUtils.getSystemVersion() >= 8) {
			long v = readRxFromApi(uid);
			// Only a positive reading is returned; zero, including an API -1, falls through to the
			// /proc file.
			if (v > 0) {
				return v;
			}
		}
		
		long rxValue = 0;
		FileInputStream inStream = null;
		try {
			File file1 = new File("/proc/uid_stat/" + uid + "/tcp_rcv");
			if (file1.exists() == true) {
				inStream = new FileInputStream(file1);
				rxValue = Long.parseLong(readStream(inStream).trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return rxValue;
	}

	/**
	 * Get uid send or transmit bytes.
	 * 
	 * @param uid int, application uid.
	 * @return the tx bytes.
	 */
	public static long getUidTxBytes(int uid) {
		if (SystemUtils.getSystemVersion() >= 8) {
			long v = readTxFromApi(uid);
			if (v > 0) {
				return v;
			}
		}
		
		long txValue = 0;
		FileInputStream fstream2 = null;
		try {
			File file2 = new File("/proc/uid_stat/" + uid + "/tcp_snd");
			if (file2.exists() == true) {
				fstream2 = new FileInputStream(file2);
				// The file holds a decimal count, and whitespace such as a trailing newline is
				// trimmed before parsing, so "2048\n" gives 2048.
				txValue = Long.parseLong(readStream(fstream2).trim());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (null != fstream2) {
				try {
					fstream2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return txValue;
	}

	/**
	 * Record current traffic.
	 * 
	 * @param uid
	 *            int,user-id.
	 * @return {@link TrafficCounter}.
	 */
	public static TrafficCounter snapshot(int uid) {
		TrafficCounter l = new TrafficCounter();
		// Tx and rx are read one after the other, each by its own API call or file read.
		l.setTx(getUidTxBytes(uid));
		l.setRx(getUidRxBytes(uid));

		return l;
	}
}
