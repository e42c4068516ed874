/*
 * Process-wide singleton holding the application context and config that other modules read
 * through getInstance. init must run before anything needs the context: until then getContext
 * returns null, getUtdid and getPackageName return empty strings, and getConfig falls back to
 * MspConfig.getInstance. The channel overload stores a non-null channel in GlobalConstant before
 * delegating. The static window template name is kept apart from the instance state.
 */
package com.alipay.android.app.sys;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.pay.GlobalConstant;
import com.ut.device.UTDevice;

/**
 * 进程内的收银台上下文：应用 Context、配置（从不为空）、提交状态、当前窗口模板名。
 */
public class GlobalContext {

    private static final GlobalContext sInstance = new GlobalContext();
    private static String sCurrentWinTpName;

    private Context mContext;
    private MspConfig mConfig;
    /**
     * Volatile so a submit flag set on one thread is seen by other threads without locking.
     */
    private volatile boolean mSubmitState;
    private boolean mOnPauseSendFbTimeout;
    /**
     * Set when the class is first loaded, because sInstance is built in a static initializer, not
     * when init runs.
     */
    private final long mStartTime = System.currentTimeMillis();

    public static GlobalContext getInstance() {
        return sInstance;
    }

    public void init(Context context, MspConfig config) {
        // init may run again; each call replaces the context and config and reloads the
        // properties.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
        GlobalConstant.loadProperties(mContext);
    }

    public void init(Context context, String channel) {
        // A null channel leaves any earlier GlobalConstant.channelInfo untouched.
        if (channel != null) {
            GlobalConstant.channelInfo = channel;
        }
        init(context, MspConfig.getInstance());
    }

    public Context getContext() {
        return mContext;
    }

    public MspConfig getConfig() {
        return mConfig != null ? mConfig : MspConfig.getInstance();
    }

    public void setIsSubmitState(boolean submit) {
        mSubmitState = submit;
    }

    public boolean isSubmitState() {
        return mSubmitState;
    }

    public void setOnPauseSendFbTimeout(boolean send) {
        mOnPauseSendFbTimeout = send;
    }

    public boolean isOnPauseSendFbTimeout() {
        return mOnPauseSendFbTimeout;
    }

    /** 本机的设备标识，与应用其余部分同一个 utdid。 */
    public String getUtdid() {
        if (mContext == null) {
            return "";
        }
        return UTDevice.getUtdid(mContext);
    }

    /** 订单号在此无人读取。 */
    public void setmTradeNo(String tradeNo) {
    }

    /** 降级标记在此无人读取。 */
    public void setNetDegrade(int degrade) {
    }

    /** 进程内收银台启动至今的毫秒数。 */
    public long getProcessTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    public static void updateCurrentWinTpName(String name) {
        sCurrentWinTpName = name;
    }

    public static String getCurrentWinTpName() {
        return sCurrentWinTpName;
    }

    public static String getPackageName() {
        Context context = sInstance.mContext;
        return context == null ? "" : context.getPackageName();
    }

    public static String getPackageVersion() {
        Context context = sInstance.mContext;
        try {
            // A null context throws inside the try and, like a missing package, yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
