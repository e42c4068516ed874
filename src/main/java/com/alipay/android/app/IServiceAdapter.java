package com.alipay.android.app;

import android.os.IBinder;

/**
 * MspService 按绑定的 action 交出的 binder。
 */
public interface IServiceAdapter {
	IBinder getAliPayBinder();

	IBinder getAlixPayBinder();

	IBinder getDefaultBinder();
}
