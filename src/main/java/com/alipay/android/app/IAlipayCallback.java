/*
 * Callback through which the wallet client starts a cashier Activity by package and class name,
 * with a request code and extras.
 */
package com.alipay.android.app;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * 支付宝客户端调起时，由它代为启动收银台窗口。
 */
public interface IAlipayCallback {
	void startActivity(String packageName, String className, int requestCode, Bundle extras) throws RemoteException;
}
