/*
 * Stand-in for SecurityGuard's static data store: the app keys by index and the extra data (the app
 * secrets), read from static-data.json beside this file (on the class path); null for what it lacks.
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getAppKeyByIndex(int index);

    String getExtraData(String key);
}
