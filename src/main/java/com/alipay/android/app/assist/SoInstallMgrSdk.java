/*
 * Loads a native library by name, trying three sources in turn: the system library path, a
 * versioned backup copy in the app's files directory, and a copy extracted from the installed
 * APK's armeabi folder into that backup location. getBackupSoPath and extractSoFromApk build the
 * same file name, lib<soKey>bk<version>.so, so raising the version makes older backups go unused.
 * appContext is shared static state that setContext must fill first; while it is null, neither the
 * backup nor the extraction can be used.
 */
package com.alipay.android.app.assist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.alipay.android.app.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class SoInstallMgrSdk {
	static final String initSoKey = "INIT_SO";

	private static final String armeabiName = "armeabi";
	private static final String x86Name = "x86";
	private static final String mipsName = "mips";

	static Context appContext = null;

	/**
	 * 读取 Build.CPU_ABI，取不到时按 armeabi 处理。
	 */
	private static String getCpuAbi() {

		// Any failure in getBuildField gives Unknown, which, like null or empty, maps to armeabi.
		// The result is lower-cased, so X86 becomes x86.
		Build myBuild = new Build();
		String cpuABI = getBuildField(myBuild, "CPU_ABI");
		if (cpuABI == null || cpuABI.length() == 0 || cpuABI.equals("Unknown")) {
			cpuABI = armeabiName;
		}

		return cpuABI.toLowerCase();
	}

	private static String getBuildField(Build build, String fieldName) {

		String value = "Unknown";

		try {
			// Also yields Unknown when the field is missing or its value is null, because toString
			// is called on that value.
			value = Build.class.getField(fieldName).get(build).toString();
		} catch (Exception e) {

		}
		return value;
	}

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * 
	 * @param soKey
	 *            SO库名称
	 * @param version
	 *            版本号
	 * @return 是否加载成功。
	 */
	public static boolean loadSoLibrary(String soKey, int version) {
		boolean result = false;
		// Catching Error as well as UnsatisfiedLinkError keeps any linking failure inside this
		// method; result stays false and the fallbacks run.
		try {
			System.loadLibrary(soKey);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		if (!result) {
			try {
				// A backup that fails to load is deleted, so the extraction below writes a fresh
				// copy.
				if (backupExists(soKey, version)) {
					result = loadBackupSo(soKey, version);
					if (result) {
						return result;
					} else {
						deleteBackupSo(soKey, version);
					}
				}

				// On mips or x86 nothing is extracted, because the APK is searched only under
				// lib/armeabi, and false is returned.
				String cpuAbi = getCpuAbi();
				if (cpuAbi.equalsIgnoreCase(mipsName)
						|| cpuAbi.equalsIgnoreCase(x86Name)) {
					LogUtils.warn("cpu type" + cpuAbi + " no so in libs");
				} else {
					try {
						result = extractSoFromApk(soKey, version);
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Example: with files dir /data/user/0/p/files, soKey edittextutil and version 1, the path is
	 * /data/user/0/p/files/libedittextutilbk1.so. The hard-coded /data/data prefix is used only
	 * when getFilesDir returns null.
	 */
	static String getBackupSoPath(String soKey, int version) {
		String result = "";
		Context context = SoInstallMgrSdk.appContext;
		if (context == null) {
			return result;
		}

		String soPathPrefix = "/data/data/" + context.getPackageName()
				+ "/files";

		File filesDir = context.getFilesDir();

		if (filesDir != null) {
			soPathPrefix = filesDir.getPath();
		}

		StringBuilder builder = new StringBuilder(soPathPrefix);

		builder.append("/lib").append(soKey).append("bk").append(version)
				.append(".so");

		result = builder.toString();

		return result;
	}

	static void deleteBackupSo(String soKey, int version) {

		String soFilePath = getBackupSoPath(soKey, version);

		File soBkFile = new File(soFilePath);

		if (soBkFile.exists()) {
			soBkFile.delete();
		}
	}

	static boolean backupExists(String soKey, int version) {
		String soFilePath = getBackupSoPath(soKey, version);

		File soBkFile = new File(soFilePath);

		return soBkFile.exists();
	}

	static boolean loadBackupSo(String soKey, int version) {
		boolean result = false;
		try {
			if (backupExists(soKey, version)) {
				// System.load needs an absolute path, which getBackupSoPath provides.
				System.load(getBackupSoPath(soKey, version));
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从APK文件解压SO出来
	 */
	static boolean extractSoFromApk(String soKey, int version)
			throws ZipException, IOException {
		// Takes the first APK entry whose name starts with lib/armeabi/lib<soKey>.so, copies it
		// into the backup file and then loads it. The loop stops after that first match whether or
		// not any bytes were copied.
		boolean result = false;
		ZipFile zipFile = null;
		FileOutputStream outputStream = null;
		FileChannel outChannel = null;

		final String searchingPath = "lib/" + armeabiName + "/lib" + soKey
				+ ".so";

		Context context = SoInstallMgrSdk.appContext;
		if (context == null) {
			return result;
		}

		try {
			String packageResourcePath = "";
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			if (applicationInfo != null) {
				packageResourcePath = applicationInfo.sourceDir;
			}

			zipFile = new ZipFile(packageResourcePath);
			Enumeration<? extends ZipEntry> enum_ = zipFile.entries();
			ZipEntry entry = null;
			InputStream inputStream = null;
			while (enum_.hasMoreElements() && zipFile != null) {

				entry = enum_.nextElement();
				if (!entry.getName().startsWith(searchingPath)) {
					continue;
				}

				try {
					// The old backup is removed before writing. openFileOutput in MODE_PRIVATE
					// creates the file in getFilesDir, which is the path getBackupSoPath points
					// to.
					deleteBackupSo(soKey, version);

					inputStream = zipFile.getInputStream(entry);
					outputStream = context.openFileOutput("lib" + soKey + "bk"
							+ version + ".so", Context.MODE_PRIVATE);

					outChannel = outputStream.getChannel();
					byte[] buf4Read = new byte[1024];
					int length = 0;
					int totalLength = 0;

					// Copies in chunks of up to 1024 bytes, and each chunk is copied into an array
					// of exactly its length before it is written.
					while ((length = inputStream.read(buf4Read)) > 0) {
						byte[] buf4Write = new byte[length];
						System.arraycopy(buf4Read, 0, buf4Write, 0, length);
						outChannel.write(ByteBuffer.wrap(buf4Write, 0, length));
						totalLength += length;
					}

					// only an extracted file with content is loaded
					result = totalLength > 0;
				} finally {
					// The stream, channel and output are closed and cleared inside the match, so
					// the outer finally only has the ZipFile left to close.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (outChannel != null) {
						try {
							outChannel.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						outChannel = null;
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						outputStream = null;
					}
				}
				break;
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			if (zipFile != null) {
				zipFile.close();
				zipFile = null;
			}
			// Loading happens after the zip is closed. Here true means a non-empty file was
			// written, and the load result then becomes the return value.
			if (result) {
				result = loadBackupSo(soKey, version);
			}
		}

		return result;
	}

}
