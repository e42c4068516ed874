/*
 * Stand-in for SecurityGuard's data collection: the user's nick and the encrypted device and environment
 * info handed to the shop pages.
 */
package com.taobao.wireless.security.sdk.datacollection;

public interface IDataCollectionComponent {
    void setNick(String nick);

    String getEncryptedDevAndEnvInfo(int type, String key);
}
