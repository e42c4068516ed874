package com.taobao.orange.aidl;

import android.os.RemoteException;

/**
 * 配置更新回调
 */
public interface ParcelableConfigListenerV1 {

    /**
     * @param fromCache true 为缓存中的配置，false 为从网络拉取的新配置
     */
    void onConfigUpdate(String namespace, boolean fromCache) throws RemoteException;
}
