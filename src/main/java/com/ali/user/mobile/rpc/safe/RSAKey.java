package com.ali.user.mobile.rpc.safe;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.rpc.InvocationHandlerSelector;

/**
 * 登录网关的RSA公钥，取到后缓存；须在非UI线程调用
 */
public class RSAKey {
    private static String sRsaPubkey;

    public static synchronized String getRsaPubkey() {
        if (sRsaPubkey == null) {
            sRsaPubkey = InvocationHandlerSelector.call(GWUrlConfig.getTaobaoLoginGWUrl(), "ali.user.gw.getRsaKey", null, String.class);
        }
        return sRsaPubkey;
    }
}
