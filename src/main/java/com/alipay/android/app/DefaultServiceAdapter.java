/*
 * Serves remote payment requests over a binder. pay runs a trade through PayTask.startTrade with
 * the global context and keeps the returned string, which getResult hands back later. The three
 * binder getters return the same stub, so every client shares the stored result and the callback
 * list.
 */
package com.alipay.android.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.IBinder;
import android.os.RemoteException;

import com.alipay.android.app.pay.PayTask;
import com.alipay.android.app.sys.GlobalContext;

/**
 * 远程支付服务：pay 在调用线程上跑一笔交易（与 PayTask 同一路径）并返回结果串。
 * 两种 action 给同一个 binder。
 */
public class DefaultServiceAdapter implements IServiceAdapter {

	/**
	 * A single stub object serves every action. Any field inside it is therefore common to all
	 * bound clients.
	 */
	private final IAliPay.Stub mBinder = new IAliPay.Stub() {
		private final List<IRemoteServiceCallback> mCallbacks = new CopyOnWriteArrayList<IRemoteServiceCallback>();
		// Holds the result of the most recent pay call from any client. It stays null until the
		// first pay returns.
		private String mResult;

		@Override
		public String pay(String orderInfo, String callerPkg, String extInfo) throws RemoteException {
			mResult = PayTask.startTrade(GlobalContext.getInstance().getContext(), orderInfo);
			return mResult;
		}

		@Override
		public String getResult() throws RemoteException {
			return mResult;
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
			// Null callbacks are dropped. A callback registered twice sits in the list twice,
			// because the list is not a set.
			if (callback != null) {
				mCallbacks.add(callback);
			}
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException {
			mCallbacks.remove(callback);
		}

		@Override
		public void exit() throws RemoteException {
			// Empties the callback list only; mResult keeps the last payment result.
			mCallbacks.clear();
		}
	};

	@Override
	public IBinder getAliPayBinder() {
		return mBinder;
	}

	@Override
	public IBinder getAlixPayBinder() {
		return mBinder;
	}

	@Override
	public IBinder getDefaultBinder() {
		return mBinder;
	}
}
