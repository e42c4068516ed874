/*
 * Stand-in for the SSO SDK's authenticator: the two account types it keeps.
 */
package com.taobao.android.sso.internal;

import android.content.Context;

public class Authenticator {
    public static String getTaobaoAccountType(Context context) {
        return "com.taobao.sso.account";
    }

    public static String getAlipayAccountType(Context context) {
        return "com.alipay.sso.account";
    }
}
