/*
 * Callback through which a remote caller starts a cashier Activity by package and class name, with
 * a request code and extras.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 远程调用方代为启动收银台窗口。
 */
public interface IRemoteCallback {
	void startActivity(String packageName, String className, int requestCode, Bundle extras) throws RemoteException;
}
