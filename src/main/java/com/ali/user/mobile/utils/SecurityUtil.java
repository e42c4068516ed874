/*
 * Starts a background thread that creates an IAntiTrojan instance and initialises it with the
 * context, the account and the current app ID.
 */
package com.ali.user.mobile.utils;

import android.content.Context;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.taobao.infsword.client.IAntiTrojan;

public class SecurityUtil {
    public static void startAntiTrojan(final String account, final Context context) {
        Thread iThread = new Thread() {
            public void run() {
                String loignAccount = account;
                IAntiTrojan aniAntiTrojan = IAntiTrojan.Stub.createInstance();
                aniAntiTrojan.init(context, loignAccount, AppIdConfig.currentAppId());
            }
        };
        // The method returns at once without waiting for initialisation to finish.
        iThread.start();
    }
}
