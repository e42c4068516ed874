/*
 * Supplies cashier settings from several sources. Most values come from the msp properties through
 * GlobalConstant.loadProperties and the global context. Some come from global constants, the
 * system property standin.url or private SharedPreferences. Every read goes through context(), so
 * the properties are loaded first. Without a context, callers get fixed fallbacks: a local server
 * address, the built-in RSA key, a temp-dir log path and a zero update time. The RSA key is cached
 * in the single instance and can be replaced by the server.
 */
package com.alipay.android.app.helper;

import java.io.File;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;

/**
 * 收银台配置：服务地址、调试开关、RSA 公钥、日志目录、检查更新的时间。
 * 取值来自 res/raw/msp（GlobalConstant.loadProperties）；收银台地址可由系统属性
 * standin.url 指向本机的替身服务（其下的 /mcashier）。
 */
public class MspConfig {

    private static final String PREFS = "msp_config";
    private static MspConfig sInstance;

    private String mRsaPublicKey;

    public static synchronized MspConfig getInstance() {
        if (sInstance == null) {
            sInstance = new MspConfig();
        }
        return sInstance;
    }

    public static MspConfig create() {
        return getInstance();
    }

    public static String getChannel() {
        return GlobalConstant.channelInfo;
    }

    /**
     * Calls loadProperties whenever a context exists, before the caller uses it.
     */
    private static Context context() {
        Context context = GlobalContext.getInstance().getContext();
        if (context != null) {
            GlobalConstant.loadProperties(context);
        }
        return context;
    }

    private static String property(String key, String fallback) {
        Context context = context();
        // Returns the fallback when there is no context, or when the key is missing.
        return context == null ? fallback : GlobalConstant.loadProperties(context).getProperty(key, fallback);
    }

    public boolean isDebug() {
        return GlobalConstant.DEBUG;
    }

    /**
     * Precedence: a non-empty GlobalConstant.serverHttpUrl, then standin.url plus "/mcashier",
     * then server_url from the properties, then the built-in local address.
     */
    public String getServerUrl() {
        if (!TextUtils.isEmpty(GlobalConstant.serverHttpUrl)) {
            return GlobalConstant.serverHttpUrl;
        }
        String base = System.getProperty("standin.url");
        return base != null ? base + "/mcashier" : property("server_url", "http://127.0.0.1:8080/mcashier");
    }

    public String getHost() {
        return getServerUrl().replaceAll("^(\\w+://[^/]+).*$", "$1");
    }

    public String getRsaPublicKey() {
        // Cached once it is non-null; if both the property and the global constant are null, it is
        // read again on every call.
        if (mRsaPublicKey == null) {
            mRsaPublicKey = property("rsa_public", GlobalConstant.RSA_PUBLIC);
        }
        return mRsaPublicKey;
    }

    /** 服务端下发的新公钥同时用于密码加密。 */
    public void setRsaPublicKey(String key) {
        mRsaPublicKey = key;
        // Also overwrites the global, so code that reads GlobalConstant.RSA_PUBLIC directly sees
        // the new key.
        GlobalConstant.RSA_PUBLIC = key;
    }

    public String getLogsPath() {
        Context context = context();
        // Falls back to the JVM temp directory when there is no context. Only the path is built;
        // no directory is created.
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        return new File(base, "msp_logs").getAbsolutePath();
    }

    public String getSdkUserAgent(Context context) {
        return " (msp " + GlobalConstant.MSP_VERSION + "; Android " + Build.VERSION.RELEASE + "; "
                + context.getPackageName() + ")";
    }

    public String getUserAgent(TidInfo tidInfo) {
        // A null tidInfo gives an empty tid.
        String tid = tidInfo == null ? "" : tidInfo.getTid();
        return "msp/" + GlobalConstant.MSP_VERSION + " (" + Build.MODEL + "; tid=" + tid + ")";
    }

    private SharedPreferences prefs() {
        Context context = context();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getLastCheckUpdateTime() {
        SharedPreferences prefs = prefs();
        // Returns 0 when there is no context, or when no time has been stored yet.
        return prefs == null ? 0 : prefs.getLong("last_check_update", 0);
    }

    public long getCheckUpdateIntervalTime() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. The long literal keeps the product in long
        // arithmetic.
        return 24L * 60 * 60 * 1000;
    }

    public void updateLastCheckUpdateTime() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // commit writes to disk synchronously. The update is skipped when there is no context.
            prefs.edit().putLong("last_check_update", System.currentTimeMillis()).commit();
        }
    }
}
