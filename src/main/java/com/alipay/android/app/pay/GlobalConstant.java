/*
 * Holds the SDK's mutable global settings as statics. Each has a built-in default that
 * loadProperties overwrites once from the raw resource named msp.
 */
package com.alipay.android.app.pay;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

/**
 * SDK 全局常量；loadProperties 从 res/raw/msp 读出版本、渠道、调试开关和 RSA 公钥。
 */
public class GlobalConstant {

    public static String MSP_VERSION = "5.0.4";
    public static String API_VERSION = "1.0.0";
    public static String KERNEL_VERSION = "app-and";
    public static String FROM_WHICH = "sdk";
    /** 加密密码等用的公钥；服务端下发 pkey 时随之更新。 */
    public static String RSA_PUBLIC = "";
    public static boolean ENABLE_MFAC_DOWNLOAD = false;
    public static boolean DEBUG = false;
    /** SDK 独立进程模式；应用内嵌时为 false（见 msp 配置 sdk_mode）。 */
    public static boolean sdkMode = false;
    public static boolean isSdk = true;
    public static String sdkType = "std";
    public static String channelInfo = "";
    public static String appVersion = "";
    public static String apiVersion = API_VERSION;
    public static String jsonPath;
    public static String serverHttpUrl;
    public static boolean mspInitialized = false;

    static Properties sProperties;

    public static synchronized Properties loadProperties(Context context) {
        // Loads only on the first call; later calls return the cached Properties whatever context
        // they pass.
        if (sProperties == null) {
            Properties props = new Properties();
            try {
                InputStream in = context.getResources().openRawResource(ResUtils.getRawId("msp"));
                props.load(in);
                in.close();
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // Each string setting uses its current value as the fallback, so an absent key keeps
            // the default; for example, no msp_version leaves 5.0.4. debug and sdk_mode fall back
            // to "false" instead, so those flags are reset to false when absent.
            MSP_VERSION = props.getProperty("msp_version", MSP_VERSION);
            API_VERSION = props.getProperty("api_version", API_VERSION);
            // Keeps apiVersion equal to API_VERSION after loading.
            apiVersion = API_VERSION;
            channelInfo = props.getProperty("channel", channelInfo);
            DEBUG = Boolean.parseBoolean(props.getProperty("debug", "false"));
            sdkMode = Boolean.parseBoolean(props.getProperty("sdk_mode", "false"));
            RSA_PUBLIC = props.getProperty("rsa_public", RSA_PUBLIC);
            sProperties = props;
        }
        return sProperties;
    }
}
