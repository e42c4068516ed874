/*
 * Starts the security SDK with the application context and then initializes AppInfo, passing index
 * through unchanged together with a degrade flag. The flag is read only when the data provider is
 * a DefaultAppProvider; for any other provider it stays false. Both steps log a start and an end
 * message under this class's simple name.
 */
package com.ali.user.mobile.core.init;

import android.content.Context;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.dataprovider.IDataProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class SecurityInit {
    private static final String TAG = SecurityInit.class.getSimpleName();

    public static void init(int index){
        AliUserLog.d(TAG, "SecurityInit 初始化开始");
        Context context = DataProviderFactory.getApplicationContext();
        SecurityGuardManager.getInitializer().initialize(context);
        IDataProvider provider = DataProviderFactory.getDataProvider();
        boolean isApdidDegrade = false;
        if(provider instanceof DefaultAppProvider) {
            isApdidDegrade = ((DefaultAppProvider)provider).isAPDIDDegrade();
        }
        AppInfo.getInstance().init(isApdidDegrade, index);
        AliUserLog.d(TAG, "SecurityInit 初始化结束");
    }
}
