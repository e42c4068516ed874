/*
 * Stand-in for the anti-trojan scanner (com.taobao.infsword.client): the login SDK starts it with the
 * account before each login; this stand-in only records the last start.
 */
package com.taobao.infsword.client;

import android.content.Context;

public interface IAntiTrojan {
    void init(Context context, String account, String appId);

    class Stub {
        public static volatile String lastAccount;

        public static IAntiTrojan createInstance() {
            return new IAntiTrojan() {
                @Override
                public void init(Context context, String account, String appId) {
                    lastAccount = account;
                }
            };
        }
    }
}
