/*
 * TEMPORARY stand-in for the device-token facade of the security part (com.alipay.apmobilesecuritysdk,
 * issue 5), written only so that the pay SDK's MspAssistUtil compiles: it has no device token ("").
 * Delete this file when the security part brings its own APSecuritySdk into src/main/java.
 */
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

public class APSecuritySdk {
    private static final APSecuritySdk sInstance = new APSecuritySdk();

    public static class TokenResult {
        public String umidToken = "";
    }

    public static APSecuritySdk getInstance(Context context) {
        return sInstance;
    }

    public String getApdidToken() {
        return "";
    }

    public TokenResult getTokenResult() {
        return new TokenResult();
    }
}
