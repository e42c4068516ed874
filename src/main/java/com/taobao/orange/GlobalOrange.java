/*
 * Holds the config center's global state: the application context in a static volatile field, and
 * the environment, which is read from mtop's SDK config on each call.
 */
package com.taobao.orange;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

/**
 * 配置中心的全局状态：应用上下文，以及所连的环境（与mtop相同）；前后台标识在此无人读取
 */
public class GlobalOrange {
    private static GlobalOrange mInstance = new GlobalOrange();
    private static volatile Context mContext;

    public static GlobalOrange getInstance() {
        return mInstance;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so a shorter-lived context
        // such as an Activity isn't held.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Does nothing; the flag is not stored.
     */
    public void setBackground(boolean background) {
    }

    /** 配置所在的环境，取mtop的环境 **/
    public EnvModeEnum getEnv() {
        return SDKConfig.getInstance().getGlobalEnvMode();
    }
}
