/*
 * Returns the gateway's public key string, fetched once per effective gateway address and kept in
 * a static map under the class lock.
 */
package com.ali.user.mobile.rpc.safe;

import com.ali.user.mobile.core.config.GWUrlConfig;
import com.ali.user.mobile.rpc.InvocationHandlerSelector;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录网关的RSA公钥，按网关地址缓存(切换环境后重新获取)；须在非UI线程调用
 */
public class RSAKey {
    private static final Map<String, String> sRsaPubkeys = new HashMap<String, String>();

    public static synchronized String getRsaPubkey() {
        String gwUrl = GWUrlConfig.getTaobaoLoginGWUrl();
        String key = InvocationHandlerSelector.targetUrl(gwUrl);
        String rsaPubkey = sRsaPubkeys.get(key);
        // A stored null still reads as missing, so the next call fetches the key again.
        if (rsaPubkey == null) {
            rsaPubkey = InvocationHandlerSelector.call(gwUrl, "ali.user.gw.getRsaKey", null, String.class);
            sRsaPubkeys.put(key, rsaPubkey);
        }
        return rsaPubkey;
    }
}
