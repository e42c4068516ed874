/*
 * Names, finds and prunes the daily log files, parses the level and module-filter settings,
 * encrypts with RC4 and reads device and network facts. The file-name helpers work as a set:
 * getAbsoluteFileName builds prefix_process_day[_n].tlog under TLogInitializer.getPath(), while
 * parseName splits such names for getFilePath, getPrefixName and checkFile. Those three depend on
 * getProcessName removing underscores, so the process name stays a single token. encrypt and
 * decode wrap encryptNoB64 with Base64 and must use the same key.
 */
package com.taobao.tao.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * TLog工具类：日志文件的命名与查找、日志级别和模块过滤的解析、RC4加密、设备网络信息
 * 日志文件名格式：前缀_进程名_yyyyMMdd[_序号][_上传时间].tlog
 */
public class TLogUtils {
    private static final String TAG = "TLog.TLogUtils";

    /** 单个日志文件的最大长度 **/
    private static final long MAX_FILE_LENGTH = 2 * 1024 * 1024;
    /** 日志文件最多保留的天数 **/
    private static final int MAX_KEEP_DAYS = 7;
    /** 远程调试接口数据字段的加密key **/
    private static final String DATA_KEY = "t_remote_debugger";
    private static final String FILE_SUFFIX = ".tlog";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Computed once per process by getProcessName and reused afterwards, so every file name
     * written by this process carries the same process token.
     */
    private static String sProcessName;

    /** 当天24点的时间，单位ms **/
    public static long getTimesnight() {
        // Calendar is lenient by default, so hour 24 rolls over to 00:00:00.000 of the next day;
        // the result is the end of today in local time.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 应用的版本名，没有版本名时为版本号 **/
    public static String getAppBuildVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析模块过滤：格式 "模块:级别,模块:级别"（也接受 = 和 ;），模块名不区分大小写，没有级别时记录该模块全部日志
     * @return 不为null，"off"或空串为空表
     */
    public static Map<String, LogLevel> makeModule(String modules) {
        Map<String, LogLevel> result = new HashMap<String, LogLevel>();
        if (TextUtils.isEmpty(modules) || "off".equalsIgnoreCase(modules.trim())) {
            return result;
        }
        // Items are split on ',' or ';' and each item once on ':' or '='. For example, "Net:d;UI"
        // gives {net=D, ui=V}, because a module with no level gets V and so logs everything. An
        // item whose module part is blank is dropped.
        for (String item : modules.split("[,;]")) {
            String[] pair = item.split("[:=]", 2);
            String module = pair[0].trim().toLowerCase(Locale.US);
            if (!TextUtils.isEmpty(module)) {
                result.put(module, pair.length > 1 ? convertLogLevel(pair[1]) : LogLevel.V);
            }
        }
        return result;
    }

    /** 级别名转为LogLevel，无法识别的值（如"false"）为ERROR，从不返回null **/
    public static LogLevel convertLogLevel(String level) {
        // Input is trimmed and upper-cased first, so " debug " maps to D. null, "" and any unknown
        // word all fall through to E, and both "L" and "OFF" map to L.
        String name = level == null ? "" : level.trim().toUpperCase(Locale.US);
        if ("V".equals(name) || "VERBOSE".equals(name)) {
            return LogLevel.V;
        } else if ("D".equals(name) || "DEBUG".equals(name)) {
            return LogLevel.D;
        } else if ("I".equals(name) || "INFO".equals(name)) {
            return LogLevel.I;
        } else if ("W".equals(name) || "WARN".equals(name) || "WARNING".equals(name)) {
            return LogLevel.W;
        } else if ("L".equals(name) || "OFF".equals(name)) {
            return LogLevel.L;
        }
        return LogLevel.E;
    }

    /**
     * RC4加密（解密与加密相同）data中从offset开始的length个字节
     * @param newBuffer true 结果放入新数组，false 在data中原地加密
     * @return key为空时为null
     */
    public static byte[] encryptRC4(byte[] data, int offset, int length, String key, boolean newBuffer) {
        // A bad range or an empty key returns null rather than throwing, which encryptNoB64 passes
        // on to its caller.
        if (data == null || TextUtils.isEmpty(key) || offset < 0 || length < 0 || offset + length > data.length) {
            return null;
        }
        byte[] k = key.getBytes(UTF8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        // The key-scheduling pass permutes s using the key bytes cyclically; the output loop below
        // then XORs each input byte with the keystream, so running the same call twice restores
        // the original bytes.
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        // With newBuffer the result array has exactly length bytes starting at index 0; without it
        // the bytes at offset..offset+length-1 of data are overwritten and data itself is
        // returned.
        byte[] out = newBuffer ? new byte[length] : data;
        int base = newBuffer ? 0 : offset;
        for (int n = 0, i = 0, j = 0; n < length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[base + n] = (byte) (data[offset + n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 查找要上传的日志文件
     * @param name 文件名前缀，为空时不限
     * @param days 最近几天（含当天），为-1时按dayList
     * @param dayList 指定的日期 yyyyMMdd 或 yyyy-MM-dd
     */
    public static List<String> getFilePath(String name, int days, String[] dayList) {
        List<String> result = new ArrayList<String>();
        String path = TLogInitializer.getPath();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return result;
        }
        Set<String> wanted = new HashSet<String>();
        if (dayList != null) {
            for (String day : dayList) {
                // Dashes are stripped so both yyyyMMdd and yyyy-MM-dd match the day token that
                // parseName returns.
                wanted.add(day.replace("-", "").trim());
            }
        } else {
            Calendar cal = Calendar.getInstance();
            // Days below 1, including -1 when no dayList is given, still collect today. For
            // example, days=3 wants today, yesterday and the day before.
            for (int i = 0; i < Math.max(days, 1); i++) {
                wanted.add(formatDay(cal.getTime()));
                cal.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        // Sorting by name makes the returned paths ordered by prefix, then process, then day and
        // sequence.
        Arrays.sort(files);
        for (File file : files) {
            String[] parts = parseName(file.getName());
            if (file.isFile() && parts != null && (TextUtils.isEmpty(name) || name.equals(parts[0]))
                    && wanted.contains(parts[1])) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    /** 本应用没有网络库(tnet)的日志文件 **/
    public static List<String> getTnetFilePath(String name, int days, String[] dayList) {
        // Callers always get an empty, immutable list, so they must not add to it.
        return Collections.emptyList();
    }

    /** 当前网络类型：wifi、2g、3g、4g、mobile，无网络为none **/
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "mobile";
                default:
                    return "3g";
            }
        } catch (Exception e) {
            return "none";
        }
    }

    /** 运营商名称 **/
    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** 当前进程名，":"和"_"换成"-"，以便用在文件名中 **/
    public static String getProcessName(Context context) {
        if (sProcessName == null && context != null) {
            String name = context.getPackageName();
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                for (int i = 0; processes != null && i < processes.size(); i++) {
                    // The entry whose pid matches this process wins. If there is no match, or the
                    // lookup throws, the package name is kept.
                    if (processes.get(i).pid == android.os.Process.myPid()) {
                        name = processes.get(i).processName;
                    }
                }
            } catch (Exception e) {
            }
            // For example, "com.app:push" becomes "com.app-push". Removing '_' keeps the name from
            // being mistaken for extra name tokens by parseName.
            sProcessName = name.replace(':', '-').replace('_', '-');
        }
        return sProcessName;
    }

    /**
     * 当天的日志文件：路径/前缀_进程名_yyyyMMdd.tlog，该文件已写满时依次加序号 _1、_2...
     * @param prefix 为null时为TLogConstant.FILE_PREFIX
     * @return 没有存储路径时为null
     */
    public static String getAbsoluteFileName(Context context, String prefix) {
        String path = TLogInitializer.getPath();
        if (path == null || context == null) {
            return null;
        }
        String base = path + File.separator + (prefix == null ? TLogConstant.FILE_PREFIX : prefix) + "_"
                + getProcessName(context) + "_" + formatDay(new Date());
        String fileName = base + FILE_SUFFIX;
        long max = getLogFileLength(context);
        // File.length() is 0 for a missing file, so the loop stops at the first file that does not
        // exist or is under the limit. If base.tlog and base_1.tlog both hold 2 MB, the result is
        // base_2.tlog.
        for (int i = 1; new File(fileName).length() >= max; i++) {
            fileName = base + "_" + i + FILE_SUFFIX;
        }
        return fileName;
    }

    public static long getLogFileLength(Context context) {
        return MAX_FILE_LENGTH;
    }

    /** 由文件名得到前缀，不是日志文件名时为null **/
    public static String getPrefixName(String fileName) {
        String[] parts = parseName(fileName);
        return parts == null ? null : parts[0];
    }

    /** 删除该前缀超过保留天数的日志文件 **/
    public static void checkFile(String prefix) {
        String path = TLogInitializer.getPath();
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Subtracting six days sets the cutoff so that today plus the six days before it survive,
        // which is seven days in all. yyyyMMdd strings compare in date order, so the plain string
        // comparison below is enough.
        cal.add(Calendar.DAY_OF_MONTH, 1 - MAX_KEEP_DAYS);
        String oldest = formatDay(cal.getTime());
        for (File file : files) {
            String[] parts = parseName(file.getName());
            // Only files with exactly this prefix are removed. Files with other prefixes, and
            // files whose names parseName rejects, are left in place.
            if (parts != null && parts[0].equals(prefix) && parts[1].compareTo(oldest) < 0) {
                file.delete();
            }
        }
    }

    /** 删除目录下的文件 **/
    public static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Subdirectories and their contents are not touched; only plain files directly in dir
            // are deleted.
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
    }

    /** 实时日志通道的数据加密，不做Base64 **/
    public static byte[] encryptNoB64(byte[] data) {
        return data == null ? null : encryptRC4(data, 0, data.length, DATA_KEY, true);
    }

    /** 远程调试接口的data字段：RC4加密后Base64 **/
    public static String encrypt(String data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 text on a single line, and decode must use the same flag.
        return Base64.encodeToString(encryptNoB64(data.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /** encrypt的逆过程，空串或不是Base64时为null **/
    public static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is turned
            // into null here. RC4 is its own inverse, so the same encryptNoB64 call undoes
            // encrypt.
            return new String(encryptNoB64(Base64.decode(data, Base64.NO_WRAP)), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String formatDay(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** 拆分日志文件名，返回{前缀, 日期}，不是日志文件名时为null **/
    private static String[] parseName(String fileName) {
        if (fileName == null || !fileName.endsWith(FILE_SUFFIX)) {
            return null;
        }
        String[] tokens = fileName.substring(0, fileName.length() - FILE_SUFFIX.length()).split("_");
        // The search runs from the end for the last 8-digit token at index 2 or later, so sequence
        // and upload-time tokens after the day are skipped. The token just before the day is the
        // process name, so the prefix is everything before it. For example, "a_b_proc_20xxxxxx_1"
        // yields prefix "a_b".
        for (int d = tokens.length - 1; d >= 2; d--) {
            if (tokens[d].matches("\\d{8}")) {
                return new String[]{TextUtils.join("_", Arrays.copyOfRange(tokens, 0, d - 1)), tokens[d]};
            }
        }
        return null;
    }
}
