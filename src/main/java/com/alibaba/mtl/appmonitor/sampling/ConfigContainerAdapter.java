package com.alibaba.mtl.appmonitor.sampling;

import android.content.Context;
import android.os.Handler;

import org.garnevio.android.utils.ReflectUtils;

/**
 * Feeds the sampling rules and the SYSTEM config from the optional config container library, when it
 * is on the class path (SamplingInitializer checks); its "appmonitor" config is read on the handler.
 */
public class ConfigContainerAdapter {

    public static void init(final Context context, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                init(context);
            }
        });
    }

    public static void init(Context context) {
        Object config = ReflectUtils.invokeStatic("com.taobao.wswitch.business.ConfigContainer", "getConfig",
                new Object[]{"appmonitor"}, new Class[]{String.class});
        if (config != null) {
            SamplingManager.getInstance().updateConfig(config.toString());
            SystemConfigParser.apply(config.toString());
        }
    }
}
