/*
 * Binder interface for callbacks from callers of the remote payment service; its Stub handles only
 * the in-process case.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 远程支付服务的调用方回调（binder 接口）。同进程时直接取回对象本身。
 */
public interface IRemoteServiceCallback extends IInterface {

	abstract class Stub extends Binder implements IRemoteServiceCallback {
		private static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
			// finds it.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			// A binder from another process has no local interface here, so the result is null
			// because no proxy is built.
			return local instanceof IRemoteServiceCallback ? (IRemoteServiceCallback) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
