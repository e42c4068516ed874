/*
 * Remote callback that receives the name of a namespace whose configuration was updated.
 */
package com.taobao.orange.aidl;

import android.os.RemoteException;

/**
 * 配置更新回调
 * @deprecated 用 ParcelableConfigListenerV1
 */
@Deprecated
public interface ParcelableConfigListener {

    void onConfigUpdate(String namespace) throws RemoteException;
}
