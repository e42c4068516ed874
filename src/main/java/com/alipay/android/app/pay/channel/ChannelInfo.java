/*
 * Immutable pair of an interface name and an application key, both fixed at construction and
 * exposed through getters.
 */
package com.alipay.android.app.pay.channel;

/**
 * 接入渠道：接口名和应用 key，来自 msp 配置。
 */
public class ChannelInfo {

    private final String mApiName;
    private final String mAppKey;

    public ChannelInfo(String apiName, String appKey) {
        mApiName = apiName;
        mAppKey = appKey;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
