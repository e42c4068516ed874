/*
 * Starts the login SDK. The data provider is stored first because the application context and the
 * environment type are then read through it. The gateway URL is set for that environment, security
 * setup runs on a background thread with failures only logged, and cookie setup runs on the
 * caller's thread. Calling init again redoes everything except the cookie setup.
 */
package com.ali.user.mobile.app.common.init;

import android.content.Context;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.IDataProvider;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.init.InsertCookieInit;
import com.ali.user.mobile.core.init.SecurityInit;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.BackgroundExecutor;

/**
 * SDK初始化：设置数据提供者、网关环境，后台初始化设备信息(umid、apdid)和安全cookie
 */
public class LaunchInit {
    private static final String TAG = "LaunchInit";
    private static boolean sCookieInited;

    public static void init(IDataProvider provider) {
        DataProviderFactory.setDataProvider(provider);
        Context context = DataProviderFactory.getApplicationContext();
        if (context != null) {
            Debuggable.init(context);
        }
        // The value is final so the background Runnable can capture it.
        final int envType = provider.getEnvType();
        GWUrlConfig.setGWUrl(envType);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SecurityInit.init(envType);
                } catch (Throwable t) {
                    AliUserLog.e(TAG, "SecurityInit fail", t);
                }
            }
        });
        // 安全cookie定时写入只启动一次
        if (!sCookieInited) {
            sCookieInited = true;
            InsertCookieInit.init(envType);
        }
    }
}
