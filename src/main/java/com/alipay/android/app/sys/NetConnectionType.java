/*
 * Three connection states, each with a lower-case name and a numeric code from 0 to 2;
 * DeviceInfo.getNetConnectionType chooses among them.
 */
package com.alipay.android.app.sys;

/**
 * 网络连接类型。
 */
public enum NetConnectionType {
    NONE("none", 0), WIFI("wifi", 1), MOBILE("mobile", 2);

    private final String mName;
    private final int mCode;

    NetConnectionType(String name, int code) {
        mName = name;
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public int getCode() {
        return mCode;
    }
}
