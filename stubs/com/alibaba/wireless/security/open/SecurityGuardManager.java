/*
 * Stand-in for SecurityGuard's new open API (com.alibaba.wireless.security.open). The safe cookie is the
 * hex HMAC-SHA1 of the data under the secret that the old API's static data keep for the app key (with
 * the auth code appended when there is one); an app key without a secret fails with SecException 601.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", 101);
        }
        if (instance == null) {
            instance = new SecurityGuardManager();
        }
        return instance;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String getSafeCookie(String data, String appKey, String authCode) throws SecException {
                org.json.JSONObject keys = com.taobao.wireless.security.sdk.SecurityGuardManager.staticData() == null ? null
                        : com.taobao.wireless.security.sdk.SecurityGuardManager.staticData().optJSONObject("keys");
                String secret = keys == null || appKey == null ? null : keys.optString(appKey, null);
                if (secret == null || data == null) {
                    throw new SecException("no secret for app key " + appKey, 601);
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec((secret + (authCode == null ? "" : authCode)).getBytes("UTF-8"), "HmacSHA1"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                        hex.append(String.format("%02x", b & 0xff));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    throw new SecException(e.toString(), 602);
                }
            }
        };
    }
}
